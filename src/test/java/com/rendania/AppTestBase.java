/*
 * Base class for the app's server-backed tests. Before each test it starts a new CloudServer,
 * points ApiClient at its URL, re-enables ButterKnife's click debouncer and puts OfflineWeb ahead
 * of Glide's loaders. After each test it stops the server, clears RequestParams.token and tears
 * Glide down, so the next test's prepend goes into a fresh registry. Subclasses use signIn to get
 * a session and waitFor to pump the main looper until replies from the server's threads have
 * landed. The click, text, type and nextStarted helpers drive and read screens.
 */
package com.rendania;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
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

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import standin.cloud.CloudServer;

/**
 * Starts the cloud stand-in for each test, points the app at it, and waits on the main looper.
 * Images named by web addresses other than the stand-in's fail at once, asking no host.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * The server of the running test; subclasses read its users and its log and call its helpers.
     */
    protected CloudServer server;

    @Before
    public void startServer() throws Exception {
        server = new CloudServer();
        server.context = RuntimeEnvironment.getApplication();
        server.start();
        ApiClient.getInstance().setBaseUrl(server.url());
        // ButterKnife takes one click per main-loop turn; a test that ended mid-turn leaves it closed
        Field debounce = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        // The field is static, hence the null owner.
        debounce.setBoolean(null, true);
        // Prepended so that OfflineWeb is asked before Glide's built-in loaders for every
        // GlideUrl.
        Glide.get(RuntimeEnvironment.getApplication()).getRegistry().prepend(GlideUrl.class, InputStream.class, new OfflineWeb());
    }

    @After
    public void stopServer() {
        server.stop();
        RequestParams.token = "";
        // Drops Glide's singleton; the next test's startServer gets a new one and registers
        // OfflineWeb again.
        Glide.tearDown();
    }

    /** a user with a session, as after log-in: token, user bean and saved account set */
    protected CloudServer.User signIn(String name, String password, String mobile) {
        // Reuses a user the server already has under that name; only a new name creates one with
        // the given password and mobile.
        CloudServer.User u = server.users.containsKey(name) ? server.users.get(name) : server.addUser(name, password, mobile);
        // The session token goes into RequestParams.token, which API requests then carry;
        // stopServer clears it.
        RequestParams.token = server.openSession(u);
        AppContext.userMessage.id = u.id;
        AppContext.userMessage.userName = name;
        AppContext.userMessage.mobile = mobile;
        // The credentials are also saved locally under "UserAccount", as they are after a real
        // log-in.
        new PreferenceStore("UserAccount").saveCredentials(name, password);
        return u;
    }

    /** runs the main looper until the condition holds (answers from the stand-in come on other threads) */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // The ten-second deadline is measured in wall time, because the server answers on its own
        // threads.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Each pass runs the queued main-looper work first, so callbacks posted from those
            // threads have run before the check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // A short pause gives the server's threads time between passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // Fails the test and names what it waited for.
        fail("timed out waiting for " + what);
    }

    /** a tap, then the main looper runs (ButterKnife's click debouncer re-arms there) */
    protected static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Throws if the id is not found or the view is not a TextView.
     */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    protected static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** the activity that the given one started last, or null */
    protected static Class<?> nextStarted(Activity from) {
        // peek leaves the intent in the queue, so repeated calls see the same one.
        android.content.Intent i = Shadows.shadowOf(from).peekNextStartedActivity();
        // Null comes back for no intent, for an intent with no explicit component, or for a class
        // name that cannot be loaded.
        if (i == null || i.getComponent() == null) {
            return null;
        }
        try {
            return Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** fails every image load from a web host other than the stand-in's, without a request */
    private static class OfflineWeb implements ModelLoaderFactory<GlideUrl, InputStream>, ModelLoader<GlideUrl, InputStream> {
        /**
         * One object serves as both factory and loader: build returns itself, and teardown has
         * nothing to release.
         */
        @Override
        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory factory) {
            return this;
        }

        @Override
        public void teardown() {
        }

        @Override
        public boolean handles(GlideUrl url) {
            return !url.toStringUrl().startsWith("http://127.0.0.1:");
        }

        @Override
        public LoadData<InputStream> buildLoadData(GlideUrl url, int width, int height, Options options) {
            return new LoadData<>(url, new DataFetcher<InputStream>() {
                @Override
                public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
                    // Fails at once with the URL in the message, and no connection is opened.
                    callback.onLoadFailed(new IOException("offline: " + url));
                }

                @Override
                public void cleanup() {
                }

                @Override
                public void cancel() {
                }

                @Override
                public Class<InputStream> getDataClass() {
                    return InputStream.class;
                }

                @Override
                public DataSource getDataSource() {
                    return DataSource.REMOTE;
                }
            });
        }
    }
}
