/*
 * Receives the result of a payment started through the payment SDK. The handle created in onCreate
 * passes the launching intent, and any later intent given to onNewIntent, back to this activity's
 * onReq and onResp. Only pay responses are handled, and their error code picks a message that is
 * shown in a prompt dialog given MainActivity.class.
 */
package com.rendania.ui.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.rendania.jvdian.R;
import com.rendania.ui.MainActivity;
import com.rendania.util.CarPromptDialog;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	/**
	 * Created in onCreate; onNewIntent depends on it already being set.
	 */
	private IWXAPI api;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
    	
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent() current for any code that reads it after a relaunch.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		
		// Responses of other command types are logged above but show nothing.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			String result = "";
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				result = "支付成功！";
				break;
			case BaseResp.ErrCode.ERR_COMM:
				result = "支付失败！";
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				result = "您取消了支付！";
				break;
			// Any unlisted code shows the same failure text as ERR_COMM.
			default:
				result = "支付失败！";
				break;
			}
			CarPromptDialog.showPrompt(this, "提示", result, "确定", null, null, MainActivity.class);
		}
	}
}
