/*
 * Lets the user pick an installation drawing by drilling down from brand to series to model, then
 * shows that model's drawing as a zoomable large image. One request to TerminalApi.listInstallPics
 * returns every picture entry, and the success callback groups them into nested lists indexed as
 * brand, then series, then model. Clicking a row at one level fills the list held by the next
 * level's adapter and swaps which view is visible, with brandIndex and styleIndex remembering the
 * earlier choices. goBack, used by both the back button and the hardware back key, reverses the
 * swaps by checking which view is visible.
 */
package com.rendania.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.rendania.adapter.InstallationAdapter;
import com.rendania.util.ResponseCallback;
import com.rendania.jvdian.R;
import com.mh.library.bean.InstallPicBean;
import com.mh.library.network.GsonUtil;
import com.mh.library.network.api.TerminalApi;
import com.mh.library.util.LogUtils;
import com.mh.library.util.StringUtils;
import com.mh.library.view.dialog.LoadingDialog;
import com.shizhefei.view.largeimage.LargeImageView;
import com.shizhefei.view.largeimage.factory.FileBitmapDecoderFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @类名:InstallationDrawingActivity
 */
public class InstallationDrawingActivity extends Activity implements AdapterView.OnItemClickListener {

    private TextView backButton;
    private TextView titleText;
    private ListView brandList;//品牌
    private InstallationAdapter brandAdapter;
    private ListView styleList;//款式
    private InstallationAdapter styleAdapter;
    private ListView modelList;//型号
    private InstallationAdapter modelAdapter;

    private LargeImageView imageView;
    private Dialog loadingDialog;

    //品牌名称集合
    ArrayList<String> brands = new ArrayList<>();
    //款式名称二维集合
    ArrayList<ArrayList<String>> seriesByBrand = new ArrayList<>();
    //品牌对应的款式
    ArrayList<String> stylesOfBrand = new ArrayList<>();
    //型号
    ArrayList<ArrayList<ArrayList<String>>> modelsByStyle = new ArrayList<>();
    //型号对应的图纸
    ArrayList<ArrayList<ArrayList<InstallPicBean>>> picsByModel = new ArrayList<>();
    //型号名称集合
    ArrayList<String> modelNames = new ArrayList<>();
    /**
     * The brand and series rows last clicked. Later levels use them to index seriesByBrand,
     * modelsByStyle and picsByModel.
     */
    private int brandIndex = 0;
    private int styleIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_installation_drawing);
        initViews();
    }

    protected void initViews() {
        // The title and back views use ids from the library's layout resources rather than this
        // app's R.
        titleText = (TextView) findViewById(com.mh.library.R.id.tv_title_center);
        titleText.setText(com.mh.library.R.string.installation_drawing);
        titleText.setVisibility(View.VISIBLE);

        backButton = (TextView) findViewById(com.mh.library.R.id.tv_title_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });


        // The success callback reads brandAdapter, which is assigned later in this method, so the
        // callback must arrive after initViews returns.
        loadPictures();

        brandList = (ListView) findViewById(R.id.lv_install_brand);
        brandList.setVisibility(View.VISIBLE);
        // Each adapter is given one of the field lists. stylesOfBrand and modelNames are later
        // cleared and refilled in place, never reassigned.
        brandAdapter = new InstallationAdapter(this, brands);
        brandList.setAdapter(brandAdapter);
        brandList.setOnItemClickListener(this);

        styleList = (ListView) findViewById(R.id.lv_install_style);
        styleAdapter = new InstallationAdapter(this, stylesOfBrand);
        styleList.setAdapter(styleAdapter);
        styleList.setOnItemClickListener(this);

        modelList = (ListView) findViewById(R.id.lv_install_model);
        modelAdapter = new InstallationAdapter(this, modelNames);
        modelList.setAdapter(modelAdapter);
        modelList.setOnItemClickListener(this);

        imageView = (LargeImageView) findViewById(R.id.networkDemo_photoView);
    }

    private void loadPictures() {
        showLoading();
        new TerminalApi().listInstallPics("", new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                hideLoading();
                List<InstallPicBean> lstInstall = GsonUtil
                        .fromJsonType(result,
                                new TypeToken<List<InstallPicBean>>() {

                                });
                //1.加载品牌
                for (InstallPicBean pic : lstInstall) {
                    // A brand key is the brand plus the localized brand suffix. contains() removes
                    // duplicates, so brands keep the order of their first appearance.
                    if (!brands.contains(pic.getBrand() + getString(com.mh.library.R.string.brand)))
                        brands.add(pic.getBrand() + getString(com.mh.library.R.string.brand));
                }

                //2.加载每个品牌对应的所有款式
                for (int i = 0; i < brands.size(); i++) {
                    ArrayList<String> brandSeries = new ArrayList<String>();
                    for (InstallPicBean pic : lstInstall) {
                        // Series keys are the style plus the localized series suffix, again
                        // de-duplicated within each brand. seriesByBrand.get(i) belongs to
                        // brands.get(i).
                        if (StringUtils.isEqual(pic.getBrand() + getString(com.mh.library.R.string.brand), brands.get(i))) {
                            if (!brandSeries.contains(pic.getStyle() + getString(com.mh.library.R.string.series)))
                                brandSeries.add(pic.getStyle() + getString(com.mh.library.R.string.series));
                        }
                    }
                    seriesByBrand.add(brandSeries);
                }

                //3.加载每个品牌的所有款式中的所有型号
                for (int i = 0; i < brands.size(); i++) {
                    ArrayList<ArrayList<String>> models = new ArrayList<ArrayList<String>>();
                    ArrayList<ArrayList<InstallPicBean>> pics = new ArrayList<ArrayList<InstallPicBean>>();
                    // For example, the entries (A,X,m1), (A,X,m2) and (B,Y,m3) give modelsByStyle
                    // [[[m1,m2]],[[m3]]], and picsByModel holds the matching entries in the same
                    // shape.
                    for (int j = 0; j < seriesByBrand.get(i).size(); j++) {
                        ArrayList<String> model = new ArrayList<String>();
                        //图片
                        ArrayList<InstallPicBean> picList = new ArrayList<InstallPicBean>();
                        for (InstallPicBean pic : lstInstall) {
                            if (StringUtils.isEqual(pic.getBrand() + getString(com.mh.library.R.string.brand), brands.get(i))
                                    && StringUtils.isEqual(pic.getStyle() + getString(com.mh.library.R.string.series), seriesByBrand.get(i).get(j))) {
                                // Models are not de-duplicated. Adding the name and the entry
                                // together keeps model index k pointing at picList entry k.
                                model.add(pic.getModel());
                                picList.add(pic);
                            }
                        }
                        models.add(model);
                        pics.add(picList);
                    }
                    modelsByStyle.add(models);
                    picsByModel.add(pics);
                }

                // Only the brand list is shown now; the series and model lists are filled when a
                // row is clicked.
                brandAdapter.notifyDataSetChanged();

            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // On error the lists stay empty and the screen shows an empty brand list.
                hideLoading();
            }
        });


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.lv_install_brand:
                brandList.setVisibility(View.GONE);
                styleList.setVisibility(View.VISIBLE);
                stylesOfBrand.clear();
                // Copies the clicked brand's series into the list that styleAdapter was given,
                // then notifies it.
                stylesOfBrand.addAll(seriesByBrand.get(position));
                brandIndex = position;
                styleAdapter.notifyDataSetChanged();
                break;
            case R.id.lv_install_style:
                styleList.setVisibility(View.GONE);
                modelList.setVisibility(View.VISIBLE);
                modelNames.clear();
                // The brand chosen earlier picks the row of modelsByStyle, and this position picks
                // the series inside it.
                modelNames.addAll(modelsByStyle.get(brandIndex).get(position));
                styleIndex = position;
                modelAdapter.notifyDataSetChanged();
                break;
            case R.id.lv_install_model:
                modelList.setVisibility(View.GONE);
                showLoading();
                // Loads the first entry of the selected model's picData, so that list must be
                // non-empty. The loading dialog stays up until the image arrives.
                loadImage(picsByModel.get(brandIndex).get(styleIndex).get(position).getPicData().get(0));
                break;
        }
    }



    public void loadImage(final String url) {

        // A background thread is needed because submit().get() blocks until Glide has downloaded
        // the file.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File file = Glide
                            .with(InstallationDrawingActivity.this)
                            .downloadOnly()
                            .load(url)
                            .submit()
                            .get();
                    // The view is updated on the UI thread. The decoder reads the downloaded local
                    // file, not the URL.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.log("");
                            hideLoading();
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImage(new FileBitmapDecoderFactory(file));
                        }
                    });
                } catch (Exception e) {
                    // If the download fails, imageView stays hidden and the model list stays gone;
                    // back still takes goBack's last branch and shows the model list again.
                    LogUtils.log("");
                    hideLoading();
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * @方法描述: 显示加载loading
     */
    public void showLoading() {
        // The dialog is created on first use and reused after that.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(this, "");
        }
        loadingDialog.show();
    }

    /**
     * @方法描述: 隐藏加载loading
     */
    public void hideLoading() {
        // Dismisses only an existing dialog that is showing, so calling it twice is harmless.
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so it steps back one level instead of closing the screen at
        // once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    private void goBack() {
        // The checks run from the first level to the last. The final branch covers the image view,
        // whichever view is showing there, and returns to the model list.
        if (brandList.getVisibility() == View.VISIBLE) {
            finish();
        } else if (styleList.getVisibility() == View.VISIBLE) {
            styleList.setVisibility(View.GONE);
            brandList.setVisibility(View.VISIBLE);
        } else if (modelList.getVisibility() == View.VISIBLE) {
            modelList.setVisibility(View.GONE);
            styleList.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
            modelList.setVisibility(View.VISIBLE);
        }
    }
}
