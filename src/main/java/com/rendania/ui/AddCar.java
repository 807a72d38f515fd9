/*
 * Collects a car's details and submits them to add a new bound vehicle or update an existing one:
 * brand, series, model, plate, VIN, engine number, purchase date and, when adding, a 15-character
 * IMEI. onCreate chooses edit or add mode from whether the intent carries a "USERCARSMESSAGE"
 * extra and stores the choice in the static CarManageUI.isEditingCar flag. initView, fillCarInfo
 * and submitCar read that flag, and onDestroy resets it. Brand, series and model come from picker
 * activities started with request codes 1 to 3, a scanner uses code 4, and onActivityResult reads
 * all four results back. submitCar validates the form, then either updates the car, or adds it and
 * then binds it through bindCar, and returns to MainActivity on success.
 */
package com.rendania.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rendania.app.AppContext;
import com.rendania.app.BaseActivity;
import com.rendania.util.NetworkResponseHandler;
import com.rendania.util.ResponseCallback;
import com.rendania.view.HelpPopupWindow;
import com.mh.library.R;
import com.mh.library.bean.UserCarsMessage;
import com.mh.library.network.NetworkUtil;
import com.mh.library.network.api.VehicleBindApi;
import com.mh.library.network.api.VehicleControlApi;
import com.mh.library.util.AppInitHelper;
import com.mh.library.util.LogUtils;
import com.mh.library.util.StringUtils;
import com.mh.library.util.DateUtils;
import com.mh.library.view.dialog.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 添加车
 * 录入车辆信息
 */
public class AddCar extends BaseActivity {
    /**
     * ButterKnife.bind in onCreate fills these views, so each is null until that call.
     */
    @BindView(com.rendania.jvdian.R.id.helpful_tip)
    ImageView helpfulTip;
    @BindView(com.rendania.jvdian.R.id.helpful_tip2)
    ImageView helpfulTip2;
    /**
     * Clicking the brand, series or model field opens a picker in onViewClicked, and
     * onActivityResult writes the chosen name back into the field.
     */
    @BindView(com.rendania.jvdian.R.id.editText_car_brands)
    EditText editTextCarBrands;
    @BindView(com.rendania.jvdian.R.id.editText_car_system)
    EditText editTextCarSystem;
    @BindView(com.rendania.jvdian.R.id.editText_car_type)
    EditText editTextCarType;
    /**
     * Holds the one-character province prefix of the plate. submitCar joins it with
     * editCarCardNumber, and fillCarInfo splits a stored plate at its first character.
     */
    @BindView(com.rendania.jvdian.R.id.tv_car_card_head)
    TextView tvCarCardHead;
    @BindView(com.rendania.jvdian.R.id.edit_car_card_number)
    EditText editCarCardNumber;
    @BindView(com.rendania.jvdian.R.id.editText_car_bind_vin)
    EditText editTextCarBindVin;
    @BindView(com.rendania.jvdian.R.id.editText_car_bind_engine_number)
    EditText editTextCarBindEngineNumber;
    @BindView(com.rendania.jvdian.R.id.editText_car_shop_datetime)
    EditText editTextCarShopDatetime;
    @BindView(com.rendania.jvdian.R.id.btn_car_bind_save)
    TextView btnCarBindSave;
    /**
     * The IMEI row is hidden in edit mode. submitCar requires an IMEI only when adding.
     */
    @BindView(com.rendania.jvdian.R.id.ll_imei)
    LinearLayout llImei;
    @BindView(com.rendania.jvdian.R.id.iv_scan_imei)
    ImageView ivScanImei;
    @BindView(com.rendania.jvdian.R.id.et_imei_code)
    EditText etImeiCode;

    private PopupWindow belongPopup = null;                     // “车牌归属地”弹出窗口
    private LinearLayout popupButtonLayout;                      // “车牌归属地”弹出窗口底部按钮栏
    /**
     * Kept so that onViewClicked can anchor the province popup to the whole screen layout.
     */
    private View rootView;
    private PopupWindow helpPopup;                              // “帮助提示”

    /**
     * Ids and names of the current selection. fillCarInfo sets them when editing, and
     * onActivityResult sets them after each picker. submitCar sends the ids, and the update
     * callback copies them into the cached car list.
     */
    private String brandId;
    private String brandName;
    private String vehicleLogo;
    private String styleId;
    private String systemName;
    private String modelId;
    private String modelName;
    /**
     * Set only by fillCarInfo in edit mode. It names the server record to update and the
     * AppContext.userCarsList entry to patch.
     */
    private String vehicleId;

    /**
     * Last date chosen in any picker, seeded with today in initView. The month is zero-based as in
     * Calendar, so fillShopDatetime adds 1 when showing it.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Shown by submitCar before a request and dismissed in the callbacks below.
     */
    private Dialog loadingDialog;

    @BindView(R.id.iv_title_right)
    ImageView ivTitleRight;
    @BindView(R.id.tv_title_center)
    TextView tvTitleCenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootView = getLayoutInflater().inflate(com.rendania.jvdian.R.layout.add_manage_car, null);
        setContentView(rootView);
        // Binding needs the content view set first.
        ButterKnife.bind(this);
        // Only the presence of the extra is checked here. Its contents are read after initView has
        // built the popups and title.
        if (getIntent().getSerializableExtra("USERCARSMESSAGE") != null) {
            CarManageUI.isEditingCar = true;
        } else {
            CarManageUI.isEditingCar = false;
        }
        initView();
        // The flag must be set before initView, which reads it to choose the edit or
        // add title. It is static and shared with CarManageUI, so onDestroy resets it.
        if (CarManageUI.isEditingCar) {
            // The cast expects a UserCarsMessage. This fills both the visible fields and the id
            // fields that submitCar sends.
            fillCarInfo((UserCarsMessage) getIntent().getSerializableExtra("USERCARSMESSAGE"));
        }
    }

    /**
     * 填充车辆信息
     * @param userCarsMessage userCarsMessage
     */
    private void fillCarInfo(UserCarsMessage userCarsMessage) {

        // The IMEI row is hidden in edit mode, matching submitCar, which asks for an IMEI only
        // when adding.
        llImei.setVisibility(View.GONE);
        editTextCarBrands.setText(userCarsMessage.getBrandName());
        editTextCarSystem.setText(userCarsMessage.getStyleName());
        editTextCarType.setText(userCarsMessage.getModelName());

        // systemName and modelName are not set here. The update success callback reads the names
        // from the text fields instead.
        this.brandId = userCarsMessage.getBrandId();
        brandName = userCarsMessage.getBrandName();
        vehicleLogo = userCarsMessage.getVehicleLogo();
        styleId = userCarsMessage.getStyleId();
        vehicleId = userCarsMessage.getVehicleId();
        modelId = userCarsMessage.getModelId();
        // The plate is split at its first character. For example, a seven-character plate puts its
        // first character in the prefix view and the other six in the number field. When
        // StringUtils.isEmpty reports the plate empty, both are left blank.
        tvCarCardHead.setText(StringUtils.isEmpty((userCarsMessage.getLicensePlate())) ? "" : userCarsMessage.getLicensePlate().substring(0, 1));
        editCarCardNumber.setText(StringUtils.isEmpty((userCarsMessage.getLicensePlate())) ? "" : userCarsMessage.getLicensePlate().substring(1));
        editTextCarBindVin.setText(userCarsMessage.getVin());
        editTextCarBindEngineNumber.setText(userCarsMessage.getEngineNumber());
        editTextCarShopDatetime.setText(userCarsMessage.getPurchaseTime());

    }

    private void initView() {
        // 对话框
        loadingDialog = LoadingDialog.create(this, "");
        // Reads the flag set in onCreate, so initView must run after that assignment.
        tvTitleCenter.setText(CarManageUI.isEditingCar ? R.string.mh_edit_car : R.string.mh_add_car);
        ivTitleRight.setVisibility(View.VISIBLE);
        ivTitleRight.setImageResource(R.drawable.add_deputy_owner_icon);

        // Province popup, full width and content height. The background drawable, focusable and
        // outside-touchable settings are applied together so that a touch outside the popup
        // dismisses it.
        belongPopup = new PopupWindow(this);
        View view = getLayoutInflater().inflate(com.rendania.jvdian.R.layout.widget_add_car_belong_dialog, null);
        popupButtonLayout = (LinearLayout) view.findViewById(com.rendania.jvdian.R.id.ll_popup_btn);
        belongPopup.setWidth(LayoutParams.MATCH_PARENT);
        belongPopup.setHeight(LayoutParams.WRAP_CONTENT);
        belongPopup.setBackgroundDrawable(new BitmapDrawable());
        belongPopup.setFocusable(true);
        belongPopup.setOutsideTouchable(true);
        belongPopup.setContentView(view);
        LinearLayout parent = (LinearLayout) view.findViewById(com.rendania.jvdian.R.id.parent);// parent
        // 确定按钮btn
        Button dialogokBtn = (Button) view.findViewById(com.rendania.jvdian.R.id.dialog_ok_btn);
        // The OK button and the popup's outer layout both close the popup and clear the slide-in
        // animation started in onViewClicked.
        dialogokBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                belongPopup.dismiss();
                popupButtonLayout.clearAnimation();
            }
        });
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                belongPopup.dismiss();
                popupButtonLayout.clearAnimation();
            }
        });

        // 省份按钮
        LinearLayout llBtn = (LinearLayout) view.findViewById(com.rendania.jvdian.R.id.ll_1);
        String[] btnValue = new String[9];
        // The four rows are read as 9, 9, 9 and 5 Button children, so each row in the layout needs
        // at least that many buttons. Each button gets a CardHeadClickListener that copies its
        // label into the plate prefix.
        for (int i = 0; i < 9; i++) {
            Button inclbtn = (Button) llBtn.getChildAt(i);
            btnValue[i] = inclbtn.getText().toString();
            inclbtn.setOnClickListener(new CardHeadClickListener(inclbtn));
            System.out.println(btnValue[i]);
        }
        llBtn = (LinearLayout) view.findViewById(com.rendania.jvdian.R.id.ll_2);
        for (int i = 0; i < 9; i++) {
            Button inclbtn = (Button) llBtn.getChildAt(i);
            inclbtn.setOnClickListener(new CardHeadClickListener(inclbtn));
            System.out.println(btnValue[i]);
        }
        llBtn = (LinearLayout) view.findViewById(com.rendania.jvdian.R.id.ll_3);
        for (int i = 0; i < 9; i++) {
            Button inclbtn = (Button) llBtn.getChildAt(i);
            inclbtn.setOnClickListener(new CardHeadClickListener(inclbtn));
            System.out.println(btnValue[i]);
        }
        llBtn = (LinearLayout) view.findViewById(com.rendania.jvdian.R.id.ll_4);
        for (int i = 0; i < 5; i++) {
            Button inclbtn = (Button) llBtn.getChildAt(i);
            inclbtn.setOnClickListener(new CardHeadClickListener(inclbtn));
            System.out.println(btnValue[i]);
        }

        // 日期初始为系统日期
        final Calendar c = Calendar.getInstance();
        // onCreateDialog reads these three fields when it first builds a picker.
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 显示帮助提示
     */
    private void showHelpTip() {
        // Inflates a new help layout on every call and passes an icon inside it as the anchor view
        // for showPopup.
        LinearLayout helpLayout = createHelpLayout();
        ImageView icon = (ImageView) helpLayout.findViewById(com.rendania.jvdian.R.id.popupwindow_image);
        showPopup(getApplicationContext(), helpLayout, icon, null);
    }

    /**
     * 显示帮助提示
     */
    private void showHelpTip2() {
        // Same as showHelpTip but with the second help layout, which is opened by the second tip
        // icon.
        LinearLayout helpLayout2 = createHelpLayout2();
        ImageView icon2 = (ImageView) helpLayout2.findViewById(com.rendania.jvdian.R.id.popupwindow_image2);
        showPopup(getApplicationContext(), helpLayout2, icon2, null);
    }

    private LinearLayout createHelpLayout() {
        return (LinearLayout) getLayoutInflater().inflate(com.rendania.jvdian.R.layout.carnest_violation_add_car_help, null);
    }

    private LinearLayout createHelpLayout2() {
        return (LinearLayout) getLayoutInflater().inflate(com.rendania.jvdian.R.layout.carnest_violation_add_car_help2, null);
    }

    // 显示提示内容
    private void showPopup(Context context, View contentView, View showView, ViewGroup viewGroup) {
        // Builds a new full-screen HelpPopupWindow on every call, and helpPopup then points to the
        // newest one.
        helpPopup = new HelpPopupWindow(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        helpPopup.setContentView(contentView);
        helpPopup.setBackgroundDrawable(new BitmapDrawable());
        helpPopup.setFocusable(true);
        helpPopup.setOutsideTouchable(true);
        // Gravity.CENTER with zero offsets centres the content, and the MATCH_PARENT size makes it
        // cover the window.
        helpPopup.showAtLocation(showView, Gravity.CENTER, 0, 0);
        // A tap anywhere on the help content closes the popup.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                helpPopup.dismiss();
            }
        });
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // showDialog keeps each dialog by id after it is first created, so year, month and day are
        // read only on the first build. Later openings keep the picker's own last date. Only id 0
        // is requested in this class, from the purchase-date field.
        switch (id) {
            case 0:
                return new DatePickerDialog(this, purchaseDateListener, year, month, day);
            case 1:
                return new DatePickerDialog(this, dateListener, year, month, day);
            case 2:
                return new DatePickerDialog(this, otherDateListener, year, month, day);
            default:
                return null;
        }
    }

    /**
     * Rejects dates later than now before it shows the date in the purchase field.
     */
    private OnDateSetListener purchaseDateListener = new OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int _year, int monthOfYear, int dayOfMonth) {
            year = _year;
            month = monthOfYear;
            day = dayOfMonth;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                // Builds a timestamp from the picked day, using padNumber for month and day, plus
                // DateUtils.getCurrentTime for the time. For example, month index 2 and day 5 give
                // "-03-05". Adding the current time means picking today compares as roughly now,
                // not as a later midnight. If the string does not match the format, parse throws
                // and the catch below only prints it.
                String time = year + "-" + padNumber(month + 1) + "-" + padNumber(day) + " " + DateUtils.getCurrentTime();
                long purchaseTime = sdf.parse(time).getTime();
                long currentTime = System.currentTimeMillis();
                // A future date shows a toast and leaves the field unchanged, but year, month and
                // day have already taken the rejected values.
                if (purchaseTime > currentTime) {
                    AppInitHelper.showToast(AddCar.this, R.string.buy_date_mast_be_less_now);
                } else {
                    fillShopDatetime();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Stores the picked date without checking or showing it.
     */
    private OnDateSetListener dateListener = new OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int _year, int monthOfYear, int dayOfMonth) {
            year = _year;
            month = monthOfYear;
            day = dayOfMonth;
        }
    };

    private OnDateSetListener otherDateListener = new OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int _year, int monthOfYear, int dayOfMonth) {
            year = _year;
            month = monthOfYear;
            day = dayOfMonth;
        }
    };

    /**
     * Adds a leading zero to one-character numbers: 3 gives "03", while 12 stays "12".
     */
    private String padNumber(Integer number) {
        return number.toString().length() == 1 ? "0" + number : "" + number;
    }

    // 显示日期
    private void fillShopDatetime() {
        // Shows the date without padding, so month index 2 and day 5 appear as "-3-5". submitCar
        // sends this text unchanged as the purchase date.
        editTextCarShopDatetime.setText(new StringBuilder().append(year).append("-").append(month + 1).append("-")
                .append(day));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes match those started in onViewClicked: 1 brand, 2 series, 3 model, 4 IMEI
        // scan.
        switch (requestCode) {
            case 1:
                // The pickers return 0 (RESULT_CANCELED) for a pick, with the picked row in data. A
                // picker closed without setResult also gives 0, but with no data, and changes nothing.
                if (resultCode == 0 && data != null) {
                    //车品牌返回的参数放这儿了
                    brandName = data.getStringExtra("carCardTitle_title");
                    // Stores the logo as the picker's relative path with a fixed site prefix
                    // added. The update callback removes that same prefix before caching the logo.
                    vehicleLogo = "http://www.car-waiter.com/"
                            + data.getStringExtra("carCardIcon_url");
                    // A new brand does not clear styleId or modelId. onViewClicked clears only the
                    // series and model text, and submitCar checks that text for emptiness.
                    brandId = data.getStringExtra("carCard_ID");
                    // 调试
                    LogUtils.debug("AddCar================", brandName);
                    LogUtils.debug("AddCar================", vehicleLogo);
                    LogUtils.debug("AddCar================", brandId);
                    // 车品牌填入
                    editTextCarBrands.setText(brandName);
                }
                break;
            case 2:
                if (resultCode == 0 && data != null) {
                    //车系返回的参数
                    systemName = data.getStringExtra("carSystem_title");
                    styleId = data.getStringExtra("carSystem_id");
                    editTextCarSystem.setText(systemName);
                }
                break;
            case 3:
                if (resultCode == 0 && data != null) {
                    //车型返回的参数
                    modelName = data.getStringExtra("CarModeTitle");
                    modelId = data.getStringExtra("CarModel_id");
                    editTextCarType.setText(modelName);
                }
                break;
            case 4:
                // The scanner uses RESULT_OK and returns its text in the "result" extra.
                if (resultCode == Activity.RESULT_OK) {
                    //处理扫描结果（在界面上显示）
                    String result = data.getStringExtra("result");
                    // Only a 15-character result goes into the IMEI field. Any other length shows
                    // a toast and leaves the field as it was.
                    if (result.length() == 15) {
                        etImeiCode.setText(result);
                    } else {
                        AppInitHelper.showToast(R.string.please_scan_right_number);
                    }
                }
                break;
            default:
                break;
        }
    }

    // 车辆提交
    private void submitCar() {
        // The plate is the prefix plus the number as typed. For example, a one-character prefix
        // and a six-character number make a seven-character plate. Neither part is checked.
        String licensePlate = tvCarCardHead.getText().toString() + editCarCardNumber.getText().toString();
        final String purchaseDate = editTextCarShopDatetime.getText().toString();
        final String engineNumber = editTextCarBindEngineNumber.getText().toString();
        final String vin = editTextCarBindVin.getText().toString();
        String imei = etImeiCode.getText().toString();
        // Checks run in this order and only the first failure is reported: IMEI (adding only), VIN
        // of exactly 17 characters, non-empty date, engine number of 6 to 17 characters, network,
        // then non-empty brand, series and model text.
        if (!CarManageUI.isEditingCar && StringUtils.isEmpty(imei)) {
            AppInitHelper.showToast(this, R.string.please_input_gps);
        } else if (vin.length() != 17) {
            AppInitHelper.showToast(this, R.string.please_input_vin);
        } else if (StringUtils.isEmpty(purchaseDate)) {
            AppInitHelper.showToast(this, R.string.please_input_date);
        } else if (engineNumber.length() < 6 || engineNumber.length() > 17) {
            AppInitHelper.showToast(this, R.string.please_input_engine_no);
        } else if (!NetworkUtil.isNetworkAvailable(this)) {
            AppInitHelper.showToast(this, R.string.network_dissmiss);
        } else if (StringUtils.isEmpty(editTextCarBrands.getText().toString()) || StringUtils.isEmpty(editTextCarSystem.getText().toString())
                || StringUtils.isEmpty(editTextCarType.getText().toString())) {
            AppInitHelper.showToast(this, R.string.input_can_not_empty);
        } else {
            // The dialog stays up until one of the callbacks dismisses it.
            loadingDialog.show();
            if (CarManageUI.isEditingCar) {
                // 编辑车辆进来的
                new VehicleBindApi().updateVehicleBoundInfo("1268710", modelId,
                        brandId, styleId, vin, engineNumber,
                        licensePlate, purchaseDate, vehicleId,
                        new ResponseCallback() {

                            @Override
                            public void onSuccess(String responseText) {
                                loadingDialog.dismiss();
                                AppInitHelper.showToast(getApplicationContext(), R.string.change_success);
                                //更新用户车辆
                                for (UserCarsMessage c : AppContext.userCarsList) {
                                    if (StringUtils.isEqual(vehicleId, c.getVehicleId())) {

                                        AppContext.userCarsList.get(AppContext.userCarsList.indexOf(c)).setModelId(modelId);
                                        AppContext.userCarsList.get(AppContext.userCarsList.indexOf(c)).setBrandId(brandId);
                                        AppContext.userCarsList.get(AppContext.userCarsList.indexOf(c)).setStyleId(styleId);
                                        AppContext.userCarsList.get(AppContext.userCarsList.indexOf(c)).setModelName(editTextCarType.getText().toString());
                                        AppContext.userCarsList.get(AppContext.userCarsList.indexOf(c)).setBrandName(editTextCarBrands.getText().toString());
                                        AppContext.userCarsList.get(AppContext.userCarsList.indexOf(c)).setStyleName(editTextCarSystem.getText().toString());
                                        AppContext.userCarsList.get(AppContext.userCarsList.indexOf(c)).setVin(vin);
                                        AppContext.userCarsList.get(AppContext.userCarsList.indexOf(c)).setEngineNumber(engineNumber);
                                        AppContext.userCarsList.get(AppContext.userCarsList.indexOf(c)).setLicensePlate(licensePlate);
                                        AppContext.userCarsList.get(AppContext.userCarsList.indexOf(c)).setPurchaseTime(purchaseDate);
                                        // Stores the logo without the prefix added in
                                        // onActivityResult. A logo loaded by fillCarInfo has no
                                        // such prefix, so replace leaves it unchanged.
                                        AppContext.userCarsList.get(AppContext.userCarsList.indexOf(c)).setVehicleLogo(vehicleLogo.replace("http://www.car-waiter.com/", ""));
                                        // If this car's chose flag is "1", it also becomes
                                        // AppContext.userCarsMessage and a "RefreshCarStatus"
                                        // broadcast is sent.
                                        if (StringUtils.isEqual(c.getChoseFlag(), "1")) {
                                            //刷新当前用户车辆
                                            AppContext.userCarsMessage = AppContext.userCarsList.get(AppContext.userCarsList.indexOf(c));
                                            Intent intent = new Intent();
                                            intent.setAction("RefreshCarStatus");
                                            sendBroadcast(intent);
                                        }

                                    }
                                }
                                // Opens MainActivity after any successful update, whether or not a
                                // cached car matched.
                                Intent inte = new Intent(AddCar.this, MainActivity.class);
                                startActivity(inte);
                                finish();
                            }

                            //失败
                            @Override
                            public void onError(int statusCode, String error) {
                                loadingDialog.dismiss();
                                NetworkResponseHandler.handleResponse(2, AddCar.this, statusCode, error);

                            }

                        });
            } else {
                // The car list is marked not loaded both before the request and again on success.
                AppContext.carListLoaded = false;
                new VehicleBindApi().addVehicleBoundInfo("1268710", modelId,
                        brandId, styleId, vin, engineNumber,
                        licensePlate, purchaseDate, imei,
                        new ResponseCallback() {

                            @Override
                            public void onSuccess(String responseText) {
                                AppContext.carListLoaded = false;
                                LogUtils.debug("AddCar================", responseText);
                                // The add response text is passed unchanged to bindCar as the
                                // argument of chooseVehicle.
                                bindCar(responseText);
                            }

                            @Override
                            public void onError(int statusCode, String error) {
                                loadingDialog.dismiss();

                            }

                            @Override
                            public void onErrorType(int statusCode, String error) {
                                // onErrorType reports the failure through NetworkResponseHandler
                                // with 3, while onError above only closes the dialog.
                                loadingDialog.dismiss();
                                LogUtils.debug("AddCar================", "statusCode=" + statusCode + "errorType=" + error);
                                NetworkResponseHandler.handleResponse(3, AddCar.this, statusCode, error);

                            }
                        });
            }
        }
    }


    /**
     * 绑定车辆
     */
    private void bindCar(String responseText) {
        // Second step of adding a car. It runs only from the add success callback, with the
        // loading dialog still showing.
        new VehicleControlApi().chooseVehicle(responseText,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String responseText) {
                        loadingDialog.dismiss();
                        AppInitHelper.showToast(R.string.bind_success);
                        Intent inte = new Intent(AddCar.this, MainActivity.class);
                        // CLEAR_TOP returns to an existing MainActivity in the task and closes the
                        // activities above it, instead of stacking a new copy.
                        inte.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(inte);
                        finish();
                    }

                    @Override
                    public void onError(int statusCode, String error) {
                        loadingDialog.dismiss();
                        NetworkResponseHandler.handleResponse(4, AddCar.this, statusCode, error);
                        // On failure this screen still closes after the handler reports the error.
                        // The add request that came before it has already succeeded.
                        finish();
                    }
                });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are paired with onPause, so analytics time this screen under the name
        // "AddCar".
        MobclickAgent.onPageStart("AddCar");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AddCar");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Reset before super so the static edit flag does not carry over to the next screen that
        // reads it.
        CarManageUI.isEditingCar = false;
        super.onDestroy();
    }

    @OnClick({com.rendania.jvdian.R.id.helpful_tip, com.rendania.jvdian.R.id.editText_car_brands,
            com.rendania.jvdian.R.id.editText_car_system, com.rendania.jvdian.R.id.editText_car_type,
            com.rendania.jvdian.R.id.helpful_tip2, com.rendania.jvdian.R.id.tv_car_card_head,
            com.rendania.jvdian.R.id.editText_car_shop_datetime, com.rendania.jvdian.R.id.btn_car_bind_save,
            com.rendania.jvdian.R.id.iv_scan_imei, R.id.iv_title_right, R.id.tv_title_back})
    public void onViewClicked(View view) {
        // Handles clicks on the ids listed in @OnClick. An id must appear in that list to reach
        // this switch.
        switch (view.getId()) {
            case R.id.tv_title_back:
                finish();
                break;
            case com.rendania.jvdian.R.id.helpful_tip:
                showHelpTip();
                break;
            case com.rendania.jvdian.R.id.editText_car_brands:
                // 清空车系和车型
                editTextCarSystem.setText("");
                // Clearing the series and model text makes the user choose them again for the new
                // brand, because the series and model clicks and submitCar check those fields for
                // emptiness.
                editTextCarType.setText("");
                openActivityForResult(CarCardSelected.class, 1);
                break;
            case com.rendania.jvdian.R.id.editText_car_system:
                LogUtils.info("车系", "选择车系");
                // A series needs a brand. The check uses the brand text, not brandId.
                if (StringUtils.isEmpty(editTextCarBrands.getText().toString())) {
                    AppInitHelper.showToast(this, R.string.please_sel_car_brand);
                } else {
                    LogUtils.info("车系", brandId.toString());
                    LogUtils.info("车系", vehicleLogo.toString());
                    // 清空车型
                    editTextCarType.setText("");
                    Intent intent = new Intent();
                    intent.putExtra("", brandId);
                    intent.putExtra("carCardTitle_title", brandName);
                    intent.putExtra("carCardIcon_url", vehicleLogo);
                    intent.setClass(this, CarStylesSelected.class);
                    startActivityForResult(intent, 2);
                }
                break;
            case com.rendania.jvdian.R.id.editText_car_type:
                // A model needs a series. The chosen styleId is passed to the model picker as
                // "carSystem_ID".
                if (StringUtils.isEmpty(editTextCarSystem.getText().toString())) {
                    AppInitHelper.showToast(this, R.string.please_sel_car_system);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("carSystem_ID", styleId);
                    intent.putExtra("carSystem_title", editTextCarSystem.getText().toString());
                    intent.setClass(this, CarModelSelected.class);
                    startActivityForResult(intent, 3);
                }
                break;
            case com.rendania.jvdian.R.id.helpful_tip2:
                showHelpTip2();
                break;
            case com.rendania.jvdian.R.id.tv_car_card_head:
                // Starts the slide-in animation on the popup's button bar, then shows the province
                // popup at the bottom of rootView. Each close path clears this animation.
                popupButtonLayout.startAnimation(AnimationUtils.loadAnimation(this,
                        com.rendania.jvdian.R.anim.activity_translate_in));
                belongPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                break;
            case com.rendania.jvdian.R.id.editText_car_shop_datetime:
                // Id 0 maps to purchaseDateListener in onCreateDialog.
                showDialog(0);
                break;
            case com.rendania.jvdian.R.id.btn_car_bind_save:
                submitCar();
                break;
            case com.rendania.jvdian.R.id.iv_scan_imei:
                openActivityForResult(ScanActivity.class, 4);
                break;
            case R.id.iv_title_right:
                openActivity(SmsBindUserCar.class);
                break;
            default:
                break;
        }
    }

    /**
     * 点击车牌信息弹出框按钮
     */
    class CardHeadClickListener implements View.OnClickListener {
        /**
         * The button this listener was created for, whose label becomes the plate prefix.
         */
        private Button button;

        private CardHeadClickListener(Button button) {
            this.button = button;
        }

        @Override
        public void onClick(View v) {
            // Copies the province label into the plate prefix, then closes the popup the same way
            // the OK button does.
            tvCarCardHead.setText(button.getText().toString());
            belongPopup.dismiss();
            popupButtonLayout.clearAnimation();
        }
    }

}
