/*
 * Stand-in for BGAQRCode's ZXingView (cn.bingoogolapple, not served), a camera: a plain view that opens
 * and releases the camera and tells the delegate when it cannot be opened. It shows no preview and
 * decodes no frames; a scanned text reaches the app through the delegate.
 */
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZXingView extends QRCodeView {
    private Camera camera;

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startCamera() {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
        } catch (Exception e) {
            camera = null;
        }
        if (camera == null && mDelegate != null) {
            mDelegate.onScanQRCodeOpenCameraError();
        }
    }

    public void startSpotAndShowRect() {
        // 无预览画面可识别：扫描结果只经 delegate 送达
    }

    public void startSpot() {
    }

    public void stopCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }
}
