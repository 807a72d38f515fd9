/*
 * Application subclass that runs once per process. onCreate stores the application as a static
 * context and starts AppBootstrap. The static fields act as process-wide session state that
 * activities read and write, and the sound manager is built lazily from the stored context.
 */
package com.rendania.app;

import android.app.Application;
import android.content.Context;

import com.rendania.util.SoundManager;
import com.mh.library.AppBootstrap;
import com.mh.library.bean.AppConfigureBean;
import com.mh.library.bean.CarStatusMessage;
import com.mh.library.bean.TerminalStatus;
import com.mh.library.bean.UserCarsMessage;
import com.mh.library.bean.UserMessage;
import com.mh.library.bean.VoiceStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用程序启动，预加载相关类
 */
public class AppContext extends Application {

    private static SoundManager soundManager;
    public static boolean isTokenValid;
    /**
     * Set to true by BaseActivity after it launches the gesture verification screen.
     */
    public static boolean isGestureVerifyPending;
    public static boolean isMainScreenOpen;
    public static boolean isDemoMode;
    public static boolean isUpdateChecked;
    public static boolean carListLoaded;
    public static boolean isNeedFirstGesture;
    public static int loginType;
    public static int lowVoltageReminderCount;

    public static String gpsFlag;
    public static String registrationId;
    /**
     * Read by BaseActivity: while this is empty, starting an activity may trigger gesture
     * verification.
     */
    public static String password;
    public static String pushAlert;

    public static Context context;

    public static UserCarsMessage userCarsMessage = new UserCarsMessage();
    public static UserMessage userMessage = new UserMessage();
    public static CarStatusMessage carStatusMessage = new CarStatusMessage();
    public static List<VoiceStatus> voiceStatuses = new ArrayList<>();
    public static List<UserCarsMessage> userCarsList = new ArrayList<>();
    public static AppConfigureBean appConfigure = new AppConfigureBean();
    public static List<TerminalStatus> terminalStatuses = new ArrayList<>();


    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before AppBootstrap.init and before any activity starts, so code that uses
        // context after this point sees a non-null value.
        context = this;
        AppBootstrap.init(this);
    }

    /**
     * 懒加载的共享实例
     *
     * @return
     */

    public static SoundManager getSoundManager() {
        // Created on the first call and reused afterwards. It needs context, so it must not be
        // called before onCreate has run.
        if (soundManager == null) {
            soundManager = new SoundManager(context);
        }

        return soundManager;
    }
}
