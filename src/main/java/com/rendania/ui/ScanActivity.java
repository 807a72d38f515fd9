/*
 * Scans a QR code with the camera and hands the decoded text back to the caller. onCreate sets up
 * the title bar and asks AndPermission for the camera permission. Only on a grant does it register
 * this activity as the ZXingView delegate and start the camera and detection; on a denial it shows
 * a toast and the preview stays off. Decoded text arrives in onScanQRCodeSuccess. The camera is
 * stopped in onStop and released in onDestroy.
 */
package com.rendania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.rendania.app.BaseActivity;
import com.rendania.jvdian.R;
import com.mh.library.util.AppInitHelper;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

/**
 * @explain 扫描
 */
public class ScanActivity extends BaseActivity implements QRCodeView.Delegate {
    private ZXingView zxingView;
    private TextView titleCenterView, titleBackView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        setContentView(R.layout.camera);
        titleCenterView = (TextView) findViewById(R.id.TextView_title_center);
        titleCenterView.setText("扫一扫");
        titleCenterView.setVisibility(View.VISIBLE);
        titleBackView = (TextView) findViewById(R.id.TextView_title);
        titleBackView.setVisibility(View.VISIBLE);
        titleBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScanActivity.this.finish();
            }
        });
        zxingView = (ZXingView) findViewById(R.id.zxingview);
        // The permission request is asynchronous: onCreate returns before either callback runs,
        // and zxingView must already be assigned because the callbacks use it.
        AndPermission.with(this).runtime().permission("android.permission.CAMERA")
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        // The delegate is set before the camera starts so the first decoded result
                        // already reaches onScanQRCodeSuccess.
                        zxingView.setDelegate(ScanActivity.this);
                        zxingView.startCamera();
                        zxingView.startSpotAndShowRect();
                    }
                }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                AppInitHelper.showToast("扫描二维码需要拍照权限");
            }
        }).start();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // An empty result sets nothing; the scanner stays open and scans again.
        if (result.equals("")) {
            AppInitHelper.showToast(ScanActivity.this, "扫描失败请重试");
            // startSpot resumes recognition so another code can be read without leaving the
            // screen.
            zxingView.startSpot();
            return;
        } else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The caller gets the decoded text under the "result" extra with RESULT_OK. Leaving by
            // the back text or a camera error sets no result, so the caller sees RESULT_CANCELED.
            bundle.putString("result", result);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        }
        // A non-empty result closes the scanner.
        finish();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        AppInitHelper.showToast(ScanActivity.this, "打开摄像头失败");
        // The screen closes on a camera failure because nothing else could be scanned here.
        finish();
    }

    @Override
    protected void onStop() {
        zxingView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        zxingView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {

    }
}
