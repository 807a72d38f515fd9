/*
 * Drives the key, terminal-switch, factory, dial-code, drawing, voice, after-sale, help and main
 * screens under Robolectric against the in-process CloudServer, and checks both what the screen
 * shows and what the server now holds. Before each test, signedInCar signs a user in, gives them
 * one car, loads that car into AppContext.userCarsMessage and empties the cached terminal
 * statuses. Screens are either started cold with start or followed from the intent the previous
 * screen launched with next. Server replies arrive asynchronously, so each result is awaited with
 * waitFor or waitToast instead of being asserted right after a click.
 */
package com.rendania.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mh.library.bean.AppConfigureBean;
import com.mh.library.bean.TerminalStatus;
import com.mh.library.bean.UserCarsMessage;
import com.mh.library.network.ApiClient;
import com.mh.library.util.SpUtils;
import com.rendania.AppTestBase;
import com.rendania.app.AppContext;
import com.rendania.jvdian.R;
import com.rendania.util.SoundPlayer;
import com.rendania.util.VoiceStatusStore;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import standin.cloud.BlePaths;
import standin.cloud.CloudServer;

/** Remote keys, terminal switches, factory settings, dial-code switches, drawings, voice switches, after-sale, help. */
public class TerminalTest extends AppTestBase {

    /**
     * Needed by reloadCar to fetch this user's car list again.
     */
    private CloudServer.User user;
    /**
     * The server-side record of the car; tests edit its info and state directly and read the app's
     * changes back from it.
     */
    private CloudServer.Car car;

    @Before
    public void signedInCar() throws Exception {
        user = signIn("termuser", "abc12345", "13800000005");
        car = server.addCar("termuser", "粤B00002", "HW0005");
        // Must follow addCar, or the car list would not contain the car yet.
        reloadCar();
        // The cache is static and would keep flags from the previous test; several tests wait for
        // it to become non-empty as the sign that the first load finished.
        AppContext.terminalStatuses.clear();
        AppContext.isMainScreenOpen = true;
    }

    private void reloadCar() {
        // Replaces the app's chosen car with the first entry of the server's current list, so
        // edits made straight to car.info reach the screens.
        AppContext.userCarsMessage = new Gson().fromJson(server.carList(user).get(0), UserCarsMessage.class);
    }

    /**
     * setup() takes the activity through create, start and resume before it is returned.
     */
    private static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /**
     * Pops the intent the given screen started last, so a second call sees the one after it; if
     * nothing was started the intent is null and getComponent throws.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** taps the view under root that shows this text */
    private static boolean clickText(View root, String text) {
        // Depth-first search. A matching TextView returns performClick's result, so a match with
        // no click listener reports false and its parent moves on to later siblings.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reset after a match, so that two waits for the same text in a row (such as two successful
     * settings) each need a new toast.
     */
    private static void waitToast(String text) {
        waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /**
     * Returns the switchFlag of the first cached status of that type, or null if none has been
     * loaded.
     */
    private static String flag(String type) {
        for (TerminalStatus s : AppContext.terminalStatuses) {
            if (type.equals(s.getType())) {
                return s.getSwitchFlag();
            }
        }
        return null;
    }

    /**
     * Counts the keys the server holds, not the rows the list shows.
     */
    private int keys() {
        return car.info.getAsJsonArray("keyinfos").size();
    }

    @Test
    public void remoteKeysAddRenameDeleteAtMostTwo() {
        // The controller is kept so the list screen can later be taken through stop and restart to
        // load again.
        ActivityController<RemoteListActivity> list = Robolectric.buildActivity(RemoteListActivity.class).setup();
        RemoteListActivity a = list.get();
        a.findViewById(R.id.iv_title_right).performClick();
        RemoteAddActivity add = next(a, RemoteAddActivity.class);
        ((EditText) add.findViewById(R.id.et_remote_code)).setText("A1B2C3");
        ((EditText) add.findViewById(R.id.et_remote_name)).setText("备用钥匙");
        add.findViewById(R.id.btn_add).performClick();
        // The add screen finishes only after the server accepts the key.
        waitFor("the key bound", add::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        list.pause().stop().restart().start().resume();
        RecyclerView rv = a.findViewById(R.id.rcv_remote_list);
        waitFor("the key listed", () -> rv.getAdapter().getItemCount() == 1);

        // Lets the RecyclerView lay out its rows; until then findViewHolderForAdapterPosition(0)
        // returns null.
        shadowOf(Looper.getMainLooper()).idle();
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping a key opens a popup menu, and the menu entry is picked by its text.
        clickText(shadowOf(a.getApplication()).getLatestPopupWindow().getContentView(), "修改名称");
        EditText name = ShadowDialog.getLatestDialog().findViewById(R.id.et_edit_dialog_input);
        name.setText("主钥匙");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_input_ok).performClick();
        waitToast("修改成功");
        assertEquals("主钥匙", car.info.getAsJsonArray("keyinfos").get(0).getAsJsonObject().get("aliasName").getAsString());
        assertEquals(1, keys());

        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        clickText(shadowOf(a.getApplication()).getLatestPopupWindow().getContentView(), "删除");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitToast("删除成功");
        assertEquals(0, keys());
        assertEquals(0, rv.getAdapter().getItemCount());

        // a third key is refused on the list screen
        car.info.getAsJsonArray("keyinfos").add(new Gson().fromJson("{\"keyCode\":\"K1\",\"aliasName\":\"一\"}", JsonObject.class));
        car.info.getAsJsonArray("keyinfos").add(new Gson().fromJson("{\"keyCode\":\"K2\",\"aliasName\":\"二\"}", JsonObject.class));
        // Pushes the two server-side keys into AppContext, so the list screen counts two keys
        // without any UI steps.
        reloadCar();
        a.findViewById(R.id.iv_title_right).performClick();
        // The refusal shows up as no started screen together with a dialog that is showing.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(shadowOf(ShadowDialog.getLatestDialog()) != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void scannedKeyCodeFillsTheAddScreen() {
        RemoteAddActivity add = start(RemoteAddActivity.class);
        // The scan button launches ScanActivity; its answer is then delivered by hand as a
        // RESULT_OK with the code in the "result" extra.
        add.findViewById(R.id.iv_scan_remote).performClick();
        Intent scan = shadowOf(add).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(add).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "Q9W8E7"));
        assertEquals("Q9W8E7", ((EditText) add.findViewById(R.id.et_remote_code)).getText().toString());
    }

    @Test
    public void terminalSwitchesLoadChangeAndReadBack() {
        TerminalSettingsActivity a = start(TerminalSettingsActivity.class);
        // The statuses fill only when the first switch load has answered.
        waitFor("the switches", () -> !AppContext.terminalStatuses.isEmpty());
        View gps = a.findViewById(R.id.gps_switch);
        assertTrue(((CheckBox) gps.findViewById(R.id.tv1_on)).isChecked());
        gps.findViewById(R.id.tv1_off).performClick();
        waitToast("设置成功");
        // Type "100" is the GPS switch; the new flag is also copied into AppContext.gpsFlag.
        assertEquals("0", flag("100"));
        assertEquals("0", AppContext.gpsFlag);

        a.findViewById(R.id.lock_car_switch).findViewById(R.id.tv1_on).performClick();
        waitToast("设置成功");
        assertEquals("1", flag("101"));

        // This third switch stores "2" when turned on, not "1".
        a.findViewById(R.id.check3_on).performClick();
        waitToast("设置成功");
        assertEquals("2", flag("102"));

        ListView rows = a.findViewById(R.id.terminal_settings_list);
        // The list holds DIAL_COUNT - 4 rows, and row 0 maps to status type "1".
        assertEquals(BlePaths.DIAL_COUNT - 4, rows.getAdapter().getCount());
        // getView with a null convertView builds a fresh row bound to position 0, and clicking it
        // sends that row's change.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv1_on).performClick();
        waitToast("设置成功");
        assertEquals("1", flag("1"));
    }

    @Test
    public void aFailedReadBackShowsTheLastConfirmedState() {
        TerminalSettingsActivity a = start(TerminalSettingsActivity.class);
        waitFor("the switches", () -> !AppContext.terminalStatuses.isEmpty());
        // From now on every vehicle/newSwitchList call fails with code 1, so the state after the
        // click cannot be read back.
        server.route("vehicle/newSwitchList", c -> {
            throw new CloudServer.Fail(1, "终端无应答");
        });
        View gps = a.findViewById(R.id.gps_switch);
        gps.findViewById(R.id.tv1_off).performClick();
        waitToast("设置失败");
        // The progress dialog must be closed even on failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Both checkboxes and the cached flag keep the last confirmed "1".
        assertTrue(((CheckBox) gps.findViewById(R.id.tv1_on)).isChecked());
        assertFalse(((CheckBox) gps.findViewById(R.id.tv1_off)).isChecked());
        assertEquals("1", flag("100"));
    }

    @Test
    public void switchesCanBeSetAfterAFailedFirstLoad() {
        // The first load then fails, and terminalStatuses is never filled.
        ApiClient.getInstance().setBaseUrl("http://127.0.0.1:1/web/api/"); // no server listens there
        TerminalSettingsActivity a = start(TerminalSettingsActivity.class);
        waitToast("终端设置开关更新失败");
        // Setting a switch must still work even though the app has no loaded statuses.
        ApiClient.getInstance().setBaseUrl(server.url());
        a.findViewById(R.id.gps_switch).findViewById(R.id.tv1_off).performClick();
        waitToast("设置成功");
        a.findViewById(R.id.lock_car_switch).findViewById(R.id.tv1_on).performClick();
        waitToast("设置成功");
        assertEquals("0", AppContext.gpsFlag);
    }

    @Test
    public void factoryPasswordCheckedByTheServer() {
        TerminalSettingsActivity a = start(TerminalSettingsActivity.class);
        waitFor("the switches", () -> !AppContext.terminalStatuses.isEmpty());
        // The wrong password is tried first, then the right one, and each try opens the dialog
        // afresh.
        for (String pwd : new String[]{"000000", BlePaths.FACTORY_PASSWORD}) {
            // Four taps on the title's right side open the password dialog.
            for (int i = 0; i < 4; i++) {
                a.findViewById(R.id.TextView_title_right).performClick();
            }
            ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etName)).setText(pwd);
            clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "完成");
            // peekNextStartedActivity leaves the intent in place, so it can still be asserted
            // after the loop.
            waitFor("the check", () -> ShadowToast.getTextOfLatestToast() != null || shadowOf(a).peekNextStartedActivity() != null);
            if (pwd.equals("000000")) {
                assertEquals("密码错误，请确认后重新输入", ShadowToast.getTextOfLatestToast());
                assertNull(shadowOf(a).peekNextStartedActivity());
                // Cleared so that the wait for the correct password is not met by this old toast.
                ShadowToast.reset();
            }
        }
        assertEquals(FactorySettingsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void factorySettingsVersionModelAndTheirScreens() {
        FactorySettingsActivity a = start(FactorySettingsActivity.class);
        TextView version = a.findViewById(R.id.tv_hardware_version);
        waitFor("the version", () -> version.getText().toString().endsWith(BlePaths.HARDWARE_VERSION));
        ListView models = a.findViewById(R.id.lv_vehicle_models);
        // The model list is filled from the server with three entries.
        waitFor("the models", () -> models.getAdapter().getCount() == 3);
        // Choosing row 1 sends model code "02" to the car.
        shadowOf(models).performItemClick(1);
        waitToast("车型设置已下发");
        assertEquals("02", car.get("trimCode"));
        // Tapping the current model reads it back from the server.
        a.findViewById(R.id.tv_current_model).performClick();
        waitFor("the model read", () -> ((TextView) a.findViewById(R.id.tv_current_model)).getText().toString().endsWith("02"));
        a.findViewById(R.id.tv_dial_code_switch).performClick();
        assertEquals(DialCodeSwitchSettingsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.tv_installation_drawing).performClick();
        assertEquals(InstallationDrawingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dialCodeSwitchesListAndSet() {
        DialCodeSwitchSettingsActivity a = start(DialCodeSwitchSettingsActivity.class);
        ListView rows = a.findViewById(R.id.terminal_settings_list);
        // Unlike the terminal settings list, every one of the DIAL_COUNT switches is listed here.
        waitFor("the switches", () -> rows.getAdapter().getCount() == BlePaths.DIAL_COUNT);
        View row = rows.getAdapter().getView(2, null, rows);
        row.findViewById(R.id.tv1_on).performClick();
        waitToast("修改指令下发成功");
        // The server keeps the dial switches as a String array in car.state, indexed like the list
        // rows.
        assertEquals("1", ((String[]) car.state.get("dial"))[2]);
        row = rows.getAdapter().getView(2, row, rows); // scrolled away and back: the row is bound again
        assertTrue(((CheckBox) row.findViewById(R.id.tv1_on)).isChecked());
        // clickText returns true only if the confirm button has a click listener.
        row.findViewById(R.id.ask_selector).performClick();
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
    }

    @Test
    public void installationDrawingByBrandSeriesAndModel() {
        InstallationDrawingActivity a = start(InstallationDrawingActivity.class);
        ListView brands = a.findViewById(R.id.lv_install_brand);
        waitFor("the brands", () -> brands.getAdapter().getCount() == 2);
        // Each choice fills the next list: brand, then series, then model.
        shadowOf(brands).performItemClick(0);
        ListView series = a.findViewById(R.id.lv_install_style);
        assertEquals(2, series.getAdapter().getCount());
        shadowOf(series).performItemClick(0);
        ListView models = a.findViewById(R.id.lv_install_model);
        assertEquals("2020款", models.getAdapter().getItem(1));
        shadowOf(models).performItemClick(1);
        View drawing = a.findViewById(R.id.networkDemo_photoView);
        waitFor("the drawing", () -> drawing.getVisibility() == View.VISIBLE);
        // The server log records each request as path plus "?" plus its parameters, here an empty
        // object.
        assertTrue(server.log.contains("sysmgr/installPic/2.png?{}"));
        // Going back from the drawing shows the model list again rather than closing the screen.
        a.findViewById(com.mh.library.R.id.tv_title_back).performClick();
        assertEquals(View.VISIBLE, models.getVisibility());
    }

    @Test
    public void voiceSwitchIsSavedAndThePushFollowsIt() throws Exception {
        // The player loads sounds asynchronously and keeps its state in private fields, which are
        // read by reflection. A prompt played before id 1 is loaded could be missed.
        SoundPlayer player = AppContext.getSoundManager().player;
        Map<?, ?> loaded = (Map<?, ?>) field(player, "soundIds");
        waitFor("the sounds", () -> loaded.containsKey(1));
        SoundPool pool = (SoundPool) field(player, "soundPool");
        StateSwitchActivity a = start(StateSwitchActivity.class);
        View vibration = a.findViewById(R.id.switch1);
        vibration.performClick();
        // The first switch is saved with flag "0" at once, with no server round trip.
        assertEquals("0", VoiceStatusStore.loadVoiceStatusList().get(0).getVoiceFlag());
        pushVibrationAlert();
        // With the voice flag off, the vibration push plays no sound; after the second click it
        // plays.
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.call_back1));
        vibration.performClick();
        pushVibrationAlert();
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.call_back1));
    }

    /**
     * Builds a push of type "1", subType "1" with empty content and runs the main looper, so the
     * app handles it before the assertion.
     */
    private void pushVibrationAlert() {
        JsonObject m = new JsonObject();
        m.addProperty("type", "1");
        m.addProperty("subType", "1");
        m.addProperty("content", "");
        server.push(m);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, not its superclasses, and throws
        // NoSuchFieldException if the field is missing.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void afterSalePhoneFromTheServerIsDialled() {
        AfterSaleTellActivity a = start(AfterSaleTellActivity.class);
        TextView number = a.findViewById(R.id.after_sale_number);
        // The number shown comes from the server's reply.
        waitFor("the number", () -> BlePaths.AFTER_SALE_PHONE.equals(number.getText().toString()));
        a.findViewById(R.id.call_phone_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the dial request the confirm button posted.
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + BlePaths.AFTER_SALE_PHONE, dial.getData().toString());
    }

    @Test
    public void helpPagesFromTheAppMessage() {
        // A blank configuration replaces whatever a previous test left in AppContext.
        AppContext.appConfigure = new AppConfigureBean();
        HelperPageActivity a = start(HelperPageActivity.class);
        ViewPager pager = a.findViewById(R.id.view_pager);
        waitFor("the pages", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == BlePaths.HELP_PAGES);
        // The first page's image is fetched from the server.
        waitFor("the first page's image", () -> server.log.contains("help/1.png?{}"));
    }

    @Test
    public void useCountSetByTheMainScreenOnlyWhilePaid() {
        start(MainActivity.class);
        // loginType becomes 3 once the main screen has loaded the car list.
        waitFor("the car list", () -> AppContext.loginType == 3);
        // While the car is unpaid, the use count stays at its default of 0.
        assertEquals(0, SpUtils.get(AppContext.context, "bleUseCount", 0));
        server.setPaid(car.id(), true);
        // A second main screen loads the car again, now paid, and sets the count to 10.
        start(MainActivity.class);
        waitFor("the use count", () -> (Integer) SpUtils.get(AppContext.context, "bleUseCount", 0) == 10);
    }
}
