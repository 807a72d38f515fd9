/*
 * Exercises the main control screen, its bottom popup menu, the dashboard and AutoListView under
 * Robolectric, against the server provided by ControlTestBase. Tests sign in or seed an owned car
 * and open MainActivity. They then check AppContext.loginType and the gate dialog, the orders the
 * server relayed to the car, the sounds played, and the drawable ids on the buttons and car
 * picture. Commands and status reads complete asynchronously, and some follow delays, so tests
 * call later and poll with waitFor before asserting. Private members such as soundPlayer and
 * bottomPopup are reached by reflection through field.
 */
package com.rendania.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mh.library.network.RequestParams;
import com.rendania.ControlTestBase;
import com.rendania.app.AppContext;
import com.rendania.jvdian.R;
import com.rendania.util.PreferenceStore;
import com.rendania.view.AutoListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.cloud.CloudServer;
import standin.cloud.ControlPaths;

public class MainControlTest extends ControlTestBase {

    @Test
    public void loadsTheChosenCarAndOpensControlForAPaidCar() {
        // A paid, owned car gives loginType 0, and then no gate prompt may be showing.
        ownCar(true);
        MainActivity main = openMain();
        assertEquals(0, AppContext.loginType);
        assertEquals("京A12345", ((TextView) main.findViewById(R.id.car_card)).getText().toString());
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // Either no dialog was ever created, or the latest one is not showing.
        assertTrue(prompt == null || !prompt.isShowing());
    }

    @Test
    public void eachGateStateShowsItsPromptLeadingWhereTheCodeSays() {
        // 无车
        signIn("nocar", "123456", "13800000001");
        // Each gate case signs in a fresh user whose state yields the next loginType, from 1 to 5.
        // assertGate then checks the message and where the positive button leads.
        assertGate(1, "未增加车辆，是否前往增加？", AddCar.class);
        // 未绑定设备
        signIn("nodevice", "123456", "13800000002");
        // The car has an empty device id, which gives gate 2.
        server.addCar("nodevice", "京A00002", "");
        assertGate(2, "未绑定设备，是否前往绑定？", BindCarManage.class);
        // 服务过期：控车被拦下，提示充值
        signIn("expired", "123456", "13800000003");
        CloudServer.Car expired = server.addCar("expired", "京A00003", "HW0003");
        MainActivity main = assertGate(3, "服务已过期   (服务已暂停使用)", PayActivity.class);
        // In the expired state, arming shows the same expired message instead of sending. The
        // empty orders list below proves nothing reached the car.
        click(main, R.id.btn_fortification);
        assertEquals("服务已过期   (服务已暂停使用)", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(orders(expired).isEmpty());
        // 未选中车辆
        server.addCar("nochoice", "京A00004", "HW0004");
        // signIn returns the user record. Blanking chosenVehicle makes the car unchosen, which
        // gives gate 4.
        signIn("nochoice", "123456", "13800000004").chosenVehicle = "";
        assertGate(4, "未选中车辆，是否前往选中？", CarManageUI.class);
        // 车主未授权
        CloudServer.Car shared = server.addCar("nodevice", "京A00005", "HW0005");
        server.setPaid(shared.id(), true);
        // The car is paid, so gate 3 does not apply. With the entry "0" for the guest, the guest
        // lands in gate 5, which has no target activity.
        shared.users.put("guest", "0");
        signIn("guest", "123456", "13800000005").chosenVehicle = shared.id();
        assertGate(5, "您选中的车辆未被车主授权使用", null);
    }

    /**
     * Opens the main screen and checks the loginType and the latest alert's message. When a target
     * is given, it taps the positive button, runs later(0) so posted work runs, and checks the
     * class of the next started activity. It returns the screen for further checks.
     */
    private MainActivity assertGate(int loginType, String message, Class<?> target) {
        MainActivity main = openMain();
        assertEquals(loginType, AppContext.loginType);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(prompt).getMessage().toString());
        if (target != null) {
            prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            later(0);
            assertEquals(target, nextStarted(main));
        }
        return main;
    }

    @Test
    public void statusRefreshFillsTheIconsAndTheCarPicture() {
        CloudServer.Car car = ownCar(true);
        JsonObject status = ControlPaths.status(car);
        // Every listed status key is set to "1". Waiting for the trunk icon marks the refresh as
        // applied, and the remaining assertions then read the same status.
        for (String key : new String[]{"isInDefend", "lock", "engine", "ignitionSwitch", "trunk", "leftFrontDoor", "leftFrontWin", "smallLight"}) {
            status.addProperty(key, "1");
        }
        // A voltage of 11.2 leads to the red voltage background asserted below.
        ControlPaths.position(car).addProperty("voltage", "11.2");
        MainActivity main = openMain();
        waitFor("status shown", () -> icon(main.findViewById(R.id.btn_trunk)) == R.drawable.home_btn_trunk_open_sel);
        assertEquals(R.drawable.online, icon(main.findViewById(R.id.online)));
        assertEquals("Online", ((TextView) main.findViewById(R.id.tv_online)).getText().toString());
        assertEquals(R.drawable.gps_online, icon(main.findViewById(R.id.gps)));
        assertEquals(R.drawable.voltage_red, background(main.findViewById(R.id.voltage)));
        assertEquals("11.2", ((TextView) main.findViewById(R.id.tv_voltage)).getText().toString());
        assertEquals(R.drawable.btn_car_start_on_sel, icon(main.findViewById(R.id.btn_start)));
        assertEquals(R.drawable.home_btn_fortification_on_sel, icon(main.findViewById(R.id.btn_fortification)));
        assertEquals(R.drawable.trunk_open, background(main.findViewById(R.id.trunk)));
        // leftFrontDoor and leftFrontWin both set gives the combined door-with-window picture. The
        // right front door, never set, shows closed.
        assertEquals(R.drawable.left_front_door_open_with_window, background(main.findViewById(R.id.left_front_door)));
        assertEquals(R.drawable.right_front_door_close, background(main.findViewById(R.id.right_front_door)));
        assertEquals(R.drawable.car_light, background(main.findViewById(R.id.car_light)));
    }

    @Test
    public void eachCommandIsSentPlaysItsPromptsAndTheResultIsShown() {
        CloudServer.Car car = ownCar(true);
        MainActivity main = openMain();
        ImageView fortify = main.findViewById(R.id.btn_fortification);

        click(main, R.id.btn_fortification);
        // Each command is recognised by its send prompt and callback sound each being heard
        // exactly once.
        waitFor("armed", () -> heard(R.raw.send_out61) == 1 && heard(R.raw.call_back17) == 1);
        // orders(car) lists what the server relayed. Arming relayed exactly one order, lock "0".
        assertEquals("[{\"lock\":\"0\"}]", orders(car).toString());
        // The lock sound is checked on the sound pool behind the SoundPlayer field.
        assertTrue(shadowOf(pool((com.rendania.util.SoundPlayer) field(main, "soundPlayer"))).wasResourcePlayed(R.raw.carlocked));
        assertEquals(R.drawable.home_btn_fortification_on_sel, icon(fortify));
        // Records the status read count so the wait below needs a read made after later(30), which
        // shows lock "1" while the icon stays armed.
        long reads = requests("vehicle/status");
        later(30);
        waitFor("status read back", () -> requests("vehicle/status") > reads && "1".equals(AppContext.carStatusMessage.getLock()));
        assertEquals(R.drawable.home_btn_fortification_on_sel, icon(fortify));

        click(main, R.id.btn_disarm);
        waitFor("disarmed", () -> heard(R.raw.send_out62) == 1 && heard(R.raw.call_back18) == 1);
        assertEquals(R.drawable.home_btn_disarm_on_sel, icon(main.findViewById(R.id.btn_disarm)));

        click(main, R.id.btn_trunk);
        // The trunk command is only sent after the dialog's OK is tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_trunk_dialog_ok).performClick();
        waitFor("trunk open", () -> heard(R.raw.send_out63) == 1
                && icon(main.findViewById(R.id.btn_trunk)) == R.drawable.home_btn_trunk_open_sel);

        click(main, R.id.btn_start);
        Dialog start = ShadowDialog.getLatestDialog();
        ((SeekBar) start.findViewById(R.id.seekbar_send_time)).setProgress(2);
        assertEquals("15", ((TextView) start.findViewById(R.id.tv_car_misfire_time)).getText().toString());
        start.findViewById(R.id.tv_start_off_ensure).performClick();
        waitFor("engine on", () -> heard(R.raw.send_out64) == 1 && heard(R.raw.call_back42) == 1);
        assertEquals(15, car.state.get("runMinutes"));
        assertEquals(R.drawable.btn_car_start_on_sel, icon(main.findViewById(R.id.btn_start)));
        later(3);
        // After later(3) the app relays a requestData order asking the device to report.
        waitFor("device asked to report", () -> orders(car).contains("{\"requestData\":\"1\"}"));

        // Tapping start while the engine runs opens the stop form of the dialog, with its off hint
        // visible.
        click(main, R.id.btn_start);
        Dialog stop = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, stop.findViewById(R.id.tv_car_off_hint).getVisibility());
        stop.findViewById(R.id.tv_start_off_ensure).performClick();
        waitFor("engine off", () -> heard(R.raw.send_out65) == 1 && heard(R.raw.call_back44) == 1);
        assertEquals(R.drawable.btn_car_start_sel, icon(main.findViewById(R.id.btn_start)));
        // The server's engine status is now "0", matching the stop icon.
        assertEquals("0", ControlPaths.status(car).get("engine").getAsString());

        // 寻车按钮被隐藏，其监听仍在
        click(main, R.id.btn_panic);
        // The panic listener still shows the flash light and relays a findCar order.
        waitFor("lights flash", () -> main.findViewById(R.id.flash_light).getVisibility() == View.VISIBLE);
        assertTrue(orders(car).contains("{\"findCar\":\"1\"}"));
    }

    @Test
    public void aRepeatedTapWithinThreeSecondsReplaysTheLastResultInsteadOfSending() {
        CloudServer.Car car = ownCar(true);
        // onlineState "0" makes the first tap fail with the poor-signal toast and send_out66.
        ControlPaths.position(car).addProperty("onlineState", "0");
        MainActivity main = openMain(false);
        click(main, R.id.btn_fortification);
        waitFor("refused", () -> heard(R.raw.send_out66) == 1);
        assertEquals("网络信号差、请等待一分钟", ShadowToast.getTextOfLatestToast());
        click(main, R.id.btn_fortification);
        // The second tap within three seconds replays send_out66 without a second controls
        // request.
        assertEquals(2, heard(R.raw.send_out66));
        assertEquals(1, requests("vehicle/controls"));
    }

    @Test
    public void demoModeChangesTheIconsLocallyAndSendsNothing() {
        signIn("visitor", "123456", "13800000009");
        MainActivity main = openMain();
        // The visitor has no car. The neutral button of the gate dialog switches to demo mode.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        later(0);
        assertTrue(AppContext.isDemoMode);

        click(main, R.id.btn_fortification);
        // After later(3) the demo result is applied. Sounds and icons change, and the controls
        // request count at the end stays 0.
        later(3);
        assertEquals(1, heard(R.raw.send_out61));
        assertEquals(1, heard(R.raw.call_back17));
        assertEquals(R.drawable.home_btn_fortification_on_sel, icon(main.findViewById(R.id.btn_fortification)));

        click(main, R.id.btn_trunk);
        later(3);
        assertEquals(R.drawable.home_btn_trunk_open_sel, icon(main.findViewById(R.id.btn_trunk)));
        assertEquals(R.drawable.trunk_open, background(main.findViewById(R.id.trunk)));

        click(main, R.id.btn_start);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_start_off_ensure).performClick();
        later(3);
        assertEquals(1, heard(R.raw.call_back42));
        assertEquals(R.drawable.btn_car_start_on_sel, icon(main.findViewById(R.id.btn_start)));
        assertEquals(0, requests("vehicle/controls"));
    }

    @Test
    public void bottomMenuOpensByTapOrFlingAndEachEntryFollowsTheGateAndOwnerRules() {
        ownCar(true);
        MainActivity main = openMain();
        // The bottom popup is created with the screen and is read by reflection, so the same
        // instance is checked after the tap and the fling.
        PopupWindow menu = (PopupWindow) field(main, "bottomPopup");
        click(main, R.id.pull_up_btn);
        assertTrue(menu.isShowing());
        // Each entry starts its activity directly for a paid owner.
        menuItem(menu, R.id.btn_timing_start);
        assertEquals(TimingStartListActivity.class, nextStarted(main));
        menuItem(menu, R.id.btn_bottom_carmanage);
        assertEquals(CarManageUI.class, nextStarted(main));
        menu.dismiss();
        // An upward fling over the screen opens the same menu as the pull-up button.
        fling(main);
        assertTrue(menu.isShowing());

        // 非车主：车主功能只提示
        CloudServer.Car shared = server.cars.values().iterator().next();
        shared.users.put("guest", "1");
        signIn("guest", "123456", "13800000005").chosenVehicle = shared.id();
        MainActivity guest = openMain();
        menuItem((PopupWindow) field(guest, "bottomPopup"), R.id.btn_bottom_remote);
        assertEquals("您不是选中车辆的车主，不能使用此功能！", ShadowToast.getTextOfLatestToast());
        // The remote entry is refused with a toast and starts nothing.
        assertNotEquals(RemoteListActivity.class, nextStarted(guest));

        // 服务过期：续费可进，其它提示充值
        server.setPaid(shared.id(), false);
        // The unpaid car puts the screen in the expired state. Info search then shows the expired
        // message, while the pay entry still opens PayActivity.
        MainActivity expired = openMain();
        PopupWindow expiredMenu = (PopupWindow) field(expired, "bottomPopup");
        menuItem(expiredMenu, R.id.btn_car_info_search);
        assertEquals("服务已过期   (服务已暂停使用)", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        menuItem(expiredMenu, R.id.btn_bottom_pay);
        assertEquals(PayActivity.class, nextStarted(expired));
    }

    private static void menuItem(PopupWindow menu, int id) {
        menu.getContentView().findViewById(id).performClick();
    }

    private static void fling(MainActivity main) {
        // All four events share one downTime. Y falls 200 px every 20 ms, so the gesture moves 600
        // px upward in 60 ms.
        long t = SystemClock.uptimeMillis();
        main.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 800, 0));
        main.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 600, 0));
        main.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 200, 400, 0));
        main.onTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 200, 200, 0));
    }

    @Test
    public void logoutSendsTheChoiceClearsThePasswordAndRestartsAtLogin() {
        ownCar(true);
        MainActivity main = openMain();
        // The token is captured first because logout empties RequestParams.token, as asserted
        // below.
        String token = RequestParams.token;
        menuItem((PopupWindow) field(main, "bottomPopup"), R.id.btn_bottom_logout);
        // The "no" answer makes the logout request carry clearBind=0. Completion is detected
        // through the stored password becoming empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_logout_no).performClick();
        waitFor("logged out", () -> "".equals(new PreferenceStore("UserAccount").getValue("password")));
        // The log is searched while holding its lock, so server handling cannot append while it is
        // being streamed.
        synchronized (server.log) {
            assertTrue(server.log.stream().anyMatch(l -> l.startsWith("logout?") && l.contains("clearBind=0") && l.contains("token=" + token)));
        }
        assertEquals("", RequestParams.token);
        // After logout the app restarts at GuideActivity.
        assertEquals(GuideActivity.class, nextStarted(main));
    }

    @Test
    public void dashboardShowsFuelRangeRpmSpeedAndFuelLeftFromPositions() {
        ownCar(true);
        // The dashboard reads the device id from AppContext.userCarsMessage. The values below come
        // from the positions the server holds for that device.
        AppContext.userCarsMessage.setVehicleHWId("HW0001");
        DashBoardActivity dash = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        later(3);
        TextView fuel = dash.findViewById(R.id.tv_average_oil_icon);
        waitFor("dashboard filled", () -> fuel.getText().toString().equals("8.5L/100km"));
        assertEquals("420.0km", ((TextView) dash.findViewById(R.id.tv_mileage_icon)).getText().toString());
        assertEquals("0", ((TextView) dash.findViewById(R.id.tv_rev_speed)).getText().toString());
        assertEquals("0", ((TextView) dash.findViewById(R.id.tv_hour_speed)).getText().toString());
        assertEquals("35.0L", ((TextView) dash.findViewById(R.id.tv_oil_mass)).getText().toString());
    }

    @Test
    public void autoListLoadsPageAfterPageAndEndsEachPullRefresh() {
        // A plain Activity hosts the AutoListView, so only the list's own paging and refresh logic
        // is exercised.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AutoListView list = new AutoListView(host);
        // One-element arrays let the lambdas count calls.
        int[] loads = new int[1], refreshes = new int[1];
        list.setOnLoadListener(() -> loads[0]++);
        list.setOnRefreshListener(() -> refreshes[0]++);
        list.setAdapter(new ArrayAdapter<>(host, android.R.layout.simple_list_item_1, new String[]{"a", "b"}));
        host.setContentView(list);
        // Idling the main looper runs layout, so the footer is on screen when the idle scroll
        // state is reported.
        shadowOf(Looper.getMainLooper()).idle();
        for (int page = 1; page <= 2; page++) { // 滚到底停下，尾部可见：加载下一页
            // An idle scroll with the footer visible fires one load. setResultSize with a full
            // page marks that more pages may follow.
            list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            assertEquals(page, loads[0]);
            list.setResultSize(list.getPageSize());
        }
        // After setLoadEnable(true) and a new layout pass, one more idle scroll gives the third
        // load.
        list.setLoadEnable(true);
        shadowOf(Looper.getMainLooper()).idle();
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(3, loads[0]);
        list.setResultSize(list.getPageSize());

        for (int pull = 1; pull <= 2; pull++) { // 下拉过头松开：刷新，结果到后可再拉
            long t = SystemClock.uptimeMillis();
            // The pull starts with DOWN at y 0 while the list is at its top, then moves 500 px
            // down and lifts. Each release fires exactly one refresh.
            list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 0, 0));
            list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
            list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 1, 0));
            list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 500, 0));
            list.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 500, 0));
            assertEquals(pull, refreshes[0]);
            // A full-page result ends the refresh, so the next loop's pull is counted again.
            list.setResultSize(list.getPageSize());
        }
    }
}
