/*
 * Runs the app's launch path once and prints the result instead of asserting. It starts a
 * CloudServer, points ApiClient at it and builds the launcher activity from the package's launch
 * intent. Each screen that finishes itself is followed to the activity it started. It prints the
 * class of the screen left standing and the texts of its visible views, then stops the server.
 */
package com.rendania;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mh.library.network.ApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.cloud.CloudServer;

/**
 * The app's start under Robolectric (run with -Dtest=Start): starts the cloud stand-in, points the
 * app at it, launches the manifest's MAIN/LAUNCHER activity in the Application that Robolectric
 * made from the manifest, and prints the screen shown with its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        CloudServer server = new CloudServer();
        Application app = RuntimeEnvironment.getApplication();
        server.context = app;
        server.start();
        ApiClient.getInstance().setBaseUrl(server.url());

        // The launch intent names the MAIN/LAUNCHER activity; a null intent, or one without a
        // component, ends the loop.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        while (intent != null && intent.getComponent() != null) {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(screen, intent).setup().get();
            // Runs the work the screen posted while being created, such as a hand-off, before
            // checking whether it finished; getNextStartedActivity then consumes the intent, so
            // each turn follows a new one.
            shadowOf(Looper.getMainLooper()).idle();
            // a screen that hands on to another and closes itself is followed, as Android shows the next one
            intent = activity.isFinishing() ? shadowOf(activity).getNextStartedActivity() : null;
        }
        System.out.println("Screen: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView());
        server.stop();
    }

    private static void print(View view) {
        // An invisible view hides its whole subtree, so its children are not visited.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only non-empty texts are printed, indented by two spaces.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
