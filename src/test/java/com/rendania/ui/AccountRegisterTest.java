/*
 * Drives the register, terms, forgotten-password and clear-login screens through Robolectric
 * against the server held by AccountTestBase. Each test then checks what the screens did (the next
 * started activity, the toast, whether the activity is finishing) and what the server now holds in
 * users, smsCodes and log. SMS codes are read back from server.smsCodes, so a wrong code is made
 * by changing a real one. Because the server answers asynchronously, every step that depends on an
 * answer is followed by a waitFor on the condition it should produce.
 */
package com.rendania.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;

import com.rendania.jvdian.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** Register, terms, forgotten password and clearing a log-in held by another phone (area 1). */
public class AccountRegisterTest extends AccountTestBase {

    /**
     * Used both as the user name and as the mobile in the first test, and the server record stored
     * under this key must carry it as mobile.
     */
    private static final String PHONE = "13900000002";

    /** fills the register screen up to the SMS code, as far as the code request */
    private RegistActivity registerUpToCode(String name) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // anything is typed.
        RegistActivity screen = Robolectric.buildActivity(RegistActivity.class).setup().get();
        type(screen, R.id.register_name, name);
        // Leaving the name field is the trigger the callers rely on: they next wait for the
        // get-code button to become enabled, which is how a passed name check shows.
        leave(screen, R.id.register_name);
        return screen;
    }

    @Test
    public void newUserRegistersWithAnSmsCodeAndCanThenLogIn() {
        RegistActivity screen = registerUpToCode(PHONE);
        // The code button is clicked only after the name check has enabled it.
        waitFor("name checked", () -> screen.findViewById(R.id.register_getcode).isEnabled());
        screen.findViewById(R.id.register_getcode).performClick();
        waitFor("SMS code", () -> server.smsCodes.containsKey(PHONE));
        type(screen, R.id.register_code, server.smsCodes.get(PHONE));
        type(screen, R.id.register_password, "secret2");
        type(screen, R.id.register_password_again, "secret2");
        screen.findViewById(R.id.registerbtn).performClick();
        // Success is the Login screen being started plus the success toast, and logsIn then proves
        // the password stored on the server works.
        waitFor("log-in screen", () -> nextStarted(screen) == Login.class);
        assertEquals("恭喜你注册成功", latestToast());
        assertEquals(PHONE, server.users.get(PHONE).mobile);
        assertTrue(logsIn(PHONE, "secret2"));
    }

    @Test
    public void registerRefusesATakenNameATakenPhoneAndAWrongCode() {
        // PHONE is added as a user name, so its name check must be refused and no code is
        // requested on that screen.
        server.addUser(PHONE, "secret1", "13800000001");
        registerUpToCode(PHONE);
        waitFor("name refused", () -> "用户名已被使用".equals(latestToast()));

        // Second case: the name 13900000003 is free, but it is dora's mobile, so the name check
        // passes and the refusal comes at the code request, which must leave no SMS code behind.
        server.addUser("dora", "secret1", "13900000003");
        RegistActivity taken = registerUpToCode("13900000003");
        waitFor("name checked", () -> taken.findViewById(R.id.register_getcode).isEnabled());
        taken.findViewById(R.id.register_getcode).performClick();
        waitFor("phone refused", () -> "手机号码已被使用".equals(latestToast()));
        assertFalse(server.smsCodes.containsKey("13900000003"));

        RegistActivity screen = registerUpToCode("13900000004");
        waitFor("name checked", () -> screen.findViewById(R.id.register_getcode).isEnabled());
        screen.findViewById(R.id.register_getcode).performClick();
        waitFor("SMS code", () -> server.smsCodes.containsKey("13900000004"));
        // A code of "x" cannot match the one the server issued, so registration is refused and no
        // user is created under that name.
        type(screen, R.id.register_code, "x");
        type(screen, R.id.register_password, "secret2");
        type(screen, R.id.register_password_again, "secret2");
        screen.findViewById(R.id.registerbtn).performClick();
        waitFor("code refused", () -> "短信验证码不匹配".equals(latestToast()));
        assertFalse(server.users.containsKey("13900000004"));
    }

    @Test
    public void termsLinkLoadsTheServersTermsPage() {
        RegistActivity screen = Robolectric.buildActivity(RegistActivity.class).setup().get();
        screen.findViewById(R.id.register_textview_protocol).performClick();
        // Robolectric only records the started intent, so the terms screen is built separately
        // below.
        assertEquals(TermsServiceActivity.class, nextStarted(screen));

        TermsServiceActivity terms = Robolectric.buildActivity(TermsServiceActivity.class).setup().get();
        WebView web = terms.findViewById(R.id.web_terms_service);
        waitFor("page loaded", () -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(server.url() + "register/terms?orgCode=1268710", shadowOf(web).getLastLoadedUrl());
        // The page gets a JavaScript bridge named js_invoke, which is why the next two lines check
        // which URLs may load inside this WebView.
        assertNotNull(shadowOf(web).getJavascriptInterface("js_invoke"));
        // links on the terms site stay in the page; others go to the browser, out of reach of the bridge
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.url() + "register/privacy"));
        // true means the WebView does not load the URL itself, so a foreign page never sees the
        // bridge.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://news.example.org/"));
    }

    @Test
    public void forgottenPasswordIsResetWithAnSmsCode() {
        server.addUser("bob", "oldpass1", "13700000003");
        ForgetPasswordOrName screen = Robolectric.buildActivity(ForgetPasswordOrName.class).setup().get();
        type(screen, R.id.et_forget_user_pws_or_name_phone_number_or_email, "13700000003");
        leave(screen, R.id.et_forget_user_pws_or_name_phone_number_or_email);
        Button getCode = screen.findViewById(R.id.btn_forget_user_pws_or_name_register_code);
        getCode.performClick();
        waitFor("SMS code", () -> server.smsCodes.containsKey("13700000003"));
        // After the code is sent, the button is disabled for a countdown and shown in its disabled
        // text colour.
        waitFor("countdown", () -> !getCode.isEnabled());
        assertEquals(0xff969696, getCode.getCurrentTextColor());
        // Advances the main looper's simulated clock by 181 seconds without real waiting. By then
        // the countdown has run out, so the button is enabled again and its colour switches back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
        assertTrue(getCode.isEnabled());
        assertEquals(0xfff30008, getCode.getCurrentTextColor());

        // Putting "x" in front of the real code makes it wrong, and the screen must refuse it with
        // the code-error toast.
        type(screen, R.id.et_forget_user_pws_or_name_verification_code, "x" + server.smsCodes.get("13700000003"));
        type(screen, R.id.et_forget_user_pws_or_name_pws, "newpass1");
        type(screen, R.id.et_forget_user_pws_or_name_again_pws, "newpass1");
        screen.findViewById(R.id.btn_forget_user_pws_or_name_done).performClick();
        waitFor("code refused", () -> "验证码错误，请确认后重新输入".equals(latestToast()));

        // The same screen is reused: both password fields still hold newpass1, so only the code is
        // typed again.
        type(screen, R.id.et_forget_user_pws_or_name_verification_code, server.smsCodes.get("13700000003"));
        screen.findViewById(R.id.btn_forget_user_pws_or_name_done).performClick();
        waitFor("password reset", screen::isFinishing);
        assertEquals("修改密码成功", latestToast());
        assertTrue(logsIn("bob", "newpass1"));
        // The old password must stop working, which shows the reset replaced it and did not add a
        // second one.
        assertFalse(logsIn("bob", "oldpass1"));
    }

    @Test
    public void forgottenPasswordCodeNeedsARegisteredPhone() {
        // No user is added, so the phone number is unknown to the server and the code request must
        // be refused.
        ForgetPasswordOrName screen = Robolectric.buildActivity(ForgetPasswordOrName.class).setup().get();
        type(screen, R.id.et_forget_user_pws_or_name_phone_number_or_email, "13700000003");
        leave(screen, R.id.et_forget_user_pws_or_name_phone_number_or_email);
        screen.findViewById(R.id.btn_forget_user_pws_or_name_register_code).performClick();
        waitFor("phone refused", () -> "手机号不存在，请使用注册时填写的手机号".equals(latestToast()));
    }

    @Test
    public void logInHeldByAnotherPhoneIsClearedWithAnSmsCode() {
        // addUser returns the record; its udid is set to another device's value so the server
        // treats the account as held elsewhere and log-in raises the prompt.
        server.addUser("carol", "secret3", "13600000004").udid = "another-phone";
        Login login = logIn("carol", "secret3");
        waitFor("prompt", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // Only the start of the message is compared because more text follows it.
        assertTrue(shadowOf(prompt).getMessage().toString().startsWith("该用户被其他手机登录"));
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("clear screen", () -> nextStarted(login) == ClearLoginStatus.class);

        ClearLoginStatus screen = Robolectric.buildActivity(ClearLoginStatus.class).setup().get();
        type(screen, R.id.et_clear_login_status_phone_number, "13600000004");
        screen.findViewById(R.id.btn_login_clear_login_status_get_code).performClick();
        waitFor("SMS code", () -> server.smsCodes.containsKey("13600000004"));
        // The server log must show the code was requested through reqSmsCode with type=7 in its
        // query.
        assertTrue(server.log.stream().anyMatch(l -> l.startsWith("reqSmsCode?") && l.contains("type=7")));
        type(screen, R.id.et_clear_login_status_code, server.smsCodes.get("13600000004"));
        screen.findViewById(R.id.btn_login_clear_login_status_confirm).performClick();
        waitFor("cleared", screen::isFinishing);
        assertEquals("清除登录状态成功", latestToast());
        // Once the hold is cleared, the same credentials log in.
        assertTrue(logsIn("carol", "secret3"));
    }
}
