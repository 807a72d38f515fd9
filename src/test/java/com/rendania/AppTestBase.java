package com.rendania;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.mh.library.network.ApiClient;
import com.mh.library.network.RequestParams;
import com.rendania.app.AppContext;
import com.rendania.util.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.function.BooleanSupplier;

import standin.cloud.CloudServer;

/** Starts the cloud stand-in for each test, points the app at it, and waits on the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected CloudServer server;

    @Before
    public void startServer() throws Exception {
        server = new CloudServer();
        server.context = RuntimeEnvironment.getApplication();
        server.start();
        ApiClient.getInstance().setBaseUrl(server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        RequestParams.token = "";
    }

    /** a user with a session, as after log-in: token, user bean and saved account set */
    protected CloudServer.User signIn(String name, String password, String mobile) {
        CloudServer.User u = server.users.containsKey(name) ? server.users.get(name) : server.addUser(name, password, mobile);
        RequestParams.token = server.openSession(u);
        AppContext.userMessage.id = u.id;
        AppContext.userMessage.userName = name;
        AppContext.userMessage.mobile = mobile;
        new PreferenceStore("UserAccount").saveCredentials(name, password);
        return u;
    }

    /** runs the main looper until the condition holds (answers from the stand-in come on other threads) */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** the activity that the given one started last, or null */
    protected static Class<?> nextStarted(Activity from) {
        android.content.Intent i = Shadows.shadowOf(from).peekNextStartedActivity();
        if (i == null || i.getComponent() == null) {
            return null;
        }
        try {
            return Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
