/*
 * Exercises the scheduled-start screens against CloudServer through TimingTestBase. The list shows
 * one one-time start in its own panel and the repeating starts in a ListView, and the once, again
 * and week-selection screens create or edit them. Starts are placed straight into
 * TimingPaths.firings(car) with firing, the list is opened with openList, and results are checked
 * both on screen and in the server's JSON objects, which the app's requests change in place. Start
 * times are milliseconds since midnight, built from H and M.
 */
package com.rendania.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.google.gson.JsonObject;
import com.mh.library.bean.BespokeFiring;
import com.rendania.jvdian.R;
import com.rendania.view.timingStart.TimingStartAgainView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.Calendar;

import standin.cloud.TimingPaths;

/** Scheduled starts (area 5, job 1): the list, the one-time and repeating starts, switch and delete. */
public class TimingStartTest extends TimingTestBase {

    /**
     * One hour and one minute in milliseconds; for example, 8 * H + 5 * M is 29,100,000 and shows
     * as "08:05".
     */
    static final long H = 3600000L, M = 60000L;

    /**
     * Set by openList and kept so tests can pause and resume the list to make it load again.
     */
    ActivityController<TimingStartListActivity> list;

    // ---- jobs ------------------------------------------------------------------------------------

    @Test
    public void listShowsTheOneTimeStartApartFromTheRepeatingOnes() {
        // A one-time start has empty weeks, and a repeating one lists weekday numbers.
        firing("", 8 * H + 5 * M, "1");
        firing("1,3", 7 * H + 30 * M, "0");
        TimingStartListActivity a = openList(1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_bespoke_firing_once).getVisibility());
        // The button for adding a one-time start is hidden while one exists.
        assertEquals(View.GONE, a.findViewById(R.id.iv_add_once_timing_start).getVisibility());
        assertEquals("08:05", text(a, R.id.activity_boning_firing_tv_time));
        View row = row(rows(a), 0);
        assertEquals("07:30", text(row, R.id.bespoke_firing_item_tv_time1));
        assertTrue(text(row, R.id.bespoke_firing_item_tv_time3).endsWith("分钟后启动"));
        // A switchFlag of "0" shows as an unselected switch.
        assertFalse(row.findViewById(R.id.bespoke_firing_item_sb).isSelected());
    }

    @Test
    public void oneTimeStartIsAddedAndEditedOnItsScreen() {
        TimingStartListActivity a = openList(0);
        // Two hours past the current hour, wrapped with % 24; at 23 this gives 1.
        int hour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 2) % 24;
        click(a.findViewById(R.id.iv_add_once_timing_start));
        TimingStartOnceActivity once = next(a, TimingStartOnceActivity.class);
        pick(once.findViewById(R.id.timing_start_once_view), hour, 45);
        // Hour and minute are joined without padding: hour 9 shows "945", and hour 0 shows just
        // "45".
        assertEquals(hour == 0 ? "45" : hour + "45", text(once, R.id.tv_once_start_time));
        click(once.findViewById(R.id.tv_add_timing_start_once));
        waitFor("saved", once::isFinishing);
        assertEquals(1, TimingPaths.firings(car).size());
        JsonObject saved = TimingPaths.firings(car).get(0);
        assertEquals("", saved.get("weeks").getAsString());
        assertEquals(hour * H + 45 * M, saved.get("milliSecond").getAsLong());

        list.pause().resume();
        waitFor("shown", () -> a.findViewById(R.id.ll_bespoke_firing_once).getVisibility() == View.VISIBLE);
        click(a.findViewById(R.id.ll_bespoke_firing_once));
        // Tapping the panel opens the same screen to edit the start; the count staying at 1 shows
        // it was changed in place.
        once = next(a, TimingStartOnceActivity.class);
        pick(once.findViewById(R.id.timing_start_once_view), hour, 50);
        click(once.findViewById(R.id.tv_add_timing_start_once));
        waitFor("edited", once::isFinishing);
        assertEquals(1, TimingPaths.firings(car).size());
        assertEquals(hour * H + 50 * M, TimingPaths.firings(car).get(0).get("milliSecond").getAsLong());
    }

    @Test
    public void repeatingStartIsAddedWithTheWeekdaysPickedOnTheirScreen() {
        TimingStartListActivity a = openList(0);
        int hour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 2) % 24;
        click(a.findViewById(R.id.iv_add_again_timing_start));
        TimingStartAgainActivity again = next(a, TimingStartAgainActivity.class);
        // The wheels are half day, hour within the half and minute; hour 14 gives 1, 2 and 15.
        pick(again.findViewById(R.id.timing_start_again_view), hour / 12, hour % 12, 15);
        click(again.findViewById(R.id.ll_sel_start_week));
        // The week screen is started for a result; it is built from that intent, and its result is
        // handed back by hand.
        ShadowActivity.IntentForResult asked = shadowOf(again).getNextStartedActivityForResult();
        TimingStartSelWeekActivity sel = Robolectric.buildActivity(TimingStartSelWeekActivity.class, asked.intent).setup().get();
        ListView weeks = sel.findViewById(R.id.lv_sel_week);
        for (int i = 0; i < 7; i++) { // 第 0 行为周日：选周一和周日
            View r = row(weeks, i);
            // Only rows whose checkbox differs from the wanted state are clicked, so rows 0 and 1
            // end up checked and the rest unchecked.
            if (((CheckBox) r.findViewById(R.id.cb_item_week)).isChecked() != (i <= 1)) {
                click(r.findViewById(R.id.ll_item_check_week));
            }
        }
        click(sel.findViewById(R.id.tv_sel_weeks));
        shadowOf(again).receiveResult(asked.intent, shadowOf(sel).getResultCode(), shadowOf(sel).getResultIntent());
        click(again.findViewById(R.id.tv_add_timing_start_again));
        waitFor("saved", again::isFinishing);

        JsonObject saved = TimingPaths.firings(car).get(0);
        // Row 1, Monday, becomes 1 and row 0, Sunday, becomes 7, which gives "1,7".
        assertEquals("1,7", saved.get("weeks").getAsString());
        assertEquals(hour * H + 15 * M, saved.get("milliSecond").getAsLong());
        assertEquals("1", saved.get("switchFlag").getAsString());
        list.pause().resume();
        waitFor("listed", () -> rows(a).getAdapter().getCount() == 1);
    }

    @Test
    public void switchTurnsARepeatingStartOffAndOn() {
        // firing returns the server's own object, so the app's changes show up in f.
        JsonObject f = firing("2,4", 6 * H, "1");
        TimingStartListActivity a = openList(1);
        click(row(rows(a), 0).findViewById(R.id.bespoke_firing_item_sb));
        waitFor("off", () -> !row(rows(a), 0).findViewById(R.id.bespoke_firing_item_sb).isSelected());
        assertEquals("0", f.get("switchFlag").getAsString());
        click(row(rows(a), 0).findViewById(R.id.bespoke_firing_item_sb));
        waitFor("on", () -> "1".equals(f.get("switchFlag").getAsString()));
    }

    @Test
    public void longPressDeletesARepeatingAndTheOneTimeStart() {
        firing("5", 6 * H, "1");
        firing("", 9 * H, "1");
        TimingStartListActivity a = openList(1);
        ListView rows = rows(a);
        // The long-click listener is called directly for row 0, with no row view.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        confirm();
        waitFor("deleted", () -> rows.getAdapter().getCount() == 0);
        // Only the repeating start is removed; the one-time start stays on the server.
        assertEquals(1, TimingPaths.firings(car).size());

        a.findViewById(R.id.ll_bespoke_firing_once).performLongClick();
        confirm();
        waitFor("once deleted", () -> TimingPaths.firings(car).isEmpty());
        waitFor("hidden", () -> a.findViewById(R.id.ll_bespoke_firing_once).getVisibility() == View.GONE);
        // Once the one-time start is gone, the button for adding one shows again.
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_add_once_timing_start).getVisibility());
    }

    // ---- rules -----------------------------------------------------------------------------------

    @Test
    public void aRefusedSwitchIsRolledBackAndTheNextOneIsStillSent() {
        JsonObject f = firing("3", 6 * H, "1");
        TimingStartListActivity a = openList(1);
        TimingPaths.firings(car).clear(); // 服务器上已不存在：开关失败
        click(row(rows(a), 0).findViewById(R.id.bespoke_firing_item_sb));
        // Exactly one switch request is sent, and it fails because the start no longer exists.
        waitFor("refused", () -> requests("vehicleControl/vehicleTimeStart") == 1);
        // The switch returns to its earlier selected state.
        waitFor("rolled back", () -> row(rows(a), 0).findViewById(R.id.bespoke_firing_item_sb).isSelected());

        TimingPaths.firings(car).add(f);
        // A second toggle is still sent after the failure.
        click(row(rows(a), 0).findViewById(R.id.bespoke_firing_item_sb));
        waitFor("sent again", () -> "0".equals(f.get("switchFlag").getAsString()));
    }

    @Test
    public void oneTimeStartsNextToEachOtherAreAllTakenOutOfTheList() {
        firing("", 8 * H, "1");
        firing("", 9 * H, "1");
        firing("1,3", 7 * H, "1");
        TimingStartListActivity a = openList(1);
        // Both one-time starts stay out of the rows; the panel shows the 9:00 one, the one added
        // last.
        assertEquals("07:00", text(row(rows(a), 0), R.id.bespoke_firing_item_tv_time1));
        assertEquals("09:00", text(a, R.id.activity_boning_firing_tv_time));
    }

    @Test
    public void noonOpensAsPmTwelveAndIsKept() {
        JsonObject f = firing("6", 12 * H, "1");
        TimingStartListActivity a = openList(1);
        rows(a).performItemClick(null, 0, 0);
        TimingStartAgainActivity again = next(a, TimingStartAgainActivity.class);
        TimingStartAgainView picker = again.findViewById(R.id.timing_start_again_view);
        // Noon opens as head index 1 with hour index 0, that is, twelve in the second half of the
        // day.
        assertEquals(1, picker.getHeadIndex());
        assertEquals(0, picker.getHourIndex());
        click(again.findViewById(R.id.tv_add_timing_start_again));
        waitFor("saved", again::isFinishing);
        // Saving without any change keeps 12 * H and adds no second start.
        assertEquals(12 * H, f.get("milliSecond").getAsLong());
        assertEquals(1, TimingPaths.firings(car).size());
    }

    @Test
    public void newRepeatingStartIsForTodayWithSundayAsSeven() {
        TimingStartListActivity a = openList(0);
        click(a.findViewById(R.id.iv_add_again_timing_start));
        // A new repeating start has weeks set to today's ISO day number, Monday 1 to Sunday 7.
        BespokeFiring f = (BespokeFiring) shadowOf(a).getNextStartedActivity().getSerializableExtra("bespokeFiring");
        assertEquals(String.valueOf(LocalDate.now().getDayOfWeek().getValue()), f.getWeeks());

        TimingStartSelWeekActivity sel = Robolectric.buildActivity(TimingStartSelWeekActivity.class,
                new android.content.Intent().putExtra("weeks", "2,7")).setup().get();
        ListView weeks = sel.findViewById(R.id.lv_sel_week);
        for (int i = 0; i < 7; i++) {
            // Row 0 is Sunday (7) and row 2 is Tuesday (2), so "2,7" checks exactly those two
            // rows.
            assertEquals(i == 0 || i == 2, ((CheckBox) row(weeks, i).findViewById(R.id.cb_item_week)).isChecked());
        }
        click(sel.findViewById(R.id.tv_sel_weeks));
        // Confirming without changes returns the same weeks.
        assertEquals("2,7", shadowOf(sel).getResultIntent().getStringExtra("weeks"));
    }

    // ---- helpers ---------------------------------------------------------------------------------

    private TimingStartListActivity openList(int repeating) {
        list = Robolectric.buildActivity(TimingStartListActivity.class).setup();
        // The search request must have been seen; otherwise a test expecting 0 rows would pass
        // before loading starts.
        waitFor("starts loaded", () -> requests("vehicleControl/vehicleTimeStartSearch") > 0
                && rows(list.get()).getAdapter().getCount() == repeating);
        // Runs the remaining main-thread work, so the one-time panel is shown or hidden before the
        // test checks it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return list.get();
    }

    private static ListView rows(TimingStartListActivity a) {
        return a.findViewById(R.id.lv_bespoke_firing);
    }

    /** a start the server already keeps */
    private JsonObject firing(String weeks, long ms, String flag) {
        JsonObject f = new JsonObject();
        f.addProperty("id", String.valueOf(server.newId()));
        // startTime is "h:m" without padding; 7 * H + 30 * M gives "7:30", and 6 * H gives "6:0".
        f.addProperty("startTime", ms / H + ":" + ms % H / M);
        f.addProperty("weeks", weeks);
        f.addProperty("type", "1");
        f.addProperty("switchFlag", flag);
        f.addProperty("milliSecond", String.valueOf(ms));
        f.addProperty("createTime", "2026-01-01 08:00:00");
        // The object is added to the server's list and also returned, so tests can watch it
        // change.
        TimingPaths.firings(car).add(f);
        return f;
    }

    private static void confirm() {
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** the user turns the picker's wheels (each change is reported as a user's) */
    private static void pick(android.view.ViewGroup picker, int... values) {
        // Wheel i, the picker's i-th child, gets values[i]. setValue does not notify, so the
        // picker's own onValueChange is called with the old and new value. The picker must
        // implement OnValueChangeListener and have NumberPickers as its first children, or the
        // casts throw.
        for (int i = 0; i < values.length; i++) {
            NumberPicker wheel = (NumberPicker) picker.getChildAt(i);
            int old = wheel.getValue();
            wheel.setValue(values[i]);
            ((NumberPicker.OnValueChangeListener) picker).onValueChange(wheel, old, values[i]);
        }
    }
}
