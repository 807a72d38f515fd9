/*
 * Drives the log-in, gesture and field-focus screens through Robolectric the way a user would, for
 * the account tests that extend it. Each test starts from fixed AppContext statics. logIn builds
 * the Login screen, fills it in and submits it. logsIn then waits until either the main screen is
 * started or a new dialog or toast appears. The shared list of started screens is cleared first,
 * so a screen started by an earlier call is not read as this log-in's answer.
 */
package com.rendania.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.rendania.AppTestBase;
import com.rendania.app.AppContext;
import com.rendania.jvdian.R;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Helpers of the start and account tests (area 1): the log-in screen as the user fills it. */
abstract class AccountTestBase extends AppTestBase {

    /**
     * These AppContext fields are statics that outlive a test, so they are reset before each one.
     * Otherwise a pending gesture check or a valid token left by one test would change the log-in
     * path of the next.
     */
    @Before
    public void resetAccountStatics() {
        AppContext.password = "1234";
        AppContext.isGestureVerifyPending = false;
        AppContext.isTokenValid = false;
        AppContext.pushAlert = null;
    }

    /** opens the log-in screen, fills it in and taps 登录 */
    static Login logIn(String name, String password) {
        // Without this, nextStarted could still report a MainActivity started by an earlier log-in
        // in the same test.
        clearStarted();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.UserName)).setText(name);
        ((EditText) login.findViewById(R.id.textPasswd)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    /** logs in through the screen: true when it opens the main screen, false when it shows an error */
    static boolean logsIn(String name, String password) {
        // The latest dialog and the toast count are taken before submitting, so the wait below
        // ends only on a new answer and not on one left from before.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        int toasts = ShadowToast.shownToastCount();
        Login login = logIn(name, password);
        waitFor("log-in answer", () -> nextStarted(login) == MainActivity.class
                || ShadowAlertDialog.getLatestAlertDialog() != before || ShadowToast.shownToastCount() != toasts);
        // Success is decided only by the started screen; a dialog or toast alone means the log-in
        // was refused.
        return nextStarted(login) == MainActivity.class;
    }

    /** forgets the screens started so far (Robolectric keeps one list for the whole app) */
    static void clearStarted() {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    static String latestToast() {
        // Idles the main looper first, so toasts posted by pending main-thread work are shown
        // before the latest one is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** taps the points of the 3x3 gesture grid (numbered 1-9) and then 确定 */
    static void draw(android.app.Activity screen, String points) {
        ViewGroup grid = screen.findViewById(R.id.gesture_grid);
        for (char p : points.toCharArray()) {
            // Turns the digit into a 0-based index, then takes row i / 3 and column i % 3; e.g.
            // '6' gives index 5, which is row 1, column 2. A character outside 1-9 gives a
            // position outside the grid.
            int i = p - '1';
            ((ViewGroup) grid.getChildAt(i / 3)).getChildAt(i % 3).performClick();
        }
        screen.findViewById(R.id.gesture_done).performClick();
    }

    /** leaves a field as the user does, which runs its focus check */
    static void leave(android.app.Activity screen, int id) {
        EditText field = screen.findViewById(id);
        // Calls the listener directly with hasFocus false rather than moving focus, so the check
        // runs even when no other view would take focus; a field without a focus listener makes
        // this throw.
        field.getOnFocusChangeListener().onFocusChange(field, false);
    }
}
