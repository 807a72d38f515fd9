/*
 * Tests the Bluetooth key screens against BleBox objects placed in a static nearby list, which the
 * app's scan then finds. Before each test, permissions are granted, the shadow adapter is enabled
 * and two boxes are put nearby. A test then connects in one of two ways: by scanning and typing a
 * password, or by opening the screen with a saved name and password while the main screen is
 * flagged open. Device answers are let through by idling the main looper for fixed spans; steps
 * that go through the server or a worker thread are awaited with waitFor instead. Results are read
 * from the box's fields, the screen text, toasts, dialogs and SpUtils.
 */
package com.rendania.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mh.library.bean.UserCarsMessage;
import com.mh.library.util.SpUtils;
import com.rendania.AppTestBase;
import com.rendania.app.AppContext;
import com.rendania.jvdian.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.ble.BleBox;
import standin.cloud.CloudServer;

/** Bluetooth key: connect and verify, auto-reconnect, lock/unlock, learning, password and name of the box. */
public class BleTest extends AppTestBase {

    /**
     * The box the tests connect to. Its fields (password, name, wrongTries, carLocked, learning,
     * received) record what the app did to it.
     */
    private BleBox box;

    @Before
    public void bluetooth() {
        // Grants the Bluetooth and location runtime permissions, so the app's permission checks
        // pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // nearby is static, so it is cleared to drop boxes that a previous test added or changed.
        BleBox.nearby.clear();
        box = new BleBox("JV-0001", "AA:BB:CC:DD:EE:01", "123456");
        BleBox.nearby.add(box);
        // A second box with another password, so the scan list holds two entries, which
        // connectByScan asserts.
        BleBox.nearby.add(new BleBox("JV-0002", "AA:BB:CC:DD:EE:02", "000000"));
        // This static carries over between tests. connectSaved and signedInCar set it to true when
        // a test needs the logged-in path.
        AppContext.isMainScreenOpen = false;
    }

    static void idle(long millis) {
        // Advances the main looper's clock by the given span and runs the delayed tasks that fall
        // within it; work posted to other threads is not run by this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** scans from the screen, taps the first box found and types the password */
    private BLEActivity connectByScan(String password) {
        BLEActivity a = Robolectric.buildActivity(BLEActivity.class).setup().get();
        a.findViewById(R.id.iv_scan_ble).performClick();
        // Confirms the dialog that appears before scanning, through its right button.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_dialog_right_button).performClick();
        // the location permission is checked on a worker thread before the scan starts
        waitFor("the scan", () -> "蓝牙扫描中".equals(text(a, R.id.tv_ble_state)));
        // 3.5 seconds of looper time let the scan finish and show the device popup.
        idle(3500);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.list_device);
        assertEquals(2, list.getAdapter().getCount());
        // Taps row 0. The scan tests expect this row to be the box field, since they check its
        // password and state afterwards.
        shadowOf(list).performItemClick(0);
        idle(100);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_edit_dialog_input)).setText(password);
        input.findViewById(R.id.tv_input_ok).performClick();
        // Two seconds let the connect and the password exchange with the box complete.
        idle(2000);
        return a;
    }

    /** the saved box connects by itself when the screen opens (logged in) */
    private BLEActivity connectSaved() {
        // Stores the box name under "bleName" and the password under the box's MAC. These are the
        // same two entries a scan leaves behind, so the screen has a box to reconnect to when it
        // opens.
        SpUtils.put(RuntimeEnvironment.getApplication(), "bleName", box.name);
        SpUtils.put(RuntimeEnvironment.getApplication(), box.mac, box.password);
        AppContext.isMainScreenOpen = true;
        BLEActivity a = Robolectric.buildActivity(BLEActivity.class).setup().get();
        idle(2000);
        return a;
    }

    /** the screen the activity started, built and shown */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // peek leaves the intent queued, so returnResult can still take it later with
        // getNextStartedActivity.
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** hands the result of the screen started last back to the one that started it */
    private static void returnResult(Activity from, Activity started) {
        // Pops the started intent and delivers the result code and data that the started screen
        // set, as happens when that screen finishes.
        shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivity(), shadowOf(started).getResultCode(),
                shadowOf(started).getResultIntent());
    }

    private CloudServer.Car signedInCar() {
        CloudServer.User u = signIn("bleuser", "abc12345", "13800000004");
        CloudServer.Car car = server.addCar("bleuser", "粤B00001", "HW0004");
        // Links the server's car to this box, so a change the server makes to the car can reach
        // the box.
        car.state.put("bleBox", box);
        // Makes the first car of the server's list the current car in AppContext, as a logged-in
        // session would have it.
        AppContext.userCarsMessage = new Gson().fromJson(server.carList(u).get(0), UserCarsMessage.class);
        AppContext.isMainScreenOpen = true;
        return car;
    }

    @Test
    public void scanConnectsAndVerifiesThePassword() {
        BLEActivity a = connectByScan("123456");
        assertEquals("蓝牙已连接", text(a, R.id.tv_ble_state));
        assertFalse(ShadowToast.showedToast("密码修改失败"));
        assertEquals("JV-0001", SpUtils.get(a, "bleName", ""));
        assertEquals("123456", SpUtils.get(a, box.mac, ""));
    }

    @Test
    public void wrongPasswordIsRefusedAndTheFifthLocksTheBox() {
        BLEActivity a = connectByScan("111111");
        assertEquals("蓝牙密码错误，连接失败!", ShadowToast.getTextOfLatestToast());
        assertEquals("蓝牙未连接", text(a, R.id.tv_ble_state));
        // One wrong password counts one try on the box.
        assertEquals(1, box.wrongTries);
        // Setting the count to four makes the next wrong attempt the fifth, which the box answers
        // with the freeze message.
        box.wrongTries = 4;
        connectByScan("111111");
        assertEquals("密码输入错误5次,冻结剩余时间10分钟", ShadowToast.getTextOfLatestToast());
        // While the box is frozen, even the right password is refused and the connection stays
        // down.
        a = connectByScan("123456");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("密码输入错误5次"));
        assertEquals("蓝牙未连接", text(a, R.id.tv_ble_state));
    }

    @Test
    public void savedBoxReconnectsWhenTheScreenOpens() {
        assertEquals("蓝牙已连接", text(connectSaved(), R.id.tv_ble_state));
    }

    @Test
    public void lockAndUnlockSpendTheOfflineUseCount() {
        BLEActivity a = connectSaved();
        // The flag is dropped after connecting, so lock and unlock go straight to the box and
        // spend the offline use count.
        AppContext.isMainScreenOpen = false;
        // One use is left. The lock spends it (1 to 0), so the unlock is refused with the 10-use
        // dialog and the car stays locked.
        SpUtils.put(a, "bleUseCount", 1);
        a.findViewById(R.id.iv_send_ble_lock).performClick();
        idle(1500);
        assertTrue(box.carLocked);
        assertTrue(text(a, R.id.tv_message).contains("上锁指令执行成功"));
        assertEquals(0, SpUtils.get(a, "bleUseCount", -1));
        a.findViewById(R.id.iv_send_ble_unlock).performClick();
        idle(1500);
        assertTrue(box.carLocked);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_dialog_message))
                .getText().toString().contains("使用次数已达10次"));
        // every frame the app wrote carries its checksum (~ sum of bytes 0..18), or the box would not answer
        for (byte[] frame : box.received) {
            int sum = 0;
            for (int i = 0; i < 19; i++) {
                // Bytes are signed and summed as an int. The cast compares only the low 8 bits,
                // e.g. a sum of 5 needs frame[19] == (byte) ~5 == -6 (0xFA).
                sum += frame[i];
            }
            assertEquals((byte) ~sum, frame[19]);
        }
    }

    @Test
    public void remoteLearningShowsTheInstructions() {
        BLEActivity a = connectSaved();
        a.findViewById(R.id.tv_title_right).performClick();
        BleSetActivity set = next(a, BleSetActivity.class);
        set.findViewById(R.id.tv_remote_learn).performClick();
        // The settings screen's choice reaches the BLE screen only through its result, so the
        // result is handed back by hand before idling.
        returnResult(a, set);
        idle(1500);
        assertTrue(box.learning);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_dialog_message))
                .getText().toString().startsWith("请在5秒内按下遥控器任意键"));
    }

    @Test
    public void passwordChangedOfflineThroughTheBox() {
        BLEActivity a = connectSaved();
        // Offline again after connecting, so the password change goes to the box directly rather
        // than through the server.
        AppContext.isMainScreenOpen = false;
        a.findViewById(R.id.tv_title_right).performClick();
        BleSetActivity set = next(a, BleSetActivity.class);
        set.findViewById(R.id.tv_set_ble_password).performClick();
        BlePasswordActivity pw = next(set, BlePasswordActivity.class);
        ((EditText) pw.findViewById(R.id.et_ble_password)).setText("654321");
        ((EditText) pw.findViewById(R.id.et_ble_password_again)).setText("654321");
        pw.findViewById(R.id.btn_change_ble_password).performClick();
        // Results are returned in reverse order of starting: first the password screen to the
        // settings screen, then the settings screen to the BLE screen.
        returnResult(set, pw);
        returnResult(a, set);
        idle(500);
        assertEquals("654321", box.password);
        assertEquals("654321", SpUtils.get(a, box.mac, ""));
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passwordChangedOnlineThroughTheServerAndItsPush() {
        signedInCar();
        BlePasswordActivity pw = Robolectric.buildActivity(BlePasswordActivity.class).setup().get();
        ((EditText) pw.findViewById(R.id.et_ble_password)).setText("246810");
        ((EditText) pw.findViewById(R.id.et_ble_password_again)).setText("246810");
        pw.findViewById(R.id.btn_change_ble_password).performClick();
        // The screen finishes only after the server's push arrives, so its finishing marks the end
        // of the round trip.
        waitFor("the push", pw::isFinishing);
        assertEquals("蓝牙密码设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("246810", box.password);
    }

    @Test
    public void boxRenamedThroughTheServerAndItsPush() {
        signedInCar();
        BleSetNameActivity name = Robolectric.buildActivity(BleSetNameActivity.class).setup().get();
        ((EditText) name.findViewById(R.id.et_ble_name)).setText("MYCAR01");
        name.findViewById(R.id.tv_submit).performClick();
        waitFor("the push", () -> "蓝牙名称设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("MYCAR01", box.name);
    }
}
