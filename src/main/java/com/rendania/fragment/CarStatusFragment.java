/*
 * Draws a car's doors, windows, tyres, lights and trunk as layered images, driven by broadcasts.
 * Each broadcast copies the global AppContext.carStatusMessage into carStatus, then redraws all
 * parts, or only trunk and lights in demo mode. A panic broadcast instead flashes an animation and
 * plays a sound, and a delayed message hides the flash after four seconds. Views, sound pool and
 * receiver are set up in onCreateView and released in onPause, onDestroyView and onDestroy.
 */
package com.rendania.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rendania.app.AppContext;
import com.rendania.util.CarPromptDialog;
import com.rendania.jvdian.R;
import com.mh.library.bean.CarStatusMessage;
import com.mh.library.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CarStatusFragment extends Fragment {

    private android.media.SoundPool soundPool;
    /**
     * Stream id from the last panic play, kept so onPause can stop that sound.
     */
    private int panicStreamId;
    private View rootView;
    private CarStatusMessage carStatus;
    private ImageView trunkView;
    private ImageView doorView;
    private ImageView flashLightView;
    private AnimationDrawable flashAnimation;

    private List<ImageView> doorViews;
    private List<ImageView> tireViews;
    private List<ImageView> lightViews;

    /**
     * Order is left front, left back, right front, right back, the same order as getDoorStates and
     * getWindowStates.
     */
    private int[] doorIds = new int[]{
            R.id.left_front_door,
            R.id.left_behind_door,
            R.id.right_front_door,
            R.id.right_behind_door,
    };

    /**
     * Two icons per door, open at index 2i and closed at 2i+1, with doors in doorIds order.
     */
    private int[] doorOpenCloseIcons = new int[]{
            R.drawable.left_front_door_open,
            R.drawable.left_front_door_close,
            R.drawable.left_behind_door_open,
            R.drawable.left_behind_door_close,
            R.drawable.right_front_door_open,
            R.drawable.right_front_door_close,
            R.drawable.right_behind_door_open,
            R.drawable.right_behind_door_close,
    };

    /**
     * Same pairing as doorOpenCloseIcons, for doors whose window is open.
     */
    private int[] doorWindowIcons = new int[]{
            R.drawable.left_front_door_open_with_window,
            R.drawable.left_front_door_close_with_window,
            R.drawable.left_behind_door_open_with_window,
            R.drawable.left_behind_door_close_with_window,
            R.drawable.right_front_door_open_with_window,
            R.drawable.right_front_door_close_with_window,
            R.drawable.right_behind_door_open_with_window,
            R.drawable.right_behind_door_close_with_window,
    };

    /**
     * Tyre views in the order left front, left back, right front, right back, matching
     * updateTyres; tireRedIcons shares these indices.
     */
    private int[] tireRedIds = new int[]{
            R.id.left_tire_red1,
            R.id.left_tire_red2,
            R.id.right_tire_red1,
            R.id.right_tire_red2,
    };
    private int[] tireRedIcons = new int[]{
            R.drawable.left_tire_red1,
            R.drawable.left_tire_red2,
            R.drawable.right_tire_red1,
            R.drawable.right_tire_red2,
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views must exist before the receiver is registered, since each broadcast redraws them.
        rootView = inflater.inflate(R.layout.layout1, container, false);
        // Placeholder status until the first broadcast copies the global one in.
        carStatus = new CarStatusMessage();
        initViews();
        initSound();
        registerStatusReceiver();
        return rootView;
    }

    private void initViews() {
        trunkView = (ImageView) rootView.findViewById(R.id.trunk);
        flashLightView = (ImageView) rootView.findViewById(R.id.flash_light);
        // The flash view's background in the layout must be an AnimationDrawable, or this cast
        // throws.
        flashAnimation = (AnimationDrawable) flashLightView.getBackground();
        // Only one light view, matching the single state from getSmallLightStates.
        int[] lightIds = new int[]{
                R.id.car_light,
        };
        doorViews = new ArrayList<ImageView>();
        for (int i = 0; i < doorIds.length; i++) {
            // doorView is only a scratch variable here; the lists keep the views.
            doorView = (ImageView) rootView.findViewById(doorIds[i]);
            doorViews.add(doorView);
        }
        tireViews = new ArrayList<ImageView>();
        for (int i = 0; i < tireRedIds.length; i++) {
            doorView = (ImageView) rootView.findViewById(tireRedIds[i]);
            tireViews.add(doorView);
        }
        lightViews = new ArrayList<ImageView>();
        for (int i = 0; i < lightIds.length; i++) {
            lightViews.add((ImageView) rootView.findViewById(lightIds[i]));
        }
    }

    /**
     * 初始化铃声
     */
    private void initSound() {
        // Up to 10 streams at once, played on the system audio stream.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        // playPanicAlarm plays sound id 1, relying on this being the only sound loaded into the
        // pool.
        soundPool.load(AppContext.context, R.raw.ring, 1);
    }

    /**
     * 初始化车辆各状态
     */
    private void refreshStatus() {
        // When isNoCarStatus returns false, the received status is dropped for a new
        // CarStatusMessage, and the views are drawn from that.
        if (!CarPromptDialog.isNoCarStatus(getActivity())) {
            carStatus = new CarStatusMessage();
        }
        updateDoors();
        updateLights();
        updateTrunk();
        updateTyres();
    }

    /**
     * 胎压：异常的轮胎标红
     */
    private void updateTyres() {
        // Index i of this array lines up with tireViews and tireRedIcons; "1" shows the red icon,
        // and anything else clears the background with 0.
        String[] tyreStates = {carStatus.getLeftFrontTyre(), carStatus.getLeftBackTyre(),
                carStatus.getRightFrontTyre(), carStatus.getRightBackTyre()};
        for (int i = 0; i < tyreStates.length; i++) {
            tireViews.get(i).setBackgroundResource(StringUtils.isEqual(tyreStates[i], "1") ? tireRedIcons[i] : 0);
        }
    }

    /**
     * 灯光
     */
    private void updateLights() {
        List<String> lightStates = getSmallLightStates();
        // Bound by the state list, which holds one entry, so only lightViews[0] is used.
        for (int i = 0; i < lightStates.size(); i++) {
            ImageView view = lightViews.get(i);
            setLightBackground(view, lightStates.get(i));
        }
    }

    /**
     * 门窗
     */
    private void updateDoors() {
        List<String> doorStates = getDoorStates();
        List<String> windowStates = getWindowStates();
        // Door i takes icons 2i and 2i+1; for example the right front door, i=2, uses entries 4
        // and 5 of both icon arrays.
        for (int i = 0; i < doorStates.size(); i++) {
            ImageView view = doorViews.get(i);
            String doorState = doorStates.get(i);
            String windowState = windowStates.get(i);
            int openIcon = doorOpenCloseIcons[2 * i];
            int closeIcon = doorOpenCloseIcons[2 * i + 1];
            int openWindowIcon = doorWindowIcons[2 * i];
            int closeWindowIcon = doorWindowIcons[2 * i + 1];
            updateDoorIcon(view, doorState, windowState, openIcon, closeIcon, openWindowIcon, closeWindowIcon);
        }
    }

    /**
     * 后备箱
     */
    private void updateTrunk() {
        String trunk = carStatus.getTrunk();
        // Only "1" shows the open trunk; "0", null and other values all show the closed image.
        if (StringUtils.isEqual(trunk, "1")) {
            trunkView.setBackgroundResource(R.drawable.trunk_open);
        } else if (StringUtils.isEqual(trunk, "0")) {
            trunkView.setBackgroundResource(R.drawable.trunk);
        } else {
            trunkView.setBackgroundResource(R.drawable.trunk);
        }
    }

    private List<String> getSmallLightStates() {
        List<String> lightStates = new ArrayList<String>();
        String smallLight = carStatus.getSmallLight();
        lightStates.add(smallLight);
        return lightStates;
    }

    private List<String> getDoorStates() {
        List<String> doorStates = new ArrayList<String>();
        doorStates.add(carStatus.getLeftFrontDoor());
        doorStates.add(carStatus.getLeftBackDoor());
        doorStates.add(carStatus.getRightFrontDoor());
        doorStates.add(carStatus.getRightBackDoor());
        return doorStates;
    }

    private List<String> getWindowStates() {
        List<String> windowStates = new ArrayList<String>();
        windowStates.add(carStatus.getLeftFrontWin());
        windowStates.add(carStatus.getLeftBackWin());
        windowStates.add(carStatus.getRightFrontWin());
        windowStates.add(carStatus.getRightBackWin());
        return windowStates;
    }

    private void setLightBackground(ImageView view, String state) {
        // Only "1" lights the view; every other value clears its background.
        if (StringUtils.isEqual(state, "1"))
            view.setBackgroundResource(R.drawable.car_light);
        else if (StringUtils.isEqual(state, "0")) {
            view.setBackgroundResource(0);
        } else
            view.setBackgroundResource(0);
    }

    private void updateDoorIcon(ImageView view, String state, String windowState, int openIcon, int closeIcon,
                                int openWindowIcon, int closeWindowIcon) {
        // Door "1" and window "1" give the open-with-window icon, door "1" alone the open icon,
        // window "1" alone the closed-with-window icon, and neither the plain closed icon.
        if (StringUtils.isEqual(state, "1")) {
            if (StringUtils.isEqual(windowState, "1"))
                view.setBackgroundResource(openWindowIcon);
            else
                view.setBackgroundResource(openIcon);
        } else {
            if (StringUtils.isEqual(windowState, "1"))
                view.setBackgroundResource(closeWindowIcon);
            else
                view.setBackgroundResource(closeIcon);
        }
    }

    private void registerStatusReceiver() {
        IntentFilter filter = new IntentFilter();
        // Every action redraws from the global status except the panic action below.
        filter.addAction("RefreshCarExceptTyreStatus");
        filter.addAction("RefreshCarStatus");
        filter.addAction("CarStatusMessage");
        filter.addAction("ExperienceState");
        filter.addAction("com.rendania.PANIC");
        filter.addAction("RefreshCarTyreStatus");

        getActivity().registerReceiver(statusReceiver, filter);
    }

    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Copied before the action is checked, so even a panic broadcast replaces the local
            // status.
            carStatus = AppContext.carStatusMessage;
            String action = intent.getAction();
            // Panic only starts the alarm and skips redrawing.
            if (StringUtils.isEqual(action, "com.rendania.PANIC")) {
                playPanicAlarm();
                return;
            }
            // In demo mode doors and tyres keep their last images; only trunk and lights are
            // redrawn.
            if (AppContext.isDemoMode) {
                updateTrunk();
                updateLights();
            } else {
                refreshStatus();
            }
        }
    };

    @Override
    public void onDestroy() {
        // Uses the same activity the receiver was registered with in onCreateView.
        getActivity().unregisterReceiver(statusReceiver);
        super.onDestroy();
    }

    /**
     * 播放恐慌提示音
     */
    private void playPanicAlarm() {
        flashLightView.setVisibility(View.VISIBLE);
        flashAnimation.start();
        // Full left and right volume, priority 0, loop 0 so it plays once, normal rate 1.
        panicStreamId = soundPool.play(1, 1, 1, 0, 0, 1);
        // After 4000 ms hideRunnable posts a message with arg1 0, which stops the flash.
        hideHandler.postDelayed(hideRunnable, 4 * 1000);// 4s后隐藏
    }

    Handler hideHandler = new Handler() {
        public void handleMessage(Message msg) {
            // 处理Handler消息，隐藏闪光灯
            if (msg.arg1 == 0) {
                flashAnimation.stop();
                flashLightView.setVisibility(View.INVISIBLE);
            }
        }
    };

    Runnable hideRunnable = new Runnable() {

        @Override
        public void run() {
            Message msg = hideHandler.obtainMessage();
            msg.arg1 = 0;
            hideHandler.sendMessage(msg);
        }
    };

    public void onPause() {
        super.onPause();
        // The delayed hide is cancelled, so a running flash is stopped and hidden here along with
        // its sound.
        hideHandler.removeCallbacks(hideRunnable);
        if (flashAnimation.isRunning()) {
            soundPool.stop(panicStreamId);
            flashAnimation.stop();
            flashLightView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        // The pool is released with the view; the next onCreateView builds a new one in initSound.
        soundPool.release();
        super.onDestroyView();
    }

}
