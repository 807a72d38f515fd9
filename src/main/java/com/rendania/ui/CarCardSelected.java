/*
 * Brand picker screen. It shows a blocking loading dialog while it fetches the brand list, then
 * sorts the list by pinyin and fills a ListView. The side letter bar jumps to the first brand
 * under a letter, and the search box refilters the full list on each keystroke. Tapping a brand
 * returns its id, name and logo URL with result 0 and sets the static brandSelected flag. Back and
 * the title view return result 1.
 */
package com.rendania.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.rendania.adapter.CarBrandAdapter;
import com.rendania.app.BaseActivity;
import com.rendania.jvdian.R;
import com.rendania.view.carCardSort.ClearEditText;
import com.rendania.view.carCardSort.SideBar;
import com.mh.library.bean.CarCardInfo;
import com.mh.library.network.GsonUtil;
import com.mh.library.util.pinyin.CharacterParser;
import com.mh.library.util.pinyin.PinyinComparator;
import com.mh.library.network.api.CarCatalogueApi;
import com.rendania.util.ResponseCallback;
import com.mh.library.util.ListUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择汽车品牌列表
 */
public class CarCardSelected extends BaseActivity implements View.OnClickListener {

    /**
     * 搜索框
     */
    private ClearEditText filterEdit;


    /**
     * Static, so it keeps its value across instances. It is set to 1 when a brand is picked, and
     * nothing here resets it.
     */
    public static int brandSelected = 0;


    /**
     * 显示字母
     */
    private TextView dialogText;

    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;
    /**
     * Holds the full unfiltered list once loaded. filterCards always filters from it.
     */
    private List<CarCardInfo> cardList;

    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;
    /**
     * 返回按钮
     */
    private TextView titleText;
    private SideBar sideBar;
    private ListView brandListView;
    private ProgressDialog loadingDialog;

    /**
     * Created only after a non-empty list has loaded.
     */
    private CarBrandAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.car_card_selected);
        // Views must be looked up before setupListeners uses them.
        initViews();
        setupListeners();
    }

    /**
     * Loads the brand list through listBrands. An empty or missing list closes the screen
     * without calling setResult, so the caller gets the default RESULT_CANCELED (0) with null
     * data. A network error returns result 1 instead.
     */
    private void loadBrands() {
        CarCatalogueApi api = new CarCatalogueApi();
        api.listBrands(new ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                cardList = GsonUtil.fromJsonType(data, new TypeToken<List<CarCardInfo>>() {
                });
                loadingDialog.dismiss();
                if (ListUtils.isNotEmpty(cardList)) {
                    // Sorting before the adapter is built keeps brands grouped by letter, which
                    // the side bar's section lookup depends on.
                    Collections.sort(cardList, pinyinComparator);
                    adapter = new CarBrandAdapter(CarCardSelected.this, cardList);
                    brandListView.setAdapter(adapter);
                } else {
                    finish();
                }

            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                loadingDialog.dismiss();
                Intent intent = new Intent();
                CarCardSelected.this.setResult(1, intent);
                CarCardSelected.this.finish();
            }
        });
    }

    private void initViews() {
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();

        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialogText = (TextView) findViewById(R.id.dialog);
        brandListView = (ListView) findViewById(R.id.country_lvcountry);
        filterEdit = (ClearEditText) findViewById(R.id.filter_edit);
    }

    private void setupListeners() {

        // 返回按钮
        titleText = ((TextView) findViewById(R.id.TextView_title));
        titleText.setText(com.mh.library.R.string.mh_car_card_selected);
        titleText.setOnClickListener(this);
        // 右边的Bar
        sideBar.setTextView(dialogText);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter
                        .getPositionForSection(s.charAt(0));
                if (position != -1) {
                    brandListView.setSelection(position);
                }
            }
        });
        // 搜索框
        filterEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // 根据输入框输入值的改变来过滤搜索
                filterCards(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // Not cancelable, so it stays until either load callback dismisses it. That is why the
        // load starts only after it is shown.
        loadingDialog = ProgressDialog.show(CarCardSelected.this, null, "正在加载，请稍候...", true, false);
        loadBrands();

        // 列表选择
        brandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The position indexes the adapter's current list, which may be a filtered subset.
                CarCardInfo card = (CarCardInfo) adapter.getItem(position);
                Intent intent = new Intent(CarCardSelected.this,
                        com.rendania.ui.AddCar.class);

                String title = card.getBrandName();
                String carIconUrl = card.getVehicleLogoUrl();

                intent.putExtra("carCard_ID", card.getBrandId());
                intent.putExtra("carCardTitle_title", title);
                intent.putExtra("carCardIcon_url", carIconUrl);

                // Result 0 with brand extras; an empty-list close also yields 0, but with null
                // data.
                CarCardSelected.this.setResult(0, intent);
                brandSelected = 1;
                CarCardSelected.this.finish();
            }
        });

    }


    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterCards(String filterStr) {
        List<CarCardInfo> filterCars = new ArrayList<>();

        // An empty query makes filterCars the loaded list itself, so the sort below reorders
        // cardList in place.
        if (TextUtils.isEmpty(filterStr)) {
            filterCars = cardList;
        } else {

            filterCars.clear();

            for (CarCardInfo card : cardList) {
                String name = card.getBrandName();
                // A brand matches if its name contains the query anywhere, or if its pinyin starts
                // with the query. Both tests are case-sensitive.
                if (name.indexOf(filterStr) != -1
                        || characterParser.toPinyin(name).startsWith(
                        filterStr)) {
                    filterCars.add(card);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterCars, pinyinComparator);
        adapter.setCars(filterCars);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Back gives the same result 1 with an empty intent as a tap on the title.
        Intent intent = new Intent();
        this.setResult(1, intent);
        this.finish();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Only the title view is registered with this listener.
        if (v.getId() == R.id.TextView_title) {
            this.setResult(1, intent);
            this.finish();

        }
    }

}
