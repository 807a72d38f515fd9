/*
 * Lists the car styles of one brand so the user can pick one for the screen that started this one.
 * The title and icon URL arrive as intent extras, and another extra supplies the brand id sent
 * with the request. A progress dialog stays up until the style request answers. Picking a row
 * returns its id and name with result code 0; back, a tap on the title bar, and a failed request
 * all finish with result code 1 and no data.
 */
package com.rendania.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.rendania.adapter.CarStyleAdapter;
import com.rendania.app.BaseActivity;
import com.rendania.util.ResponseCallback;
import com.rendania.jvdian.R;
import com.mh.library.bean.CarStyleInfo;
import com.mh.library.util.image.ImageLoader;
import com.mh.library.network.GsonUtil;
import com.mh.library.network.api.CarCatalogueApi;
import com.mh.library.util.AppInitHelper;

import java.util.ArrayList;
import java.util.List;

public class CarStylesSelected extends BaseActivity implements OnClickListener {
	private TextView titleView,
            carCardTitleView;// 标题栏
	private ListView styleListView;//车型详细信息ListView
	private CarStyleAdapter styleAdapter;
	private List<CarStyleInfo> styles;
	private ImageView carCardIconView;
	private ProgressDialog loadingDialog;

    /**
     * These are read from the launching intent in initView and stay null when the intent lacks
     * them.
     */
    String carCardTitle = null,// 二级地标题，具体车型车卡
            carCardIconUrl = null,
            brandId = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.car_system_selected);//设置二级界面
	    initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
		titleView = (TextView) findViewById(R.id.TextView_title);
		titleView.setText(com.mh.library.R.string.mh_car_system_selected);
		titleView.setOnClickListener(this);


		carCardTitleView = (TextView) findViewById(R.id.tv_car_system_car_card);
		carCardIconView = (ImageView) findViewById(R.id.img_car_system_car_card);

        // 从上一个页面传来的intent对象中获取数据
        Intent intent = getIntent();
        if (intent != null) {
            carCardTitle = intent.getStringExtra("carCardTitle_title");
            carCardIconUrl = intent.getStringExtra("carCardIcon_url");
            brandId = intent.getStringExtra("");
            carCardTitleView.setText(carCardTitle);

            ImageLoader.displayImage(CarStylesSelected.this, carCardIconUrl, carCardIconView);
        }

		styleListView = (ListView) findViewById(R.id.car_system_country_lvcountry);
		// The dialog is not cancelable (last argument false), so only a loadStyles callback
		// dismisses it.
		loadingDialog = ProgressDialog.show(CarStylesSelected.this, null, "正在加载，请稍候...", true, false);
		loadStyles();
		styleListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent(CarStylesSelected.this,
						AddCar.class);
				// styles is the list the adapter was built from, so position indexes it directly;
				// no row can be tapped before an adapter is set.
				CarStyleInfo style = styles.get(position);
				String carSystem = style.getStyleName();
				intent.putExtra("carSystem_id", style.getStyleId());
				intent.putExtra("carSystem_title", carSystem);
				// Result code 0 marks a chosen style, returned in the "carSystem_id" and
				// "carSystem_title" extras.
				setResult(0, intent);
				finish();
			}
		});
	}

	private void loadStyles() {
        new CarCatalogueApi().listStyles(brandId, new ResponseCallback() {
            @Override
            public void onSuccess(String responseJson) {
                if (styles == null) {
                    styles = new ArrayList<>();
                }
                // The parsed list replaces styles, and each response builds a new adapter around
                // it.
                styles = GsonUtil.fromJsonType(
                        responseJson,
                        new TypeToken<List<CarStyleInfo>>() {
                        });
                loadingDialog.dismiss();
                styleAdapter = new CarStyleAdapter(CarStylesSelected.this, styles);
                styleListView.setAdapter(styleAdapter);
            }

            @Override
            public void onError(int errorNo, String strMsg) {
                loadingDialog.dismiss();
                AppInitHelper.showToast(CarStylesSelected.this,"");
                Intent intent = new Intent();
                // On failure the screen shows a toast and closes with result code 1, the same code
                // back uses.
                setResult(1, intent);
                finish();
            }
        });
	}

	@Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so this cancel path returns result code 1 with an
        // empty intent before finishing.
        setResult(1, new Intent());

        finish();
    }

    @Override
	public void onClick(View v) {
		int id = v.getId();
		Intent intent = new Intent();
		switch (id) {
			case R.id.TextView_title:
                setResult(1, intent);
                finish();
                break;
        }
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
