/*
 * Sets up the scheduled-start tests: before each test it signs an owner in with one car on
 * CloudServer and fills AppContext's car list and chosen car from the server's reply. It also
 * provides helpers for following started screens, building list rows, advancing the main looper,
 * sending a pull gesture and counting the requests the server logged.
 */
package com.rendania.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mh.library.bean.UserCarsMessage;
import com.rendania.AppTestBase;
import com.rendania.app.AppContext;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;

import standin.cloud.CloudServer;

/** Area 5 screens against the cloud stand-in: a signed-in owner whose chosen car has a device. */
public abstract class TimingTestBase extends AppTestBase {

    protected CloudServer.Car car;

    @Before
    public void ownerWithCar() {
        CloudServer.User u = signIn("owner", "123456", "13800000000");
        car = server.addCar("owner", "粤B12345", "HW0005");
        List<UserCarsMessage> cars = new Gson().fromJson(server.carList(u),
                new TypeToken<List<UserCarsMessage>>() {}.getType());
        // The list is static, so it is cleared first to keep out cars from earlier tests.
        AppContext.userCarsList.clear();
        AppContext.userCarsList.addAll(cars);
        AppContext.userCarsMessage = cars.get(0);
    }

    /** the screen that one started last, created from the intent it was started with */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** a list row as the list's adapter makes it */
    protected static View row(android.widget.ListView list, int position) {
        // A null convertView makes the adapter build a new row on every call, so a row does not
        // follow later changes and callers fetch it again.
        return list.getAdapter().getView(position, null, (ViewGroup) list);
    }

    /** the screen draws its next frame (lists lay out what their adapters changed) */
    protected static void nextFrame() {
        // Moves the Robolectric clock forward 100 ms and runs the main-thread tasks that fall due
        // in that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** the user pulls a list at its top down and lets go */
    protected static void pull(View list) {
        long down = SystemClock.uptimeMillis();
        // Down at y 10 and up at y 600, 200 ms later, with no move events between them.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    protected long requests(String path) {
        // Server threads append to the log, so it is read under its own lock.
        synchronized (server.log) {
            // Matching on path + "?" keeps "vehicleTimeStart" from also counting
            // "vehicleTimeStartSearch".
            return server.log.stream().filter(l -> l.startsWith(path + "?")).count();
        }
    }
}
