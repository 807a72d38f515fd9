/*
 * Collects feedback text and submits it through FeedbackApi. submit trims the input, rejects it
 * when empty, and shows a reusable loading dialog. On the asynchronous result it either closes the
 * screen with a thank-you toast or stays open showing the error message, dismissing the dialog on
 * both paths.
 */
package com.rendania.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.rendania.app.BaseActivity;
import com.rendania.util.OrgCodeUtil;
import com.rendania.util.ResponseCallback;
import com.rendania.jvdian.R;
import com.mh.library.network.api.FeedbackApi;
import com.mh.library.util.AppInitHelper;
import com.mh.library.util.StringUtils;
import com.mh.library.view.dialog.LoadingDialog;

/**
 * 意见反馈：把输入的内容提交到 advice/addAdvice
 */
public class FeedBackActivity extends BaseActivity implements OnClickListener {

    private EditText contentEdit;
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested after super.onCreate but still before setContentView, which is the point the
        // window feature must precede.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.feed_back_activity);

        contentEdit = (EditText) findViewById(R.id.et_feedback_content);
        findViewById(R.id.tv_feedback_submit).setOnClickListener(this);
        findViewById(R.id.TextView_title).setOnClickListener(this);
        ((TextView) findViewById(R.id.TextView_title_center)).setText(com.mh.library.R.string.mh_customer_feedback);
        // Built once with no text and reused for every submit; create makes it cancelable with the
        // back key.
        loadingDialog = LoadingDialog.create(this, "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.TextView_title:
                finish();
                break;
            case R.id.tv_feedback_submit:
                submit();
                break;
            default:
                break;
        }
    }

    private void submit() {
        // Trimming first means input made only of whitespace counts as empty and is rejected.
        String content = contentEdit.getText().toString().trim();
        if (StringUtils.isEmpty(content)) {
            AppInitHelper.showToast(com.mh.library.R.string.input_can_not_empty);
            return;
        }
        loadingDialog.show();
        // Sends the organisation code from OrgCodeUtil.getOrgCodeOrDefault, followed by the fixed
        // "1" and the trimmed text.
        new FeedbackApi().addAdvice(OrgCodeUtil.getOrgCodeOrDefault(), "1", content, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                loadingDialog.dismiss();
                AppInitHelper.showToast("提交成功，感谢您的反馈");
                finish();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // The screen stays open with the input intact, so the user can submit again.
                loadingDialog.dismiss();
                AppInitHelper.showToast(errorMessage);
            }
        });
    }
}
