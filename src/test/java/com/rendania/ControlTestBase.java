/*
 * Base for tests of the main control screen. Each test resets the static AppContext state, loads
 * the voice prompts and clears the record of sounds played; AppTestBase has already started the
 * server by then. ownCar signs in a driver with one car, and openMain builds MainActivity and
 * waits for the car list and status. The helpers then read what followed: requests served, prompts
 * heard, orders sent to the car, and which drawable a view shows.
 */
package com.rendania;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.mh.library.bean.CarStatusMessage;
import com.mh.library.bean.UserCarsMessage;
import com.rendania.app.AppContext;
import com.rendania.ui.MainActivity;
import com.rendania.util.SoundManager;
import com.rendania.util.SoundPlayer;
import com.rendania.util.VoiceStatusStore;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;
import standin.cloud.CloudServer;
import standin.cloud.ControlPaths;

/** The main control screen against the cloud stand-in: a signed-in driver, a car, and the voice prompts heard. */
public abstract class ControlTestBase extends AppTestBase {

    @Before
    public void resetControl() throws Exception {
        // The AppContext fields are static; setting them here keeps one test's push, demo mode or
        // reminder count from carrying into the next.
        AppContext.isGestureVerifyPending = false;
        AppContext.isDemoMode = false;
        AppContext.pushAlert = null;
        AppContext.lowVoltageReminderCount = 0;
        AppContext.userCarsMessage = new UserCarsMessage();
        AppContext.carStatusMessage = new CarStatusMessage();
        // Voice flags are loaded again, so a test that switches one off in memory does not affect
        // the others.
        AppContext.voiceStatuses = VoiceStatusStore.loadVoiceStatusList();
        JPushInterface.localNotifications.clear();
        // Called for its side effect: SoundManager.player is read right after.
        AppContext.getSoundManager();
        // Loading counts as done once sound id 75 appears in the player's private soundIds map.
        waitFor("voice prompts loaded", () -> soundIds(SoundManager.player).containsKey(75));
        // Wipes the playbacks recorded so far, so that heard() counts only the test's own prompts.
        shadowOf(pool(SoundManager.player)).clearPlayed();
    }

    /** a signed-in owner with one car and its device, paid or not */
    protected CloudServer.Car ownCar(boolean paid) {
        signIn("driver", "123456", "13800000000");
        CloudServer.Car car = server.addCar("driver", "京A12345", "HW0001");
        // The paid state is set on the server for this car's id.
        server.setPaid(car.id(), paid);
        return car;
    }

    /** the main screen after log-in, once the car list is loaded (and, for a ready car, its status read) */
    protected MainActivity openMain() {
        return openMain(true);
    }

    protected MainActivity openMain(boolean online) {
        // Cleared first, so the wait below sees this activity's load rather than an earlier one.
        AppContext.carListLoaded = false;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("car list", () -> AppContext.carListLoaded);
        // For loginType 0 and an online car, the test also waits for the status, which shows as a
        // vehicle id other than "0".
        if (AppContext.loginType == 0 && online) {
            waitFor("car status", () -> !"0".equals(AppContext.carStatusMessage.getVehicleId()));
        }
        if (!online) {
            // Offline, the position request is the signal; later(0) then runs whatever main-looper
            // work is due now.
            waitFor("car position", () -> requests("vehicle/positions") > 0);
            later(0);
        }
        return main;
    }

    /** how many requests of a path (with its parameters, e.g. "logout?{clearBind=0") the stand-in has served */
    protected long requests(String prefix) {
        // Server threads fill the log, so it is read under its own lock, as LibraryApiTest does.
        synchronized (server.log) {
            return server.log.stream().filter(l -> l.startsWith(prefix)).count();
        }
    }

    /** lets the main looper's clock run on */
    protected static void later(int seconds) {
        // Advances the main looper's clock and runs the tasks that fall due in that span, such as
        // delayed reminders.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** how often a voice prompt (raw resource) has been played since the test began */
    protected static int heard(int raw) {
        // Counts the raw resource's playbacks recorded by the shadow SoundPool since resetControl
        // cleared them.
        return shadowOf(pool(SoundManager.player)).getResourcePlaybacks(raw).size();
    }

    /** the orders the car was sent */
    protected static java.util.List<String> orders(CloudServer.Car car) {
        return ControlPaths.orders(car);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** the drawable resource an ImageView shows */
    protected static int icon(ImageView view) {
        return resId(view.getDrawable());
    }

    /** the drawable resource a view's background was set from */
    protected static int background(View view) {
        return resId(view.getBackground());
    }

    private static int resId(Drawable d) {
        // 0 stands for no drawable, which is what a cleared background compares against.
        return d == null ? 0 : shadowOf(d).getCreatedFromResId();
    }

    @SuppressWarnings("unchecked")
    private static Map<Integer, Integer> soundIds(SoundPlayer player) {
        return (Map<Integer, Integer>) field(player, "soundIds");
    }

    protected static SoundPool pool(SoundPlayer player) {
        return (SoundPool) field(player, "soundPool");
    }

    protected static Object field(Object owner, String name) {
        try {
            // Only fields declared on the object's own class are found, not inherited ones; a
            // failed lookup fails the test with an AssertionError.
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
