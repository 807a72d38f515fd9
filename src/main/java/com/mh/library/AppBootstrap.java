/*
 * Sets up the app's shared services from the given Application: multidex support, a common helper,
 * the Baidu map SDK, the BLE manager, JPush with debug output off, the network client's context,
 * and Umeng with logging off. It then applies the global image picker settings. Every SDK receives
 * the Application itself rather than an Activity.
 */
package com.mh.library;

import android.app.Application;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.clj.fastble.BleManager;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.view.CropImageView;
import com.mh.library.network.ApiClient;
import com.mh.library.util.AppInitHelper;
import com.mh.library.util.image.ImagePickerLoader;
import com.umeng.commonsdk.UMConfigure;

public class AppBootstrap {

    public static void init(Application application) {
        // Multidex is installed first so that classes in secondary dex files on older Android
        // versions can load for the SDK calls that follow.
        MultiDex.install(application);
        AppInitHelper.init(application);

        SDKInitializer.initialize(application);
        BleManager.getInstance().init(application);
        JPushInterface.setDebugMode(false);
        JPushInterface.init(application);
        ApiClient.setAppContext(application);

        // The null third argument passes Umeng no push secret.
        UMConfigure.init(application, UMConfigure.DEVICE_TYPE_PHONE, null);
        UMConfigure.setLogEnabled(false);

        configureImagePicker();
    }

    // 图片选择器的全局配置：圆形裁剪，尺寸均为 500
    private static void configureImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();

        imagePicker.setImageLoader(new ImagePickerLoader());
        imagePicker.setCrop(true);
        // The picker selects one existing image at a time, with no camera tile, and that image
        // then goes to the cropper.
        imagePicker.setMultiMode(false);
        imagePicker.setShowCamera(false);
        imagePicker.setStyle(CropImageView.Style.CIRCLE);
        imagePicker.setFocusWidth(500);
        imagePicker.setFocusHeight(500);
        imagePicker.setOutPutX(500);
        imagePicker.setOutPutY(500);

    }
}
