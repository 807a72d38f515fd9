/*
 * Exercises the settings menu, password change, gesture lock and personal centre with dave already
 * signed in. Each test checks which screen a tap starts, which toast or dialog appears, what
 * SpUtils and PreferenceStore hold afterwards, and what the server stored. The @Before method puts
 * the AppContext statics read by the menu's owner and service checks into a known state. tap is
 * the shared probe: it clears the started-activity record, clicks, and returns the class of the
 * next started activity, or null when the click only shows a toast or a dialog.
 */
package com.rendania.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.mh.library.bean.UserCarsMessage;
import com.mh.library.util.SpUtils;
import com.rendania.app.AppContext;
import com.rendania.jvdian.R;
import com.rendania.util.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import standin.cloud.CloudServer;

/** Settings menu, change password, gesture lock and personal centre (area 1). */
public class AccountSettingsTest extends AccountTestBase {

    /**
     * dave's server record is kept so the avatar test can read the headUri the server stored.
     */
    private CloudServer.User dave;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void signInDave() {
        dave = signIn("dave", "secret4", "13500000005");
        // Starts from loginType 0. The menu test later switches to 3, under which the terminal
        // item shows a prompt instead of opening.
        AppContext.loginType = 0;
        // A fresh UserCarsMessage so no owner flag from an earlier test carries over.
        AppContext.userCarsMessage = new UserCarsMessage();
    }

    /**
     * Clicks a view and reports which activity class the click started, or null when none was
     * started.
     */
    private static Class<?> tap(android.app.Activity screen, int id) {
        // Clearing first keeps an intent started earlier from being taken as this tap's.
        clearStarted();
        screen.findViewById(id).performClick();
        // The always-true condition gives waitFor one pass, so whatever it runs before checking
        // happens before the started intent is read.
        waitFor("idle", () -> true);
        Intent next = shadowOf(screen).getNextStartedActivity();
        try {
            // The component is turned back into a Class so callers can compare with assertEquals
            // against .class. A name that no longer resolves fails as an AssertionError instead of
            // a checked exception.
            return next == null ? null : Class.forName(next.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void settingsMenuOpensEachScreenAndTheOwnerOnesOnlyForTheOwner() {
        SettingActivity menu = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(SafeActivity.class, tap(menu, R.id.gesture_password));
        assertEquals(ChangePasswordActivity.class, tap(menu, R.id.tv_change_pwd));
        assertEquals(AfterSaleTellActivity.class, tap(menu, R.id.tv_customer_tell));
        assertEquals(CustomerFeedbackActivity.class, tap(menu, R.id.tv_feedback));
        assertEquals(StateSwitchActivity.class, tap(menu, R.id.tv_state_switch));

        // With owner flag "0", each owner-only item starts nothing and shows its own toast. The
        // two toasts are worded differently, so each one is checked right after its tap.
        AppContext.userCarsMessage.setOwnerFlag("0");
        assertNull(tap(menu, R.id.tv_finally_equipment));
        assertEquals("您不是选定车辆的车主，不能进行此项操作", latestToast());
        assertNull(tap(menu, R.id.tv_collision_alert));
        assertEquals("您不是选中车辆的车主，不能使用此功能！", latestToast());

        AppContext.userCarsMessage.setOwnerFlag("1");
        assertEquals(TerminalSettingsActivity.class, tap(menu, R.id.tv_finally_equipment));
        assertEquals(CollisionAlertContactListActivity.class, tap(menu, R.id.tv_collision_alert));

        // The owner flag is still "1" here, so only loginType decides that the prompt appears.
        AppContext.loginType = 3; // service expired: the prompt instead of the screen
        assertNull(tap(menu, R.id.tv_finally_equipment));
        assertTrue(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void changedPasswordLogsInAndTheOldOneNoLonger() {
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(screen, R.id.old_password, "wrong44");
        type(screen, R.id.new_password, "secret5");
        type(screen, R.id.confirm_password, "secret5");
        screen.findViewById(R.id.confirm_change).performClick();
        // The old password is checked by the server, so the refusal arrives asynchronously and is
        // waited for.
        waitFor("old password refused", () -> "原密码输入错误".equals(latestToast()));

        // The new-password fields still hold secret5, so only the old password is typed again.
        type(screen, R.id.old_password, "secret4");
        screen.findViewById(R.id.confirm_change).performClick();
        waitFor("password changed", screen::isFinishing);
        assertEquals("密码修改成功，下次登录请使用新密码", latestToast());
        // After a change, the saved password in the UserAccount store is emptied, so a later
        // launch has no saved password to log in with.
        assertEquals("", new PreferenceStore("UserAccount").getValue("password"));
        assertFalse(logsIn("dave", "secret4"));
        assertTrue(logsIn("dave", "secret5"));
    }

    @Test
    public void gestureLockIsCreatedAskedOnReturnAndNeededToSwitchOffOrChange() {
        SafeActivity safe = Robolectric.buildActivity(SafeActivity.class).setup().get();
        TextView state = safe.findViewById(R.id.tv_safe_set_gesture_password);
        assertEquals("未设置", state.getText().toString());
        assertEquals(SafeSettingGesturePwdCreateActivity.class, tap(safe, R.id.tv_safe_set_gesture_password));
        SafeSettingGesturePwdCreateActivity create = Robolectric.buildActivity(SafeSettingGesturePwdCreateActivity.class).setup().get();
        assertEquals(GestureEditActivity.class, tap(create, R.id.gesture_pwd_create_btn));

        GestureEditActivity edit = Robolectric.buildActivity(GestureEditActivity.class).setup().get();
        // Drawing twice is the confirm step. 1235 followed by 1236 gives the mismatch tip, while
        // 1235 drawn twice saves the gesture and finishes the screen.
        draw(edit, "1235");
        draw(edit, "1236");
        assertEquals("两次绘制不一致，请重新绘制", ((TextView) edit.findViewById(R.id.gesture_tip)).getText().toString());
        draw(edit, "1235");
        draw(edit, "1235");
        assertTrue(edit.isFinishing());
        // A freshly built SafeActivity reads the stored state, which now shows the lock as on.
        assertEquals("已打开", ((TextView) Robolectric.buildActivity(SafeActivity.class).setup().get()
                .findViewById(R.id.tv_safe_set_gesture_password)).getText().toString());

        // back in the app: any screen asks for the gesture first
        SpUtils.put(app, "isReturn", true);
        // With isReturn set, building any screen, here the menu, first starts
        // GestureVerifyActivity.
        clearStarted();
        SettingActivity menu = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(GestureVerifyActivity.class, nextStarted(menu));
        GestureVerifyActivity verify = Robolectric.buildActivity(GestureVerifyActivity.class).setup().get();
        draw(verify, "5321");
        assertEquals("手势密码错误，请重新绘制", ((TextView) verify.findViewById(R.id.gesture_tip)).getText().toString());
        // A wrong pattern leaves the verify screen open, so the user cannot get past it.
        assertFalse(verify.isFinishing());
        draw(verify, "1235");
        assertTrue(verify.isFinishing());
        // The right pattern finishes the screen and clears AppContext.isGestureVerifyPending.
        assertFalse(AppContext.isGestureVerifyPending);

        // switching off needs the gesture
        clearStarted();
        GesturePassWord onOff = Robolectric.buildActivity(GesturePassWord.class).setup().get();
        ((CompoundButton) onOff.findViewById(R.id.sb_gexture_password_switch)).setChecked(false);
        // Unchecking the switch does not turn the lock off directly: it starts verification, and
        // isSwitchStatus stays true until the right gesture is drawn.
        assertEquals(GestureVerifyActivity.class, nextStarted(onOff));
        assertTrue((Boolean) SpUtils.get(app, "isSwitchStatus", false));
        draw(Robolectric.buildActivity(GestureVerifyActivity.class).setup().get(), "1235");
        assertFalse((Boolean) SpUtils.get(app, "isSwitchStatus", true));

        // changing it needs the gesture too, then draws a new one
        GesturePassWord change = Robolectric.buildActivity(GesturePassWord.class).setup().get();
        ((CompoundButton) change.findViewById(R.id.sb_gexture_password_switch)).setChecked(true);
        // The change item, like switching off, starts verification first.
        assertEquals(GestureVerifyActivity.class, tap(change, R.id.tv_safe_modification_gesture_password));
        GestureVerifyActivity ask = Robolectric.buildActivity(GestureVerifyActivity.class).setup().get();
        draw(ask, "1235");
        // After verification, the change path goes on to GestureEditActivity to draw a new
        // pattern, unlike the return path, which only finishes.
        assertEquals(GestureEditActivity.class.getName(), shadowOf(ask).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forgottenGestureLeadsToLogInWhichClearsIt() {
        // Seeds a set, switched-on gesture directly in preferences, without going through the edit
        // screen.
        SpUtils.put(app, "gesturePsd", "159");
        SpUtils.put(app, "isSetGesturePassWord", true);
        SpUtils.put(app, "isSwitchStatus", true);
        GestureVerifyActivity verify = Robolectric.buildActivity(GestureVerifyActivity.class).setup().get();
        assertEquals(Login.class, tap(verify, R.id.gesture_forget));
        // A successful log-in after the forgot link must wipe the stored pattern and both flags,
        // leaving no lock.
        assertTrue(logsIn("dave", "secret4"));
        assertEquals("", SpUtils.get(app, "gesturePsd", ""));
        assertFalse((Boolean) SpUtils.get(app, "isSwitchStatus", true));
        assertFalse((Boolean) SpUtils.get(app, "isSetGesturePassWord", true));
    }

    @Test
    public void personalCentreShowsTheUserAndUploadsANewAvatar() throws Exception {
        // Grants the runtime permissions up front so the photo menu is not held by a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PersonalCenterActivity screen = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        assertEquals("dave", ((TextView) screen.findViewById(R.id.tv_person_phone)).getText().toString());
        assertEquals("13500000005", ((TextView) screen.findViewById(R.id.tv_bind_phone_number)).getText().toString());

        screen.findViewById(R.id.iv_picture).performClick();
        waitFor("photo menu", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup buttons = menu.getContentView().findViewById(com.mh.library.R.id.ll_popup_btn_parent);
        // The popup's buttons are picked by their visible text, so if the wording changes no click
        // happens and the next assertion fails.
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if ("从相册选取".equals(((TextView) buttons.getChildAt(i)).getText().toString())) {
                buttons.getChildAt(i).performClick();
            }
        }
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ImageGridActivity.class.getName(), pick.intent.getComponent().getClassName());

        // Writes a real 8x8 PNG into the cache directory, because the picker result carries only a
        // path and the upload needs bytes to send.
        File picture = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageItem item = new ImageItem();
        item.path = picture.getPath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        // Feeds the result back as if ImageGridActivity had returned, with request code 1004 and
        // the items list under extra_result_items, which the screen must answer to.
        shadowOf(screen).receiveResult(pick.intent, 1004, new Intent().putExtra("extra_result_items", items));
        waitFor("avatar saved", () -> !dave.headUri.isEmpty());
        // headUri is the CDN prefix followed by the server's storage key. Stripping the prefix
        // gives the key under server.files, which must start with the user name and end in .png.
        String key = dave.headUri.substring("http://resource.imgcdn.example/".length());
        assertTrue(key.startsWith("dave") && key.endsWith(".png"));
        assertTrue(server.files.get(key).length > 0);
        // The screen must also copy the new address into AppContext.userMessage, not only save it
        // on the server.
        waitFor("avatar shown", () -> dave.headUri.equals(AppContext.userMessage.getHeadUri()));
        assertEquals("上传成功", latestToast());
    }

    @Test
    public void personalCentreLinksToAboutWithTheVersionAndToPayHistory() {
        PersonalCenterActivity screen = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        assertEquals(AboutActivity.class, tap(screen, R.id.tv_about_us));
        // AboutActivity must show the app's version name, expected here as 1.0.
        assertEquals("版本号：1.0", ((TextView) Robolectric.buildActivity(AboutActivity.class).setup().get()
                .findViewById(R.id.versions)).getText().toString());
        assertEquals(PayHistoryActivity.class, tap(screen, R.id.tv_pay_history));
    }
}
