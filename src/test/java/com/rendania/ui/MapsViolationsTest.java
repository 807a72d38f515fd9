/*
 * Drives the car-position map, the trip list, the trip track and the traffic-violation screens
 * with Robolectric, while the tests seed car positions, trips and routes on the shared server
 * before each screen starts. Each test builds its own activity with setup() and then waits on a
 * named condition, such as an overlay count, an adapter count or a toast text, before it asserts,
 * because the screens fill in their data from replies that come later. The job tests walk each
 * screen's normal path. The rule tests cover empty replies, a reused row during address lookup,
 * the seven-day date range and the checks in the violation prompt. The helpers at the end compare
 * coordinates with a tolerance, drive the date picker and format dates the way the screens show
 * them.
 */
package com.rendania.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.rendania.app.AppContext;
import com.rendania.jvdian.R;
import com.rendania.view.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import standin.cloud.ControlPaths;
import standin.cloud.TimingPaths;

/** Car position map, trips, trip track and traffic violations (area 5, jobs 4 to 7). */
public class MapsViolationsTest extends TimingTestBase {

    /**
     * Both values are in milliseconds, so now - 20 * HOUR is twenty hours before the current
     * clock. Trips are placed relative to System.currentTimeMillis() rather than on fixed dates,
     * so the list's default range matches them whenever the test runs.
     */
    static final long HOUR = 3600000L, DAY = 24 * HOUR;
    /**
     * VIN has 17 characters, the length the violation prompt accepts, and ENGINE has 7, inside the
     * 6 to 9 range the engine-number check wants. The failing inputs used below, "LTEST0001" (9
     * characters) and "E12" (3), fall outside these rules.
     */
    static final String VIN = "LTEST000000000001", ENGINE = "E123456";

    // ---- jobs ------------------------------------------------------------------------------------

    @Test
    public void positionMapShowsPersonAndCarFittedAndRecentresOnEach() {
        // The position is written into the car's server record before the activity starts, so the
        // first position reply already carries these coordinates.
        ControlPaths.position(car).addProperty("lat", "22.56");
        ControlPaths.position(car).addProperty("lon", "114.08");
        LocationSourceActivity a = Robolectric.buildActivity(LocationSourceActivity.class).setup().get();
        BaiduMap map = ((MapView) a.findViewById(R.id.bmapView)).getMap();
        // Only the car is drawn as an overlay, while the person goes through
        // map.getLocationData(), so one overlay means the car marker has been placed.
        waitFor("car marker", () -> map.getOverlays().size() == 1);
        Marker carMarker = (Marker) map.getOverlays().get(0);
        assertAt(22.56, 114.08, carMarker.getPosition());
        assertNotNull(carMarker.getIcon().getBitmap()); // 按航向旋转的车图标
        assertEquals(22.543099, map.getLocationData().latitude, 1e-9); // 人的位置（定位设置的默认值）
        // The first map status is fitted to a box holding both points: the car (22.56, 114.08)
        // lies north-east of the person (22.543099, 114.057868), so each corner of the box is
        // exactly one of the two points.
        MapStatus fitted = map.getMapStatus();
        assertAt(22.56, 114.08, fitted.bound.northeast);
        assertAt(22.543099, 114.057868, fitted.bound.southwest);

        // The person and car buttons each move the map target onto their own point. Clicking one
        // and then the other shows the target really moves, instead of staying on the fitted view.
        click(a.findViewById(R.id.car_park_search_preson));
        assertAt(22.543099, 114.057868, map.getMapStatus().target);
        click(a.findViewById(R.id.car_park_search_car));
        assertAt(22.56, 114.08, map.getMapStatus().target);
        // Road conditions is a toggle: the first click turns traffic on and the second turns it
        // off again.
        click(a.findViewById(R.id.road_conditions));
        assertTrue(map.isTrafficEnabled());
        click(a.findViewById(R.id.road_conditions));
        assertTrue(!map.isTrafficEnabled());
        click(a.findViewById(R.id.TextView_title_right)); // 行车记录
        assertEquals(CarRouteRecordActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tripListShowsTheDaysTripsNewestFirstAndLongPressHidesOne() {
        // Three trips are seeded: one from 20 to 19 hours ago with three points, one within the
        // last half hour with two points, and one three days back. The query uses the screen's
        // default range, and only two rows come back, so the three-day-old trip falls outside that
        // range.
        long now = System.currentTimeMillis();
        String older = TimingPaths.trip(server, car, now - 20 * HOUR, now - 19 * HOUR, 22.50, 114.05, 22.59, 114.05, 22.68, 114.05);
        TimingPaths.trip(server, car, now - HOUR / 2, now - HOUR / 6, 22.60, 114.10, 22.69, 114.10);
        TimingPaths.trip(server, car, now - 3 * DAY, now - 3 * DAY + HOUR, 22.0, 114.0, 23.0, 114.0);
        CarRouteRecordActivity a = Robolectric.buildActivity(CarRouteRecordActivity.class).setup().get();
        ListView list = a.findViewById(R.id.car_route_list);
        click(a.findViewById(R.id.start_query_btn));
        waitFor("trips", () -> list.getAdapter().getCount() == 2);
        // Row 0 holds the half-hour-old trip, which shows the list is ordered newest first.
        View row = row(list, 0);
        shadowOf(Looper.getMainLooper()).idle(); // 地址解析的回答
        // The newest trip runs 22.60 to 22.69 along one meridian, which is 0.09 degrees, about 10
        // km. The start address is shown with two decimals and the end address with six, because
        // the two fields are filled in different formats.
        assertEquals("10", text(row, R.id.mileage));
        assertEquals("22.60N 114.10E", text(row, R.id.start_address_name));
        assertEquals("22.690000N 114.100000E", text(row, R.id.end_detailed_address_name));
        // The total is the sum over the listed trips: 10 for the newest plus 20 for the older one,
        // whose 22.50 to 22.68 span is 0.18 degrees.
        assertEquals("30", text(a, R.id.total_distance));

        // A long press asks for confirmation, and its positive button hides that trip.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor("hidden", () -> list.getAdapter().getCount() == 1);
        // The total is recomputed from the rows that remain: 30 - 10 = 20.
        assertEquals("20", text(a, R.id.total_distance));
        // Refresh sends a second trips request, yet the list still has one row, so a hidden trip
        // stays hidden across a reload and is not just dropped from the adapter.
        click(a.findViewById(R.id.refresh_img));
        waitFor("asked again", () -> requests("vehicle/trips") == 2);
        assertEquals(1, list.getAdapter().getCount());

        // Clicking the remaining row opens the track screen and passes the trip's id in the
        // "TripId" extra. This must equal the id TimingPaths.trip returned for the older trip.
        list.performItemClick(row(list, 0), 0, 0);
        Intent track = shadowOf(a).getNextStartedActivity();
        assertEquals(CarDricingTrackActivity.class.getName(), track.getComponent().getClassName());
        assertEquals(older, track.getStringExtra("TripId"));
    }

    @Test
    public void trackDrawsTheTripLineWithStartAndEndFittedToAllPoints() {
        // The middle point (22.70, 114.20) lies outside the box spanned by the start and end
        // points, so the fitted bounds checked below prove the view covers every point of the
        // track, not only the two markers.
        String trip = TimingPaths.trip(server, car, System.currentTimeMillis() - 2 * HOUR, System.currentTimeMillis() - HOUR,
                22.54, 114.05, 22.70, 114.20, 22.56, 114.06);
        CarDricingTrackActivity a = Robolectric.buildActivity(CarDricingTrackActivity.class,
                new Intent().putExtra("TripId", trip)).setup().get();
        BaiduMap map = ((MapView) a.findViewById(R.id.car_driving_track_bmapView)).getMap();
        // The three overlays come in a fixed order that the indexes below rely on: start marker,
        // end marker, then the line.
        waitFor("drawn", () -> map.getOverlays().size() == 3);
        List<Overlay> drawn = map.getOverlays();
        assertAt(22.54, 114.05, drawn.get(0).getPosition());
        assertEquals(R.drawable.start_mark, drawn.get(0).getIcon().getResourceId());
        assertAt(22.56, 114.06, drawn.get(1).getPosition());
        assertEquals(R.drawable.end_mark, drawn.get(1).getIcon().getResourceId());
        // The line carries all three trip points, including the middle one that neither marker
        // shows.
        assertEquals(3, drawn.get(2).getPoints().size());
        assertEquals(0xAAFF0000, drawn.get(2).getColor());
        assertAt(22.70, 114.20, map.getMapStatus().bound.northeast); // 中间的点也在视野内
        assertAt(22.54, 114.05, map.getMapStatus().bound.southwest);
    }

    @Test
    public void violationsPromptForVinAndEngineThenShowTheRecords() {
        // Nothing is set on AppContext.userCarsMessage here, and the prompt shows both the VIN row
        // and the engine row.
        TrafficViolationSelectActivity a = Robolectric.buildActivity(TrafficViolationSelectActivity.class).setup().get();
        waitFor("prompt", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.ll_peccancy_hint_vin).getVisibility());
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.ll_peccancy_hint_engineNum).getVisibility());
        ((EditText) prompt.findViewById(R.id.et_peccancy_hint_vin)).setText(VIN);
        ((EditText) prompt.findViewById(R.id.et_peccancy_hint_engineNum)).setText("E12"); // 输错：两项重新一起输入
        // A 3-character engine number fails the 6 to 9 check. A toast says so, and a new prompt
        // comes back with both rows visible, so the VIN is typed again together with the engine
        // number.
        click(prompt.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("发动机号码为6~9位,请重新输入", ShadowToast.getTextOfLatestToast());
        prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.ll_peccancy_hint_vin).getVisibility());
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.ll_peccancy_hint_engineNum).getVisibility());
        ((EditText) prompt.findViewById(R.id.et_peccancy_hint_vin)).setText(VIN);
        ((EditText) prompt.findViewById(R.id.et_peccancy_hint_engineNum)).setText(ENGINE);
        click(prompt.getButton(DialogInterface.BUTTON_POSITIVE));
        XListView list = a.findViewById(R.id.lv_traffic_violation_message_show);
        waitFor("records", () -> list.getAdapter().getCount() == 4); // 头、两条记录、尾
        // Position 1 skips the list's header row and lands on the first record.
        View first = row(list, 1);
        assertEquals("深圳市", text(first, R.id.tv_traffic_violation_message_occur_city));
        assertEquals("2026-03-08 08:15:00", text(first, R.id.tv_traffic_violation_message_occur_date));
        assertEquals("驾驶机动车违反道路交通信号灯通行的", text(first, R.id.tv_traffic_violation_message_info));
    }

    // ---- rules -----------------------------------------------------------------------------------

    @Test
    public void aTripWithoutMileageOrPointsIsListedAndItsRowGetsNoOtherTripsAddress() {
        // This reply replaces the seeded trips. Trip 1 has mileage 12 and a start point; trip 2
        // has an empty totalMileage and no points at all. Both must still be listed, and the total
        // stays 12 because the empty mileage adds nothing.
        server.route("vehicle/trips", c -> new Gson().fromJson("{\"trips\":[{\"tripId\":\"1\",\"totalMileage\":\"12\","
                + "\"startLat\":\"22.6\",\"startLon\":\"114.1\"},{\"tripId\":\"2\",\"totalMileage\":\"\"}]}", JsonObject.class));
        CarRouteRecordActivity a = Robolectric.buildActivity(CarRouteRecordActivity.class).setup().get();
        ListView list = a.findViewById(R.id.car_route_list);
        click(a.findViewById(R.id.start_query_btn));
        waitFor("trips", () -> list.getAdapter().getCount() == 2);
        assertEquals("12", text(a, R.id.total_distance));

        // The row view last bound to the second trip is handed back as the convertView for
        // position 0 while address lookups are still pending.
        View reused = row(list, 1); // 第一个行程的地址在解析中，行已被第二个行程复用
        list.getAdapter().getView(0, reused, list);
        // Draining the main looper delivers the pending lookup replies. The row's start address
        // must stay empty afterwards, which means no other trip's address is written into it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text(reused, R.id.start_address_name));
    }

    @Test
    public void aTripReplyWithoutTripsEmptiesTheListAndItsTotal() {
        long now = System.currentTimeMillis();
        TimingPaths.trip(server, car, now - HOUR, now - HOUR / 2, 22.60, 114.10, 22.69, 114.10);
        CarRouteRecordActivity a = Robolectric.buildActivity(CarRouteRecordActivity.class).setup().get();
        ListView list = a.findViewById(R.id.car_route_list);
        click(a.findViewById(R.id.start_query_btn));
        waitFor("trips", () -> list.getAdapter().getCount() == 1);
        // The test waits one frame so the list lays out its child rows; only then can findViewById
        // on the list reach a row's mileage view.
        nextFrame();
        assertNotNull(list.findViewById(R.id.mileage));
        // From now on the trips route answers with an empty JSON object, which has no "trips" key
        // at all.
        server.route("vehicle/trips", c -> new JsonObject());
        click(a.findViewById(R.id.refresh_img));
        waitFor("answer", () -> "暂无行车记录".equals(ShadowToast.getTextOfLatestToast()));
        nextFrame();
        assertNull(list.findViewById(R.id.mileage)); // 屏上不再留着旧行程
        // After that reply the list is cleared and the total drops back to "0" instead of keeping
        // the old sum.
        assertEquals("0", text(a, R.id.total_distance));
    }

    @Test
    public void aRefreshWithoutRecordsEmptiesTheShownList() {
        // With both the VIN and the engine number already on the car, no prompt appears and the
        // records load straight away.
        AppContext.userCarsMessage.setVin(VIN);
        AppContext.userCarsMessage.setEngineNumber(ENGINE);
        TrafficViolationSelectActivity a = Robolectric.buildActivity(TrafficViolationSelectActivity.class).setup().get();
        XListView list = a.findViewById(R.id.lv_traffic_violation_message_show);
        waitFor("records", () -> list.getAdapter().getCount() == 4);
        nextFrame();
        assertNotNull(list.findViewById(R.id.tv_traffic_violation_message_info));
        // This VIN is 17 characters long but has no records on the server, so the refresh comes
        // back empty.
        AppContext.userCarsMessage.setVin("LTEST000000000009");
        // pull drives the list's pull-to-refresh, which sends the query again with the VIN that is
        // now set.
        pull(list);
        waitFor("answer", () -> "没有查询到违章记录！".equals(ShadowToast.getTextOfLatestToast()));
        nextFrame();
        assertNull(list.findViewById(R.id.tv_traffic_violation_message_info)); // 屏上不再留着旧记录
    }

    @Test
    public void tripRangeIsAtMostSevenDaysAndNotInTheFuture() {
        CarRouteRecordActivity a = Robolectric.buildActivity(CarRouteRecordActivity.class).setup().get();
        Calendar day = Calendar.getInstance();
        // Tomorrow is after the current time, so it is refused for the start and for the end, each
        // with its own toast.
        day.add(Calendar.DAY_OF_MONTH, 1);
        pickDate(a, R.id.start_time, day);
        assertEquals("起始时间不能大于当前时间！", ShadowToast.getTextOfLatestToast());
        pickDate(a, R.id.end_time, day);
        assertEquals("结束时间不能大于当前时间", ShadowToast.getTextOfLatestToast());

        // day is tomorrow at this point, so -11 makes it ten days ago. Picking that as the start
        // pushes the end to seven days later, three days ago.
        day.add(Calendar.DAY_OF_MONTH, -11); // 十天前起：止于其后七天
        pickDate(a, R.id.start_time, day);
        // Only the first 10 characters, the yyyy-MM-dd part, are compared, since the screen shows
        // more after the date.
        assertEquals(date(day), text(a, R.id.route_start_time).substring(0, 10));
        day.add(Calendar.DAY_OF_MONTH, 7);
        assertEquals(date(day), text(a, R.id.route_end_time).substring(0, 10));

        // From three days ago, -10 gives thirteen days ago, which is before the current start of
        // ten days ago. The start is therefore moved to seven days before the new end, which is
        // twenty days ago.
        day.add(Calendar.DAY_OF_MONTH, -10); // 止于起点之前：起点移到其前七天
        pickDate(a, R.id.end_time, day);
        assertEquals(date(day), text(a, R.id.route_end_time).substring(0, 10));
        day.add(Calendar.DAY_OF_MONTH, -7);
        assertEquals(date(day), text(a, R.id.route_start_time).substring(0, 10));

        // This trip starts one day after the new start, nineteen days ago, so it lies inside the
        // chosen week and is the only row the query returns.
        TimingPaths.trip(server, car, day.getTimeInMillis() + DAY, day.getTimeInMillis() + DAY + HOUR, 22.5, 114.0, 22.6, 114.0);
        click(a.findViewById(R.id.start_query_btn));
        waitFor("trip of that week", () -> ((ListView) a.findViewById(R.id.car_route_list)).getAdapter().getCount() == 1);
    }

    @Test
    public void aWrongVinIsAskedAgainAndACarWithoutViolationsIsSaidSo() {
        // Only the engine number is known here, so the prompt hides the engine row and asks for
        // the VIN alone.
        AppContext.userCarsMessage.setEngineNumber(ENGINE);
        TrafficViolationSelectActivity a = Robolectric.buildActivity(TrafficViolationSelectActivity.class).setup().get();
        waitFor("prompt", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, prompt.findViewById(R.id.ll_peccancy_hint_engineNum).getVisibility());
        ((EditText) prompt.findViewById(R.id.et_peccancy_hint_vin)).setText("LTEST0001");
        click(prompt.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("VIN码长度为17位,请重新输入", ShadowToast.getTextOfLatestToast());
        // The refused prompt is replaced by a new dialog that is showing. The getPeccancyInfo
        // count stays at one, so the short VIN added no query.
        assertTrue(ShadowDialog.getLatestDialog() != prompt && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, requests("vehicles/getPeccancyInfo"));

        // With a full-length VIN already set, a fresh screen queries without prompting and reports
        // that there are no records.
        AppContext.userCarsMessage.setVin("LTEST000000000009");
        Robolectric.buildActivity(TrafficViolationSelectActivity.class).setup();
        waitFor("answer", () -> "没有查询到违章记录！".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---- helpers ---------------------------------------------------------------------------------

    private static void assertAt(double lat, double lng, LatLng point) {
        // Coordinates must match within 1e-6 degrees, finer than any difference the tests use, so
        // 22.56 and 22.57 are told apart.
        assertEquals(lat, point.latitude, 1e-6);
        assertEquals(lng, point.longitude, 1e-6);
    }

    /**
     * Opens the field's date picker, sets the day and confirms, so the screen's own date checks
     * run just as they would on a user's choice.
     */
    private static void pickDate(CarRouteRecordActivity a, int field, Calendar day) {
        click(a.findViewById(field));
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, the same as DatePickerDialog expects, so the value is
        // passed on unchanged.
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * %tF gives yyyy-MM-dd, the same as the first 10 characters of the times the trip screen
     * shows.
     */
    private static String date(Calendar day) {
        return String.format("%tF", day);
    }
}
