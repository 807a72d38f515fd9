/*
 * Lets a signed-in user change their password. The screen collects the old password, the new one
 * and a confirmation. validateAndSubmit runs a fixed chain of checks and stops at the first
 * failure with a toast; only when every check passes does changePassword send the request. The
 * loading dialog is created in initViews, shown before the request and dismissed in both
 * callbacks, so initViews must run before any submit click. On success the stored password is
 * overwritten and the screen closes; on failure the status code and body go to
 * NetworkResponseHandler.
 */
package com.rendania.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.rendania.app.BaseActivity;
import com.rendania.jvdian.R;
import com.rendania.util.NetworkResponseHandler;
import com.rendania.util.PreferenceStore;
import com.rendania.util.ResponseCallback;
import com.mh.library.network.api.LoginApi;
import com.mh.library.util.AppInitHelper;
import com.mh.library.util.StringUtils;
import com.mh.library.view.dialog.LoadingDialog;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText oldPasswordEdit;//原密码
    private EditText newPasswordEdit;//新密码
    private EditText confirmPasswordEdit;//确认密码

    private TextView confirmChangeView;//确认修改

    /**
     * Created once in initViews and reused for every submit: changePassword shows it and each
     * response callback dismisses it.
     */
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.change_password);
        initTitleBar();
        initViews();
    }

    private void initViews() {
        loadingDialog = LoadingDialog.create(this, "");
        oldPasswordEdit = (EditText) findViewById(R.id.old_password);
        newPasswordEdit = (EditText) findViewById(R.id.new_password);
        confirmPasswordEdit = (EditText) findViewById(R.id.confirm_password);
        confirmChangeView = (TextView) findViewById(R.id.confirm_change);
        confirmChangeView.setOnClickListener(this);
    }

    private void initTitleBar(){
        TextView titleBackView = (TextView) findViewById(R.id.TextView_title);//返回
        titleBackView.setOnClickListener(this);

        TextView titleCenter = (TextView) findViewById(R.id.TextView_title_center);//title
        titleCenter.setText("");
        titleCenter.setVisibility(View.VISIBLE);
    }

    /**
     * One listener serves both the title back view and the confirm view, and the view id tells
     * them apart.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.TextView_title) {
            finish();
        } else if (id == R.id.confirm_change) {
            validateAndSubmit();
        }
    }

    //校验和提交
    private void validateAndSubmit() {
        // The checks run in order and the first failing one returns with a toast; for example, a
        // new password "pass01" with a confirmation "pass02" stops at the mismatch check before
        // any character checks run.
        String oldPassword = oldPasswordEdit.getText().toString(); //原密码
        String newPassword = newPasswordEdit.getText().toString(); //新密码
        String confirmPassword = confirmPasswordEdit.getText().toString();//确认密码

        //不能为空
        if (StringUtils.isEmpty(oldPassword)) {
            AppInitHelper.showToast("请输入原来的密码");
            return;
        } else if (StringUtils.isEmpty(newPassword)) {
            AppInitHelper.showToast("");
            return;
        } else if (!StringUtils.isEqual(newPassword, confirmPassword)) {
            // The mismatch check also catches an empty confirmation, since the new password is
            // already known to be non-empty at this point.
            AppInitHelper.showToast("两次新密码输入不一致");
            return;
        } else if (containsChinese(oldPassword)) {
            AppInitHelper.showToast("");
            return;
        } else if (containsChinese(newPassword)) {
            AppInitHelper.showToast("");
            return;
        } else if (containsChinese(confirmPassword)) {
            AppInitHelper.showToast("");
            return;
        } else if (!StringUtils.isValidPassword(newPassword)) {
            AppInitHelper.showToast("新的密码长度不符合");
        } else if (StringUtils.isEqual(oldPassword, newPassword)) {
            AppInitHelper.showToast("原密码和新密码不能设为一样，请重试！");
        } else if (confirmPassword.length() < 6 && confirmPassword.length() > 16) {
            AppInitHelper.showToast("密码由6-16位英文字母，数字组成");
        } else {
            changePassword();
        }
    }

    //密码是否包含中文
    private boolean containsChinese(String password) {
        // Scans every character and returns true if StringUtils.isChinese accepts any one of them;
        // "ab中" gives true and an empty string gives false.
        boolean contain = false;
        for (int i = 0; i < password.length(); i++) {
            if (StringUtils.isChinese(password.charAt(i))) {
                contain = true;
            }
        }
        return contain;
    }

    //修改密码
    private void changePassword() {
        // Shown before the request starts; both callbacks dismiss it, whatever the outcome.
        loadingDialog.show();
        // The fields are read again here rather than passed in, so they hold what the user sees at
        // submit time, already checked by validateAndSubmit.
        String oldPassword = oldPasswordEdit.getText().toString();
        String newPassword = newPasswordEdit.getText().toString();
        PreferenceStore preferenceStore = new PreferenceStore("UserAccount");
        // The account phone number is read from the UserAccount preference store under the key
        // userName and sent along with both passwords.
        String phoneNum = preferenceStore.getValue("userName");

        new LoginApi().changePassword(oldPassword, newPassword, phoneNum, new ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                loadingDialog.dismiss();
                AppInitHelper.showToast(ChangePasswordActivity.this, "密码修改成功，下次登录请使用新密码");
                // Overwrites the saved password in the UserAccount store before the screen closes.
                new PreferenceStore("UserAccount").savePassword("");
                finish();
            }

            @Override
            public void onError(int statusCode, String data) {
                loadingDialog.dismiss();
                // Error handling is handed off with code 10, together with the server status and
                // body.
                NetworkResponseHandler.handleResponse(10, ChangePasswordActivity.this, statusCode, data);
            }
        });
    }
}
