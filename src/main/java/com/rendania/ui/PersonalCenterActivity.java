/*
 * Shows the signed-in user's name, bound mobile number, app version and avatar, links to payment
 * history and an about page, and lets the user replace the avatar. Replacing it runs as a chain:
 * permissions are requested, a bottom menu opens the image picker for the album or the camera,
 * onActivityResult decodes the first picked file into avatarBitmap, and uploadAvatar fetches an
 * upload token, uploads the bitmap as PNG through the Qiniu UploadManager and saves the new
 * address with the server. Only after that last save succeeds are AppContext.userMessage and the
 * shown image updated, and every path that ends the chain dismisses uploadDialog.
 */
package com.rendania.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.rendania.app.AppContext;
import com.rendania.app.BaseActivity;
import com.rendania.util.NetworkResponseHandler;
import com.rendania.util.OrgCodeUtil;
import com.rendania.util.ResponseCallback;
import com.rendania.jvdian.R;
import com.rendania.view.CircleImageView;
import com.mh.library.network.api.UploadApi;
import com.mh.library.util.AppInitHelper;
import com.mh.library.util.StringUtils;
import com.mh.library.util.image.ImageLoader;
import com.mh.library.view.BottomPopupMenu;
import com.mh.library.view.dialog.LoadingDialog;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalCenterActivity extends BaseActivity implements
        OnClickListener {
    /**
     * Inflated by hand and passed to setContentView before initViews, which is why the
     * findViewById calls there find their views.
     */
    private View rootView;
    private TextView titleView;
    private TextView titleCenterView;
    private TextView phoneView;
    private TextView versionView;

    private TextView payHistoryView;
    private TextView aboutView;
    private TextView bindPhoneView;


    private CircleImageView avatarView;

    /**
     * Key returned by the storage service for the last upload; the upload callback sets it and the
     * save callback builds the new head URI from it.
     */
    private String avatarKey;
    /**
     * Decoded picture waiting to be uploaded; it must stay set until the save succeeds, because
     * the upload compresses it and the save callback shows it.
     */
    private Bitmap avatarBitmap;
    /**
     * Recreated by showUploadDialog for each upload and dismissed by every path that ends the
     * upload.
     */
    private Dialog uploadDialog = null;
    private Dialog logoutDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootView = getLayoutInflater().inflate(
                R.layout.activity_personal_center, null);
        setContentView(rootView);
        initViews();
    }


    private void initViews() {
        titleView = (TextView) findViewById(R.id.TextView_title);
        titleView.setOnClickListener(this);
        titleCenterView = (TextView) findViewById(R.id.TextView_title_center);
        titleCenterView.setText("个人中心");
        titleCenterView.setVisibility(View.VISIBLE);

        avatarView = (CircleImageView) findViewById(R.id.iv_picture);
        avatarView.setOnClickListener(this);

        phoneView = (TextView) findViewById(R.id.tv_person_phone);
        // Name and mobile are read from AppContext.userMessage, which must already be set when
        // this screen opens.
        phoneView.setText(AppContext.userMessage.getUserName());
        bindPhoneView = (TextView) findViewById(R.id.tv_bind_phone_number);
        bindPhoneView.setText(AppContext.userMessage.getMobile());
        versionView = (TextView) findViewById(R.id.tv_version_info);
        versionView.setText("当前版本     " + getVersionName());
        payHistoryView = (TextView) findViewById(R.id.tv_pay_history);
        payHistoryView.setOnClickListener(this);
        aboutView = (TextView) findViewById(R.id.tv_about_us);
        aboutView.setOnClickListener(this);

        // Shows the stored head URI in avatarView, passing R.drawable.jvdian_icon along to
        // ImageLoader.
        ImageLoader.display(this,AppContext.userMessage.getHeadUri(), R.drawable.jvdian_icon, avatarView);

        createLogoutDialog();
    }

    /*
     * 获取版本名称
     */
    public String getVersionName() {
        // Starts empty, so a failed package lookup returns an empty string, not null.
        String versionName = "";
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    getPackageName(), 0);
            versionName = packageInfo.versionName;

        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }


    private void createLogoutDialog() {
        // Any earlier dialog is dismissed and dropped before a new one is made, so the field
        // references at most one instance.
        if (logoutDialog != null) {
            logoutDialog.dismiss();
            logoutDialog = null;
        }
        logoutDialog = LoadingDialog
                .create(PersonalCenterActivity.this, "注销登录..");
    }

    private void showUploadDialog() {
        // Same replace pattern as the logout dialog, except that the new dialog is shown at once,
        // with a fresh one for each upload.
        if (uploadDialog != null) {
            uploadDialog.dismiss();
            uploadDialog = null;
        }
        uploadDialog = LoadingDialog.create(PersonalCenterActivity.this,
                "上传头像，请稍候");
        uploadDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.TextView_title:// 顶部返回按钮
                finish();
                break;

            case R.id.iv_picture:// 头像
                // The picker opens only when all three permissions are granted; if any is denied,
                // the user gets a toast and nothing else happens.
                AndPermission.with(this).runtime()
                        .permission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> data) {
                                showPhotoChooser();
                            }
                        }).onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        AppInitHelper.showToast("修改头像需要拍照和文件权限");
                    }
                }).start();



                break;
            case R.id.tv_pay_history:// 充值历史
                openActivity(PayHistoryActivity.class);
                break;

            case R.id.tv_about_us:// 关于我们
                openActivity(AboutActivity.class);
                break;


        }
    }

    private void showPhotoChooser() {
        BottomPopupMenu popupMenu = new BottomPopupMenu(this);
        popupMenu.addButton("从相册选取", new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonalCenterActivity.this,
                        ImageGridActivity.class);
                // Request code 2 marks the album path and 1 the camera path; onActivityResult
                // accepts only these two.
                startActivityForResult(intent, 2);
            }
        }).addButton("拍照", new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonalCenterActivity.this,
                        ImageGridActivity.class);
                // This path differs from the album path only by the "TAKE" extra set to true and
                // its request code.
                intent.putExtra("TAKE", true);
                startActivityForResult(intent, 1);
            }
        }).show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1004 is handled; any other result code is ignored without a message.
        if (resultCode == 1004) {
            if (data != null && (requestCode == 2 || requestCode == 1)) {
                // The picker returns its chosen items as a serializable list under
                // "extra_result_items", and only the first item's path is used.
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                avatarBitmap = null;
                // Decoding can fail through a null or empty list or a file BitmapFactory cannot
                // read; the exception is printed and avatarBitmap then stays null.
                try {
                    avatarBitmap = BitmapFactory.decodeFile(images.get(0).path);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The upload starts only with a decoded bitmap; when decoding fails here, the
                    // user sees no message.
                    if (avatarBitmap != null) {
                        uploadAvatar();
                    }
                }

            } else {
                // Reached when the result has no data or came from a request code other than 1 or
                // 2.
                Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void uploadAvatar() {
        // Shown before the token request, so the one dialog covers all three network steps.
        showUploadDialog();
        new UploadApi().getUploadToken(
                OrgCodeUtil.getOrgCodeOrDefault(), new ResponseCallback() {

                    @Override
                    public void onSuccess(String result) {
                        com.mh.library.util.LogUtils.info("获取上传Token成功", "");
                        try {
                            ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
                            // PNG is lossless, so the quality argument 100 does not change the
                            // bytes.
                            avatarBitmap.compress(CompressFormat.PNG, 100,
                                    byteArray);
                            byteArray.flush();
                            byteArray.close();
                            byte[] data = byteArray.toByteArray();
                            // The upload key is the user name, then a 17-digit timestamp running
                            // from year to milliseconds, then ".png", so two uploads by one user a
                            // millisecond apart get different keys.
                            String timeStamp = new SimpleDateFormat(
                                    "yyyyMMddHHmmssSSS").format(new Date(System
                                    .currentTimeMillis()));
                            String filePath = AppContext.userMessage.getUserName()
                                    + timeStamp + ".png";
                            UploadManager uploadManager = new UploadManager();
                            // The final null passes no upload options; the handler receives the
                            // stored key, the response info and the JSON body.
                            uploadManager.put(data, filePath, result,
                                    new UpCompletionHandler() {
                                        @Override
                                        public void complete(String key,
                                                             ResponseInfo info, JSONObject response) {
                                            com.mh.library.util.LogUtils.debug("qiniu",
                                                    key + ",\r\n " + info
                                                            + ",\r\n " + response);
                                            // A failed upload delivers no response body
                                            if (response == null) {
                                                if (uploadDialog != null) {
                                                    uploadDialog.dismiss();
                                                }
                                                return;
                                            }
                                            try {
                                                // The new head URI is built from the key in the
                                                // response body, not from the filePath that was
                                                // sent.
                                                avatarKey = response.getString("key");
                                                // Saves with the user id as text, the current head
                                                // URI from index 31 onward (or an empty string when
                                                // there is none) and the full new address formed
                                                // from the fixed prefix and avatarKey.
                                                new UploadApi().saveUploadedFile(
                                                        AppContext.userMessage.getId()
                                                                + "",
                                                        StringUtils
                                                                .isEmpty(AppContext.userMessage
                                                                        .getHeadUri()) ? "" : AppContext.userMessage
                                                                .getHeadUri().substring(31),
                                                        "http://resource.imgcdn.example/"
                                                                + avatarKey,new ResponseCallback() {
                                                            @Override
                                                            public void onSuccess(
                                                                    String result) {
                                                                if (uploadDialog != null) {
                                                                    uploadDialog.dismiss();
                                                                }

                                                                com.mh.library.util.LogUtils.info(
                                                                        "保存图片成功",
                                                                        result);
                                                                com.mh.library.util.LogUtils.info(
                                                                        "用户信息",
                                                                        AppContext.userMessage
                                                                                .toString());
                                                                // The shared user record and the avatar view change
                                                                // only after the server confirms the save, so a
                                                                // failed save leaves the old avatar everywhere.
                                                                AppContext.userMessage
                                                                        .setHeadUri("http://resource.imgcdn.example/"
                                                                                + avatarKey);
                                                                com.mh.library.util.LogUtils.info(
                                                                        "用户信息",
                                                                        AppContext.userMessage
                                                                                .toString());
                                                                // Shows the bitmap already decoded instead of
                                                                // loading it again from the new address.
                                                                avatarView
                                                                        .setImageBitmap(avatarBitmap);
                                                                AppInitHelper
                                                                        .showToast(
                                                                                PersonalCenterActivity.this,
                                                                                "上传成功");
                                                            }

                                                            @Override
                                                            public void onError(
                                                                    int errorCode,
                                                                    String result) {
                                                                if (uploadDialog != null) {
                                                                    uploadDialog.dismiss();
                                                                }
                                                                // Errors go through NetworkResponseHandler with 40
                                                                // as its first argument, while a token error uses 41
                                                                // below.
                                                                NetworkResponseHandler
                                                                        .handleResponse(
                                                                                40,
                                                                                PersonalCenterActivity.this,
                                                                                errorCode,
                                                                                result);
                                                            }

                                                        });
                                            } catch (JSONException e) {
                                                // A body without a key ends the chain here, with the
                                                // dialog closed and the stack trace printed.
                                                if (uploadDialog != null) {
                                                    uploadDialog.dismiss();
                                                }
                                                e.printStackTrace();
                                            }
                                        }
                                    }, null);
                        } catch (Exception e) {
                            // Any failure while compressing or starting the upload, including a
                            // null avatarBitmap, closes the dialog without a message.
                            if (uploadDialog != null) {
                                uploadDialog.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, String result) {
                        if (uploadDialog != null) {
                            uploadDialog.dismiss();
                        }
                        NetworkResponseHandler.handleResponse(
                                41, PersonalCenterActivity.this,
                                errorCode, result);
                    }
                });
    }
}
