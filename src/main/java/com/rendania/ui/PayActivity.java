/*
 * Shows the current car's plate and service end time, loads the purchasable service packages into
 * a selectable grid, and lets the user buy one through WeChat Pay. The package list is fetched
 * again on every resume, and its callback rebuilds the adapter and reselects selectedPosition.
 * Paying runs from the button click to a confirmation dialog, then a network check, then
 * createOrder, which asks the server for a prepay id. Only with that id does buildPayRequest fill
 * and sign payReq, after which sendPayRequest hands it to the WeChat API. initViews must run
 * before anything else, because loadingDialog and payServices are created there and every later
 * step uses them.
 */
package com.rendania.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.rendania.adapter.PayServiceAdapter;
import com.rendania.app.AppContext;
import com.rendania.app.BaseActivity;
import com.rendania.util.NetworkResponseHandler;
import com.rendania.util.OrgCodeUtil;
import com.rendania.util.ResponseCallback;
import com.rendania.jvdian.R;
import com.rendania.view.MyGridView;
import com.rendania.weixin.util.Md5Util;
import com.mh.library.bean.PayServiceBean;
import com.mh.library.network.GsonUtil;
import com.mh.library.network.NetworkUtil;
import com.mh.library.network.api.PackageApi;
import com.mh.library.util.AppInitHelper;
import com.mh.library.util.ListUtils;
import com.mh.library.util.StringUtils;
import com.mh.library.view.dialog.LoadingDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseActivity implements OnClickListener,
        OnItemClickListener {
    private RadioGroup payWayGroup;
    private TextView carCardView;
    private MyGridView gridView;
    private TextView endTimeView;
    private PayServiceAdapter adapter;
    /**
     * Backing list shared with the adapter; it is created once in initViews and refilled in place,
     * so the adapter built over it and createOrder read the same object.
     */
    private List<PayServiceBean> payServices;
    /**
     * Index into payServices of the chosen package; onClick treats -1 as nothing chosen, and
     * createOrder reads the list at this index, so it must point inside the list when an order is
     * placed.
     */
    private int selectedPosition = 0;// 默认选择第一套餐
    /**
     * Set to 2 by the first radio button and 1 by the second; onClick treats -1 as no choice and
     * only goes on for 2.
     */
    private int payWay = 2;// 默认微信
    private TextView payButton;
    private Dialog loadingDialog;
    private TextView titleView;
    private TextView titleCenterView;
    /**
     * Taken from the order reply in createOrder; buildPayRequest copies it into payReq, so it must
     * be set before that call.
     */
    private String prepayId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pay_activity);
        initViews();
        initPayWayGroup();
        // initWxApi creates payReq and signLog, which buildPayRequest and buildSign write to, so
        // it has to run before any order can be placed.
        initWxApi();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to the screen, so packages are fetched again; loadPackages shows
        // loadingDialog, which initViews must already have created.
        initGridView();
        // Both choices go back to their defaults on every resume, so a choice made before leaving
        // the screen is not kept.
        payWay = 2;
        selectedPosition = 0;
    }

    private void initGridView() {
        gridView = (MyGridView) findViewById(R.id.gv_service_pay);
        gridView.setOnItemClickListener(this);
        loadPackages();
    }

    private void loadPackages() {
        loadingDialog.show();
        Log.d("initPack", AppContext.userCarsMessage.toString());
        // Asks for the packages of the org code and of the brand of AppContext.userCarsMessage,
        // with the fixed string "1" as the third argument.
        new PackageApi().listPackages(OrgCodeUtil.getOrgCodeOrDefault(),
                AppContext.userCarsMessage.getBrandId(),
                "1", new ResponseCallback() {

                    @Override
                    public void onError(int errorCode, String result) {
                        // Dismissed only when showing, since onPause may already have closed the
                        // dialog before the reply came back.
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // Error display and handling are handed to NetworkResponseHandler, with 57
                        // passed as the first argument.
                        NetworkResponseHandler.handleResponse(
                                57, PayActivity.this, errorCode,
                                result);
                    }
                    @Override
                    public void onSuccess(String result) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        Log.d("套餐访问成功：",result);
                        handlePackages(result);
                    }
                    private void handlePackages(String result) {
                        // Parses the reply as a JSON array of PayServiceBean through a Gson
                        // TypeToken; when ListUtils reports the result empty, the previous
                        // packages and adapter stay in place.
                        List<PayServiceBean> packages = GsonUtil.fromJsonType(result, new TypeToken<List<PayServiceBean>>() {
                        });
                        if (!ListUtils.isEmpty(packages)) {
                            // Cleared and refilled rather than replaced, because payServices is
                            // the list that onClick and createOrder read.
                            payServices.clear();
                            payServices.addAll(packages);
                            Log.d("套餐访问成功：", payServices.toString());
                            // A new adapter is built on each successful load, which also drops any
                            // selection the old one held.
                            adapter = new PayServiceAdapter(
                                    PayActivity.this, payServices);
                            gridView.setAdapter(adapter);
                            adapter.toggleSelection(selectedPosition);// 清空原有选择，默认选择第一套餐
                        }
                    }

                });
    }

    private void initPayWayGroup() {
        payWayGroup = (RadioGroup) findViewById(R.id.rg_service_pay_way);
        payWayGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button to payWay; any id other than the two buttons leaves
                // payWay unchanged.
                switch (checkedId) {
                    case R.id.rb_service_pay_way1://微信支付

                        payWay = 2;
                        break;
                    case R.id.rb_service_pay_way2://支付宝支付

                        payWay = 1;
                        break;
                    default:
                        break;
                }

            }
        });
    }


    private void initViews() {
        // Created before any load, so the isEmpty check in onClick never sees null even when no
        // package has arrived.
        payServices = new ArrayList<>();
        endTimeView = (TextView) findViewById(R.id.tv_service_end_time);
        endTimeView
                .setText("服务截止时间："
                        + AppContext.userCarsMessage.getEffectiveEndTime());
        carCardView = (TextView) findViewById(R.id.car_card);
        carCardView.setText(AppContext.userCarsMessage.getLicensePlate());
        payButton = (TextView) findViewById(R.id.btn_sure_service_pay);
        payButton.setOnClickListener(this);
        // This dialog is the one loadPackages shows; createOrder later puts a new dialog with its
        // own message into the same field.
        loadingDialog = LoadingDialog.create(PayActivity.this, "正在获取套餐");

        titleView = (TextView) findViewById(R.id.TextView_title);
        titleView.setOnClickListener(this);
        titleCenterView = (TextView) findViewById(R.id.TextView_title_center);
        titleCenterView.setText("充值中心");
        titleCenterView.setVisibility(View.VISIBLE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure_service_pay:// 确定订单
                // Checks run in order: no package or an empty list first, then no payment way;
                // only payWay 2 goes on to the confirmation dialog.
                if (selectedPosition == -1 || payServices.isEmpty())
                    AppInitHelper.showToast(getApplicationContext(), "请选择套餐");
                else if (payWay == -1)
                    AppInitHelper.showToast(getApplicationContext(), "请选择支付方式");
                else if (payWay == 2) {//微信支付
                    showConfirmDialog();
                }

                break;
            case R.id.TextView_title:// 顶部返回按钮
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Marks the tapped cell through the adapter; selectedPosition keeps the index that
        // createOrder will charge for.
        adapter.toggleSelection(position);
        selectedPosition = position;
    }


    // begin region:微信支付
    final IWXAPI api = WXAPIFactory.createWXAPI(AppContext.context, null);

    /**
     * One request object reused for every order; buildPayRequest overwrites all of its fields,
     * sign included, each time.
     */
    PayReq payReq;
    /**
     * Collects the unsigned sign strings and resulting signatures of every request built in this
     * activity; it is only ever appended to.
     */
    StringBuffer signLog;

    private void initWxApi() {
        payReq = new PayReq();
        signLog = new StringBuffer();
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    private void buildPayRequest() {
        payReq.appId = "YOUR_WECHAT_APP_ID";//微信开发平台应用id
        payReq.partnerId = "YOUR_WECHAT_PARTNER_ID";//应用对应商户号
        payReq.prepayId = prepayId;//预支付订单
        payReq.packageValue = "Sign=WXPay";//固定值
        payReq.nonceStr = generateNonce();//随机字符串
        // Whole seconds from timestamp(), turned into text.
        payReq.timeStamp = String.valueOf(timestamp());//时间戳


        // The pairs are added in ascending key order, and buildSign joins them exactly as listed,
        // so this order is the order of the signed string.
        List<NameValuePair> signParams = new LinkedList<NameValuePair>();
        signParams.add(new BasicNameValuePair("appid", payReq.appId));
        signParams.add(new BasicNameValuePair("noncestr", payReq.nonceStr));
        signParams.add(new BasicNameValuePair("package", payReq.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", payReq.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", payReq.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", payReq.timeStamp));

        payReq.sign = buildSign(signParams);//签名

        // Written after signing, so signLog shows the unsigned string from buildSign followed by
        // the signature made from it.
        signLog.append("sign\n" + payReq.sign + "\n\n");
        Log.e("orion", signParams.toString());
    }

    private void sendPayRequest() {
        // Registers the app id again and then passes the already signed payReq to the WeChat API,
        // so buildPayRequest must have run first.
        api.registerApp("YOUR_WECHAT_APP_ID");
        api.sendReq(payReq);
    }

    /**
     * 生成随机字符串
     */
    private String generateNonce() {
        // Picks a number from 0 to 9999 and returns the Md5Util digest of its decimal text; for
        // example 42 becomes the digest of the bytes of "42".
        Random random = new Random();
        return Md5Util.md5(String.valueOf(random.nextInt(10000))
                .getBytes());
    }

    /**
     * 生成签名
     */
    private String buildSign(List<NameValuePair> params) {
        // Each pair is written as name=value followed by '&', so the six pairs give
        // appid=A&noncestr=N&package=P&partnerid=M&prepayid=X&timestamp=T&, and the trailing '&'
        // leads straight into key=.
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }
        signLog.append("sign str\n" + sb.toString() + "\n\n");// 记录时不含商户密钥
        sb.append("key=");
        sb.append("YOUR_WECHAT_PAY_API_KEY");

        // The whole string, merchant key included, is hashed and upper-cased; that same value is
        // logged and returned as payReq.sign.
        String appSign = Md5Util.md5(sb.toString().getBytes())
                .toUpperCase();

        Log.e("orion", appSign);
        return appSign;
    }

    /**
     * 生成时间戳
     */
    private long timestamp() {
        // Integer division drops the milliseconds, so for example 5999 ms gives 5 seconds.
        return System.currentTimeMillis() / 1000;
    }
    // end region

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses whichever dialog loadingDialog holds at the moment, so leaving the screen in
        // the middle of a load or an order does not leave it on screen.
        loadingDialog.dismiss();
    }


    private void showConfirmDialog() {
        new AlertDialog.Builder(this).setMessage(" 是否生成订单，并前往支付。")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The network is checked only after the user confirms; with no network,
                        // nothing is created and the dialog just closes.
                        if (!NetworkUtil.isNetworkAvailable(AppContext.context)) {
                            AppInitHelper.showToast("当前网络不可用，请检查您的网络设置");
                            return;
                        } else {
                            createOrder();
                            // The flag is cleared as soon as the order request is sent, before its
                            // reply arrives.
                            AppContext.carListLoaded = false;
                        }

                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();// 显示
    }

    private void createOrder() {
        // A new dialog replaces the package-loading one so its message fits the order step;
        // onPause and the callbacks below then dismiss this one.
        loadingDialog = LoadingDialog.create(PayActivity.this, "生成订单中   ");
        loadingDialog.show();
        // Sends the fixed first argument, the chosen package id, the price to charge and the car's
        // equipment id. The price is the discount price unless that equals "0", in which case the
        // full price is used: price 30 with discount 0 charges 30, and with discount 25 charges
        // 25.
        new PackageApi().payOrder(
                "1268710",
                payServices.get(selectedPosition).getPackId(),
                StringUtils.isEqual(payServices.get(selectedPosition)
                        .getDiscountPrice(), "0") ? payServices.get(
                        selectedPosition).getPrice() : payServices.get(
                        selectedPosition).getDiscountPrice(),
                AppContext.userCarsMessage.getEquipmentId(),
                new ResponseCallback() {
                    @Override
                    public void onError(int errorCode, String result) {
                        // Also reached from onSuccess when the reply has no prepay_id, so it both
                        // closes the dialog and reports the error with code -1.
                        loadingDialog.dismiss();
                        NetworkResponseHandler.handleResponse(
                                58, PayActivity.this, errorCode,
                                result);
                    }

                    @Override
                    public void onSuccess(String result) {
                        Log.d("微信支付测试",result.toString());
                        try {
                            JSONObject obj=new JSONObject(result);
                            // getString throws when prepay_id is missing or the body is not JSON,
                            // which leads into the catch below.
                            prepayId=obj.getString("prepay_id");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            onError(-1, result);// 回复中没有预支付订单号：不发起支付
                            return;
                        }

                        // Order matters: prepayId is set above, buildPayRequest signs with it, and
                        // only then is the request sent.
                        buildPayRequest();
                        sendPayRequest();

                        // The dialog closes only after the request is handed over, so it stays up
                        // through signing and sending.
                        loadingDialog.dismiss();
                    }
                });
    }


}
