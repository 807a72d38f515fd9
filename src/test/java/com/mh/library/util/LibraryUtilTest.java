/*
 * Checks the library utilities against the Robolectric application context. SpUtils is tested as a
 * typed key-value store that DeviceUtils also writes into. AlertHelper turns alert rows into texts
 * with the help of a list of named alert types. TimeUtils converts schedule times and counts down
 * to a weekday, and DateUtils parses, shifts and formats server times. The only state the tests
 * share is the application's preference store.
 */
package com.mh.library.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.mh.library.bean.AlertType;
import com.mh.library.bean.AlertsHistory;
import com.mh.library.network.GsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibraryUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** one store: values come back in their own type, missing keys give the default, DeviceUtils keeps its id there */
    @Test
    public void preferencesAreOneTypedStore() {
        SpUtils.put(context, "isSwitchStatus", true);
        SpUtils.put(context, "bleUseCount", 10);
        SpUtils.put(context, "gesturePsd", "1235789");
        // Each get takes the type of its default, so the stored boolean, int and string come back
        // as such; isReturn was never written and gives its default, false.
        assertEquals(true, SpUtils.get(context, "isSwitchStatus", false));
        assertEquals(10, SpUtils.get(context, "bleUseCount", 0));
        assertEquals("1235789", SpUtils.get(context, "gesturePsd", ""));
        assertEquals(false, SpUtils.get(context, "isReturn", false));

        // The id is expected under "uuid" after the first call, and the second call must return
        // the same value.
        String id = DeviceUtils.getDeviceId(context);
        assertEquals(id, SpUtils.get(context, "uuid", ""));
        assertEquals(id, DeviceUtils.getDeviceId(context));
    }

    /** alert rows as the alert history screen gets them, turned into their texts */
    @Test
    public void alertTextsByTypeAndContent() {
        List<AlertsHistory> alerts = GsonUtil.fromJsonType("[{\"type\":\"16\",\"content\":\"2\"},"
                + "{\"type\":\"21\",\"content\":\"98\"},{\"type\":\"75\",\"content\":\"ff01\"},"
                + "{\"type\":\"90\",\"content\":\"1\"},{\"type\":\"91\",\"content\":\"1\"},{\"type\":\"0\",\"content\":\"7\"}]",
                new TypeToken<List<AlertsHistory>>() {
                });
        List<AlertType> types = GsonUtil.fromJsonType("[{\"alertTypeId\":\"90\",\"alertTypeName\":\"非法移动\"}]",
                new TypeToken<List<AlertType>>() {
                });
        String[] texts = new String[alerts.size()];
        for (int i = 0; i < texts.length; i++) {
            // Expected: types 16 and 75 map their content to a door or hood text, and 21 adds the
            // speed from its content. Type 90 takes its name from the types list, 91 is not in
            // that list and comes back as its bare type id, and type 0 with content 7 yields null.
            texts[i] = AlertHelper.getAlertDescription(types, alerts.get(i));
        }
        assertArrayEquals(new String[]{"左后门开", "超速提醒，车速：98", "引擎盖开", "非法移动", "91", null}, texts);
    }

    /** scheduled starts: time of day in ms, split back, and the wait until the next chosen weekday */
    @Test
    public void scheduleTimes() {
        long ms = TimeUtils.toMilliSecond(0, 8, 5);
        // 8 hours is 28,800,000 ms and 5 minutes is 300,000 ms, giving 29,100,000; the leading 0
        // adds nothing.
        assertEquals(29100000L, ms);
        // The time is split back into four strings; the hours and minutes are zero-padded to two
        // digits, while the first field is not padded.
        assertArrayEquals(new String[]{"0", "08", "05", "00"}, TimeUtils.splitMilliSecond(ms));

        Calendar run = Calendar.getInstance();
        run.add(Calendar.MINUTE, 90);
        // Maps Calendar's Sunday=1 to Saturday=7 onto Monday=1 to Sunday=7: Sunday gives (1+5)%7+1
        // = 7, Monday (2+5)%7+1 = 1, and Saturday (7+5)%7+1 = 6.
        int week = (run.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        int h = run.get(Calendar.HOUR_OF_DAY), m = run.get(Calendar.MINUTE);
        assertEquals("1小时30分钟后启动", TimeUtils.formatWeekTime(Arrays.asList(week), h, m));
        // week % 7 + 1 is the following weekday (7 wraps to 1), so the same time of day lies one
        // day further off.
        assertEquals("1天1小时30分钟后启动", TimeUtils.formatWeekTime(Arrays.asList(week % 7 + 1), h, m));
    }

    /** server times: parsed, shifted to +8h and formatted; a time that does not parse gives null */
    @Test
    public void dateShiftAndFormat() {
        // 23:30 on the last day of the year plus 8 hours rolls over day, month and year to 07:30.
        assertEquals("2024-01-01 07:30:00",
                DateUtils.format(DateUtils.addHours(DateUtils.parse("2023-12-31 23:30:00", "yyyy-MM-dd HH:mm:ss"), 8), "yyyy-MM-dd HH:mm:ss"));
        assertNull(DateUtils.parse("2 0 2 3", "yyyy-MM-dd HH:mm:ss"));
    }
}
