/*
 * Drives the app's push handling end to end. A signed-in owner with a paid car opens MainActivity,
 * and CloudServer pushes status messages to it. The tests check the icons and pictures the screen
 * shows, the voice prompts played, the screen opened from a notification, and the low-voltage
 * reminders. push() builds each message and idles the main looper, so the handling has run before
 * the asserts. Each test relies on ControlTestBase's reset for clean AppContext state and an empty
 * sound record.
 */
package com.rendania.engine.http.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.mh.library.bean.VoiceStatus;
import com.rendania.ControlTestBase;
import com.rendania.app.AppContext;
import com.rendania.jvdian.R;
import com.rendania.ui.InfoActivity;
import com.rendania.ui.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;
import standin.cloud.CloudServer;
import standin.cloud.ControlPaths;

public class PushMessageTest extends ControlTestBase {

    private void push(String subType, String subItemType) {
        JsonObject m = new JsonObject();
        // Messages are sent with type "1" and empty content; subType and subItemType select the
        // state that changes.
        m.addProperty("type", "1");
        m.addProperty("subType", subType);
        m.addProperty("subItemType", subItemType);
        m.addProperty("content", "");
        server.push(m);
        // Idles so the message's handling on the main looper has finished before the assertions
        // look at views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachStatusMessageUpdatesTheCarStateIconsAndPicture() {
        ownCar(true);
        MainActivity main = openMain();
        push("16", "0");
        assertEquals(R.drawable.left_front_door_open, background(main.findViewById(R.id.left_front_door)));
        push("25", "1");
        assertEquals(R.drawable.right_front_door_close_with_window, background(main.findViewById(R.id.right_front_door)));
        // The same subType with another subItemType reverses the effect: "5" sets the tyre warning
        // picture, and "1" removes it, leaving no background (0).
        push("15", "5");
        assertEquals(R.drawable.right_tire_red1, background(main.findViewById(R.id.right_tire_red1)));
        push("15", "1");
        assertEquals(0, background(main.findViewById(R.id.right_tire_red1)));
        push("29", "1");
        assertEquals(R.drawable.car_light, background(main.findViewById(R.id.car_light)));
        push("0", "1");
        assertEquals(R.drawable.home_btn_trunk_open_sel, icon(main.findViewById(R.id.btn_trunk)));
        assertEquals(R.drawable.trunk_open, background(main.findViewById(R.id.trunk)));
        // Messages that have a prompt must play it exactly once, which heard() checks right after
        // each push.
        push("18", "");
        assertEquals(R.drawable.home_btn_disarm_on_sel, icon(main.findViewById(R.id.btn_disarm)));
        assertEquals(1, heard(R.raw.call_back18));
        push("42", "");
        assertEquals(R.drawable.btn_car_start_on_sel, icon(main.findViewById(R.id.btn_start)));
        assertEquals(1, heard(R.raw.call_back42));
        push("12", "3");
        assertEquals(1, heard(R.raw.call_back12_3));
    }

    @Test
    public void aVoiceSwitchedOffInTheSettingsIsNotPlayedButTheStateStillChanges() {
        // Voice flags are switched off in memory before the screen opens: all of type 17, and of
        // type 12 only subType 2.
        for (VoiceStatus v : AppContext.voiceStatuses) {
            if (v.getTypeId().equals("17") || (v.getTypeId().equals("12") && v.getSubType().equals("2"))) {
                v.setVoiceFlag("0");
            }
        }
        ownCar(true);
        MainActivity main = openMain();
        push("17", "");
        // The defend state and its button icon change even though the prompt is off.
        assertEquals("1", AppContext.carStatusMessage.getIsInDefend());
        assertEquals(R.drawable.home_btn_fortification_on_sel, icon(main.findViewById(R.id.btn_fortification)));
        assertEquals(0, heard(R.raw.call_back17));
        push("12", "2");
        push("12", "1");
        assertEquals(0, heard(R.raw.call_back12_2));
        // Subtype 1 of type 12 still plays, so the switch applies per subtype.
        assertEquals(1, heard(R.raw.call_back12_1));
    }

    @Test
    public void openingANotificationOpensTheScreenTheCodeSays() {
        ownCar(true);
        openMain();
        // The package is set so the broadcast goes to the app's own receivers.
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage("com.rendania.jvdian");
        opened.putExtra(JPushInterface.EXTRA_EXTRA, "{}");
        opened.putExtra(JPushInterface.EXTRA_ALERT, "车辆震动报警");
        RuntimeEnvironment.getApplication().sendBroadcast(opened);
        shadowOf(Looper.getMainLooper()).idle();
        // With empty extras, the alert text must be kept in AppContext.pushAlert and MainActivity
        // started.
        assertEquals("车辆震动报警", AppContext.pushAlert);
        // getNextStartedActivity removes the intent it returns, so the later check sees only the
        // second broadcast's activity.
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // A "message" key, even an empty one, must lead to InfoActivity instead.
        opened.putExtra(JPushInterface.EXTRA_EXTRA, "{\"message\":\"\"}");
        RuntimeEnvironment.getApplication().sendBroadcast(opened);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(InfoActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lowBatterySchedulesRemindersThatAreCancelledWhenTheVoltageIsBack() {
        CloudServer.Car car = ownCar(true);
        // The car's position data is edited in place, so the server serves 11.2 V on the next
        // reads.
        ControlPaths.position(car).addProperty("voltage", "11.2");
        openMain();
        push("23", "");
        assertEquals(1, heard(R.raw.call_back23));
        // One second on the looper clock lets the scheduled reminder post its local notification.
        later(1);
        assertEquals(1, JPushInterface.localNotifications.size());
        assertTrue(AppContext.lowVoltageReminderCount > 0);

        // Raising the voltage and then sending the QueryCarStatus broadcast lets the app read 12.4
        // V; waitFor covers the round trip to the server.
        ControlPaths.position(car).addProperty("voltage", "12.4");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("QueryCarStatus"));
        waitFor("reminders cancelled", () -> AppContext.lowVoltageReminderCount == 0);
        assertTrue(JPushInterface.localNotifications.isEmpty());
    }
}
