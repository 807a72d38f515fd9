/*
 * Covers start-up and log-in: the guide pages on first run, auto-login from the saved UserAccount
 * credentials, the gesture lock that holds auto-login back, the version check and update download,
 * silent re-login after expired sessions, and the log-in screen's refusals. Every launch goes
 * through launch(), which clears the started-activity record first, so nextStarted reports only
 * that launch. Tests steer the outcome by seeding the server (users, appVersion, routes, expired
 * sessions), the preferences (firststart, gesture keys) and statics such as RequestParams.token
 * and AppContext.password. They then read both app state and server.log to see which requests were
 * actually made.
 */
package com.rendania.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.mh.library.bean.UserMessage;
import com.mh.library.network.ApiClient;
import com.mh.library.network.RequestParams;
import com.mh.library.network.api.LoginApi;
import com.mh.library.util.SpUtils;
import com.rendania.app.AppContext;
import com.rendania.jvdian.R;
import com.rendania.service.UpdateService;
import com.rendania.util.PreferenceStore;
import com.rendania.util.ResponseCallback;
import com.rendania.view.UpdateDialog;
import com.yanzhenjie.permission.bridge.BridgeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.net.UnknownHostException;
import java.time.Duration;
import java.nio.charset.StandardCharsets;

/** Start, auto-login, update check and silent re-login (area 1) against the cloud stand-in. */
public class AccountStartTest extends AccountTestBase {

    private static GuideActivity launch() {
        clearStarted();
        return Robolectric.buildActivity(GuideActivity.class).setup().get();
    }

    /**
     * firststart false in the "phone" preferences skips the guide pages. commit() writes
     * synchronously, so the flag is in place before the next launch reads it.
     */
    private static void notFirstRun() {
        RuntimeEnvironment.getApplication().getSharedPreferences("phone", 0).edit().putBoolean("firststart", false).commit();
    }

    @Test
    public void firstLaunchShowsTheGuidePagesAndTheLastOneLeadsToLogIn() {
        GuideActivity guide = launch();
        ViewPager pager = guide.findViewById(com.mh.library.R.id.viewpager);
        // The guide has exactly three pages, so index 2 is the last one.
        assertEquals(3, pager.getAdapter().getCount());
        // The guide also starts a permission request through BridgeActivity. The record is cleared
        // after it so the later check sees only the last page's tap.
        waitFor("permission request", () -> nextStarted(guide) == BridgeActivity.class);
        clearStarted();
        pager.setCurrentItem(2);
        waitFor("last page", () -> pager.getCurrentItem() == 2);
        // The last page's button is found by having a click listener, not by id, and every such
        // child is clicked.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) {
                pager.getChildAt(i).performClick();
            }
        }
        assertEquals(Login.class, nextStarted(guide));
        assertTrue(guide.isFinishing());

        // a later launch with no saved password opens the log-in screen
        GuideActivity again = launch();
        // With no saved password, a later launch goes straight to the log-in screen instead of
        // requesting a log-in.
        assertEquals(Login.class, nextStarted(again));
        assertTrue(again.isFinishing());
    }

    @Test
    public void laterLaunchWithASavedAccountLogsInByItself() {
        server.addUser("alice", "secret1", "13800000001");
        new PreferenceStore("UserAccount").saveCredentials("alice", "secret1");
        notFirstRun();
        // The token is emptied so that a non-empty token afterwards proves this launch logged in.
        RequestParams.token = "";
        GuideActivity guide = launch();
        waitFor("main screen", () -> nextStarted(guide) == MainActivity.class);
        assertFalse(RequestParams.token.isEmpty());
        assertEquals("alice", AppContext.userMessage.getUserName());
        assertTrue(server.log.stream().anyMatch(l -> l.startsWith("login?")));

        // an answer that comes after the 16-second wait leaves the log-in screen in front
        RequestParams.token = "";
        // The log size before launching lets the wait below detect the new log-in request.
        int calls = server.log.size();
        GuideActivity late;
        synchronized (server) { // the stand-in answers only when the test lets it go
            late = launch();
            waitFor("log-in request", () -> server.log.size() > calls);
            // While the server's monitor is held, the looper is advanced 16 simulated seconds, so
            // the guide gives up and opens the log-in screen before any answer can arrive.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
            assertEquals(Login.class, nextStarted(late));
            assertTrue(late.isFinishing());
        }
        // Cleared before the monitor is released, so anything the late answer starts would show up
        // below.
        clearStarted();
        waitFor("late answer", () -> !RequestParams.token.isEmpty());
        // The token shows the late answer arrived. The short sleep gives its handler time to run,
        // and it must not start a second screen.
        sleep(100);
        assertNull(nextStarted(late));
    }

    @Test
    public void launchOfflineOrWithAWrongSavedPasswordOpensLogIn() {
        server.addUser("alice", "secret1", "13800000001");
        // The saved password differs from the server's, so auto-login is refused with the
        // wrong-password toast.
        new PreferenceStore("UserAccount").saveCredentials("alice", "changed");
        notFirstRun();
        GuideActivity guide = launch();
        waitFor("log-in screen", () -> nextStarted(guide) == Login.class);
        assertEquals("登陆账号或密码错误", latestToast());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the launch must open log-in without sending anything, which the
        // unchanged log size proves.
        shadowOf(cm).setActiveNetworkInfo(null);
        int calls = server.log.size();
        GuideActivity offline = launch();
        waitFor("log-in screen", () -> nextStarted(offline) == Login.class);
        assertEquals(calls, server.log.size());
    }

    @Test
    public void gestureLockStopsTheAutoLoginUntilTheGestureIsDrawn() {
        server.addUser("alice", "secret1", "13800000001");
        new PreferenceStore("UserAccount").saveCredentials("alice", "secret1");
        notFirstRun();
        Context app = RuntimeEnvironment.getApplication();
        SpUtils.put(app, "gesturePsd", "1478");
        SpUtils.put(app, "isSetGesturePassWord", true);
        SpUtils.put(app, "isSwitchStatus", true);
        // Emptied so no password left in memory by an earlier test takes part in this launch.
        AppContext.password = "";
        GuideActivity guide = launch();
        assertEquals(GestureVerifyActivity.class, nextStarted(guide));
        // While the gesture is pending, no log-in request has been sent.
        assertFalse(server.log.toString().contains("login?"));

        GestureVerifyActivity verify = Robolectric.buildActivity(GestureVerifyActivity.class).setup().get();
        draw(verify, "1478");
        Intent next = shadowOf(verify).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        // Relaunches with the exact intent the verify screen produced, so anything it put in that
        // intent reaches the guide.
        GuideActivity relaunched = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        waitFor("main screen", () -> nextStarted(relaunched) == MainActivity.class);
    }

    @Test
    public void newerVersionOnTheServerShowsTheUpdatePromptAndTheSameVersionNone() {
        server.appVersion = "1.0";
        Robolectric.buildActivity(Login.class).setup();
        waitFor("version check", () -> server.log.toString().contains("appVersion?"));
        // The absence of a dialog cannot be waited for, so a short sleep lets the version answer
        // be handled before checking that no update prompt appeared.
        sleep(300);
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);

        server.appVersion = "1.1";
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        waitFor("update prompt", () -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        UpdateDialog prompt = (UpdateDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("有更新版本，请更新", prompt.titleView.getText().toString());
        prompt.confirmButton.performClick();
        Intent view = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Confirming opens the apk for the newer version on the server through an ACTION_VIEW
        // intent, not through the in-app service.
        assertEquals(server.url() + "app/android/1.1.apk", view.getDataString());
    }

    @Test
    public void updateServiceDownloadsFromTheAddressItIsStartedWith() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server.route("app/android/1.1.apk", c -> "new app".getBytes(StandardCharsets.UTF_8));
        Intent start = new Intent(RuntimeEnvironment.getApplication(), UpdateService.class)
                .putExtra("appUrl", server.url() + "app/android/1.1.apk");
        Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
        // The download is seen only as the server logging a request for the apk path.
        waitFor("download", () -> server.log.contains("app/android/1.1.apk?{}"));
    }

    @Test
    public void expiredSessionLogsInAgainSilently() {
        server.addUser("alice", "secret1", "13800000001");
        assertTrue(logsIn("alice", "secret1"));
        String old = RequestParams.token;
        server.expireSessions();

        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(screen, R.id.old_password, "secret1");
        type(screen, R.id.new_password, "secret9");
        type(screen, R.id.confirm_password, "secret9");
        screen.findViewById(R.id.confirm_change).performClick();
        // The first click meets the expired session: the app logs in again with the stored
        // password and gets a new token, but the change is not made, so the server still holds
        // secret1.
        waitFor("new session", () -> !RequestParams.token.equals(old) && !RequestParams.token.isEmpty());
        assertEquals("secret1", server.users.get("alice").password);

        // The second click runs on the new session and the change goes through.
        screen.findViewById(R.id.confirm_change).performClick();
        waitFor("password changed", screen::isFinishing);
        assertEquals("secret9", server.users.get("alice").password);
    }

    @Test
    public void failedSilentLogInAsksForANewLogIn() {
        server.addUser("alice", "secret1", "13800000001");
        assertTrue(logsIn("alice", "secret1"));
        server.expireSessions();
        // Changing the server password makes the silent re-login fail.
        server.users.get("alice").password = "elsewhere";

        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(screen, R.id.old_password, "secret1");
        type(screen, R.id.new_password, "secret9");
        type(screen, R.id.confirm_password, "secret9");
        screen.findViewById(R.id.confirm_change).performClick();
        // That failure empties the saved password. A Login screen built afterwards then shows the
        // session-expired prompt.
        waitFor("saved password cleared", () -> new PreferenceStore("UserAccount").getValue("password").isEmpty());
        Robolectric.buildActivity(Login.class).setup();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("登录信息已过期,请重新登录", shadowOf(prompt).getMessage().toString());
    }

    @Test
    public void logInIsRefusedForAnEmptyFieldAnUnknownUserOrAWrongPassword() {
        server.addUser("alice", "secret1", "13800000001");
        // An empty password is refused on the screen itself, with no screen started.
        Login empty = logIn("alice", "");
        assertEquals("亲！帐号或密码不能为空哦", latestToast());
        assertNull(nextStarted(empty));
        // After a short sleep, the server log must still hold no log-in request.
        sleep(200);
        assertFalse(server.log.toString().contains("login?"));

        assertFalse(logsIn("alice", "wrong"));
        // Server refusals come as an alert dialog, not a toast, and a wrong password and an
        // unknown user get different messages.
        assertEquals("登陆账号或密码错误", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(logsIn("nobody", "secret1"));
        assertEquals("用户名不存在", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void rightLogInOpensTheMainScreenAndSavesTheAccount() {
        server.addUser("alice", "secret1", "13800000001");
        assertTrue(logsIn("alice", "secret1"));
        assertEquals("alice", new PreferenceStore("UserAccount").getValue("userName"));
        assertEquals("secret1", new PreferenceStore("UserAccount").getValue("password"));
        assertNotEquals("", RequestParams.token);
        // The user id must come from the server's answer, so it matches the server record.
        assertEquals(server.users.get("alice").id, AppContext.userMessage.getId());
    }

    @Test
    public void logInAnswerIsStoredBeforeItsHandlerRuns() {
        server.addUser("alice", "secret1", "13800000001");
        AppContext.userMessage = new UserMessage();
        final String[] seen = new String[2];
        // Calls LoginApi directly, without the screen, to check order: inside onSuccess the token
        // and the user must already hold the new answer.
        new LoginApi().login("alice", "secret1", "phone-1", "1268710", "", "1.0", new ResponseCallback() {
            @Override
            public void onSuccess(String s) {
                // Comparing the token handed to onSuccess with RequestParams.token shows whether
                // it was stored before this callback ran.
                seen[0] = RequestParams.token.equals(s) ? "new token" : "old token";
                seen[1] = AppContext.userMessage.getUserName();
            }

            @Override
            public void onError(int errno, String message) {
                seen[0] = message;
            }
        });
        waitFor("log-in answer", () -> seen[0] != null);
        assertEquals("new token", seen[0]);
        assertEquals("alice", seen[1]);
    }

    @Test
    public void unreadableOrUnreachableAnswerEndsTheWait() {
        server.addUser("alice", "secret1", "13800000001");
        // The log-in route is replaced with an HTML error page. The unreadable answer must end in
        // the failure toast with the progress dialog no longer showing.
        server.route("login", c -> "<html><body>502 Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8));
        assertFalse(logsIn("alice", "secret1"));
        assertEquals("登陆失败，请稍后重试", latestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        final int[] errno = {0};
        // onFailure is called directly with a null call and an UnknownHostException, and the
        // callback must report it through onError as code 600.
        new ResponseCallback() {
            @Override
            public void onSuccess(String s) {
            }

            @Override
            public void onError(int code, String message) {
                errno[0] = code;
            }
        }.onFailure(null, new UnknownHostException("Unable to resolve host \"api.sample-host.example\": No address associated with hostname"));
        assertEquals(600, errno[0]);
        // Per the comment, that failure moved ApiClient to its fallback address, so the base URL
        // is set back to this server for the calls that follow.
        ApiClient.getInstance().setBaseUrl(server.url()); // the switch went to the code's fallback address
    }

    /**
     * Sleeps in real time, then lets waitFor make one pass. On interruption, the interrupt flag is
     * set again so it is not lost.
     */
    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        waitFor("idle", () -> true);
    }
}
