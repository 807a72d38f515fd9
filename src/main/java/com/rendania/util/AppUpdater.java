/*
 * Asks a remote version service whether the installed build differs and, if so, offers the
 * download link in a dialog. checkUpdate must run first because it stores the context that
 * getVersionName and showUpdateDialog rely on. The fetched URL is cached in apkUrl on this
 * instance, so a later call skips the network and shows the dialog at once. The confirm button
 * opens that URL with ACTION_VIEW.
 */
package com.rendania.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import com.rendania.app.AppContext;
import com.rendania.view.UpdateDialog;
import com.mh.library.network.api.AppVersionApi;
import com.mh.library.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdater {
    private Context context;
    private String apkUrl;
    private UpdateDialog dialog;

    /**
     * The flag is set before the request, so it reads true even when the request fails or finds no
     * update.
     */
    public void checkUpdate(Context context,String updateMessage){
        AppContext.isUpdateChecked = true;
        this.context = context;
        if (!StringUtils.isEmpty(apkUrl)){
            showUpdateDialog(updateMessage);
        }else{
            AppVersionApi appVersionApi = new AppVersionApi();
            appVersionApi.getAppVersion("YOUR_APP_ID", "android",new ResponseCallback() {
                @Override
                public void onSuccess(String content) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        // Only prompt when the server version differs from the installed one
                        if (!StringUtils.isEqual(jsonObject.getString("appVersion"),getVersionName())){
                            // Names are compared as plain strings, so a server version lower than
                            // the installed one also triggers the prompt.
                            apkUrl = jsonObject.getString("appUrl");
                            showUpdateDialog(updateMessage);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(int statusCode, String content) {

                }
            });
        }

    }

    /**
     * Returns "" when the package lookup fails. That value differs from any non-empty server
     * version, so the prompt is shown.
     */
    public String getVersionName(){
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The dialog is created once per instance and reused. Its texts are set after show; an empty
     * updateMessage falls back to the generic title and question.
     */
    public void showUpdateDialog(String updateMessage) {
        if (dialog == null)
            dialog = new UpdateDialog(context);
        dialog.show(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Uri uri = Uri.parse(apkUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        if (!StringUtils.isEmpty(updateMessage)){
            dialog.titleView.setText("更新");
            dialog.contentView.setText(updateMessage);
        }else {
            dialog.titleView.setText("有更新版本，请更新");
            dialog.contentView.setText("是否马上更新？");
        }
        dialog.confirmButton.setText("马上更新");
        dialog.cancelButton.setText("以后再说");
    }
}
