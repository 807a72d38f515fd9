package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Paths of the cloud stand-in for timing, alerts, maps: scheduled starts, collision-alert
 * contacts, alerts, trips and their traces, traffic violations. Each car keeps its scheduled starts,
 * contacts, alerts and trips in Car.state; alerts and trips reach it as the box reports them
 * ({@link #alert}, {@link #trip}). Times are read from the app's "yyyy-MM-dd HH:mm:ss+08:00" forms
 * (with or without a separator between date and time) and answered in UTC ("...T...Z"). The
 * violation records are the data file violations.json beside this class, by VIN and engine number.
 */
public class TimingPaths {

    static final long DAY = 24 * 3600 * 1000L;
    /** the day filter of the alert list (its option index, sent as "order"): all, 1, 3 or 7 days */
    static final int[] ALERT_DAYS = {0, 1, 3, 7};
    static final String[][] ALERT_TYPES = {{"0", "尾箱"}, {"16", "车门"}, {"21", "超速"}, {"23", "低电压"},
            {"30", "门锁"}, {"47", "碰撞"}, {"50", "震动报警"}};
    static final JsonArray VIOLATIONS = JsonParser.parseReader(new InputStreamReader(
            TimingPaths.class.getResourceAsStream("violations.json"), StandardCharsets.UTF_8))
            .getAsJsonObject().getAsJsonArray("cars");

    static void install(CloudServer s) {
        // ---- 定时启动
        s.route("vehicleControl/vehicleTimeStartSearch", c -> {
            JsonArray list = new JsonArray();
            firings(owned(c, c.need("vehicleHw_id"))).forEach(list::add);
            return list;
        });
        s.route("vehicleControl/vehicleTimeStart", c -> {
            CloudServer.Car car = owned(c, c.need("vehicleHw_id"));
            long ms = number(c.need("startTime"));
            if (ms < 0 || ms >= DAY) {
                throw new CloudServer.Fail(1, "启动时间错误");
            }
            String weeks = c.param("weeks");
            if (!weeks.matches("([1-7](,[1-7])*)?")) {
                throw new CloudServer.Fail(1, "重复日期错误");
            }
            List<JsonObject> firings = firings(car);
            JsonObject f = null;
            for (JsonObject o : firings) {
                // 单次定时每车只有一个：新建时替换原有的
                boolean same = c.param("id").isEmpty() ? weeks.isEmpty() && o.get("weeks").getAsString().isEmpty()
                        : o.get("id").getAsString().equals(c.param("id"));
                f = same ? o : f;
            }
            if (f == null && !c.param("id").isEmpty()) {
                throw new CloudServer.Fail(1, "定时不存在");
            }
            if (f == null) {
                f = new JsonObject();
                f.addProperty("id", String.valueOf(s.newId()));
                firings.add(f);
            }
            f.addProperty("startTime", ms / 3600000 + ":" + ms % 3600000 / 60000);
            f.addProperty("weeks", weeks);
            f.addProperty("type", c.param("type"));
            f.addProperty("switchFlag", c.param("switchFlag").isEmpty() ? "1" : c.param("switchFlag"));
            f.addProperty("milliSecond", String.valueOf(ms));
            f.addProperty("createTime", CloudServer.now("yyyy-MM-dd HH:mm:ss", 0));
            return f.get("id").getAsString();
        });
        s.route("vehicleControl/vehicleTimeStartDelete", c -> {
            String id = c.need("id");
            for (CloudServer.Car car : s.carsOf(c.user().userName)) {
                if (firings(car).removeIf(o -> o.get("id").getAsString().equals(id))) {
                    return "";
                }
            }
            throw new CloudServer.Fail(1, "定时不存在");
        });

        // ---- 碰撞报警紧急联系人
        s.route("vehicles/queryRescueTelephone", c -> {
            JsonArray list = new JsonArray();
            contacts(owned(c, c.need("vehicle_id"))).forEach(list::add);
            return list;
        });
        s.route("vehicles/rescueTelephoneSetting", c -> {
            List<JsonObject> contacts = contacts(owned(c, c.need("vehicle_id")));
            String name = c.need("phoneName");
            String phone = c.need("phoneNumber");
            if (!phone.matches("1\\d{10}")) {
                throw new CloudServer.Fail(1, "联系人电话格式错误");
            }
            if (contact(contacts, phone) != null) {
                throw new CloudServer.Fail(1, "该联系人电话已添加");
            }
            if (contacts.size() >= 2) {
                throw new CloudServer.Fail(1, "最多添加两个联系人");
            }
            JsonObject o = new JsonObject();
            o.addProperty("phoneName", name);
            o.addProperty("phoneNumber", phone);
            contacts.add(o);
            return "";
        });
        s.route("vehicles/delRescueTelephone", c -> {
            List<JsonObject> contacts = contacts(owned(c, c.need("vehicle_id")));
            if (!contacts.remove(contact(contacts, c.need("phoneNumber")))) {
                throw new CloudServer.Fail(1, "联系人不存在");
            }
            return "";
        });

        // ---- 告警记录
        s.route("vehicle/alerts/filterAlertsTypes", c -> {
            c.need("orgCode");
            JsonArray list = new JsonArray();
            for (String[] t : ALERT_TYPES) {
                JsonObject o = new JsonObject();
                o.addProperty("alertTypeId", t[0]);
                o.addProperty("alertTypeName", t[1]);
                list.add(o);
            }
            return list;
        });
        s.route("vehicle/filterAlerts", c -> {
            CloudServer.Car car = c.car(c.need("vehicle_id"));
            long from = time(c.need("date_from"));
            long to = time(c.need("date_to"));
            int order = c.param("order").isEmpty() ? 0 : (int) number(c.param("order"));
            if (order < 0 || order >= ALERT_DAYS.length) {
                throw new CloudServer.Fail(1, "筛选条件错误");
            }
            if (ALERT_DAYS[order] > 0) {
                from = Math.max(from, System.currentTimeMillis() - ALERT_DAYS[order] * DAY);
            }
            String type = c.param("alertType");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject a : alerts(car)) {
                long t = a.get("time").getAsLong();
                if (t >= from && t <= to && (type.isEmpty() || type.equals(a.get("type").getAsString()))) {
                    found.add(0, a); // 新的在前
                }
            }
            if (found.isEmpty()) {
                throw new CloudServer.Fail(202, "暂无告警记录");
            }
            int size = (int) number(c.need("pageSize"));
            int first = ((int) number(c.need("page")) - 1) * size;
            JsonArray list = new JsonArray();
            for (int i = Math.max(first, 0); i < found.size() && i < first + size; i++) {
                JsonObject o = found.get(i).deepCopy();
                o.remove("time");
                list.add(o);
            }
            JsonObject data = new JsonObject();
            data.add("alerts", list);
            return data;
        });

        // ---- 行程与轨迹（车辆位置在 ControlPaths 的 vehicle/positions）
        s.route("vehicle/trips", c -> {
            CloudServer.Car car = c.car(c.need("vehicle_id"));
            long from = time(c.need("date_from"));
            long to = time(c.need("date_to"));
            JsonArray list = new JsonArray();
            for (JsonObject trip : trips(car)) {
                long start = trip.get("start").getAsLong();
                if (!trip.get("hidden").getAsBoolean() && start >= from && start <= to) {
                    list.add(summary(trip));
                }
            }
            JsonObject data = new JsonObject();
            data.add("trips", list);
            return data;
        });
        s.route("vehicle/traces", c -> {
            JsonObject trip = trip(c.car(c.need("vehicle_id")), c.need("trip_id"));
            JsonArray points = trip.getAsJsonArray("points");
            long start = trip.get("start").getAsLong();
            long step = (trip.get("end").getAsLong() - start) / Math.max(1, points.size() - 1);
            JsonArray trace = new JsonArray();
            for (int i = 0; i < points.size(); i++) {
                JsonArray p = points.get(i).getAsJsonArray();
                JsonObject o = new JsonObject();
                o.addProperty("lat", p.get(0).getAsString());
                o.addProperty("lon", p.get(1).getAsString());
                double km = i == 0 ? 0 : distance(points.get(i - 1).getAsJsonArray(), p);
                o.addProperty("sp", String.valueOf(Math.round(km * 3600000 / Math.max(1, step))));
                o.addProperty("rpm", i == 0 ? "800" : "2000");
                o.addProperty("status", "1");
                o.addProperty("time", utc(start + i * step));
                trace.add(o);
            }
            JsonObject data = new JsonObject();
            data.add("trace", trace);
            return data;
        });
        s.route("vehicle/hideTraces", c -> {
            CloudServer.Car car = c.car(c.need("vehicle_id"));
            for (String id : c.need("trace_ids").split(",")) {
                trip(car, id).addProperty("hidden", true);
            }
            return "";
        });

        // ---- 违章查询
        s.route("vehicles/getPeccancyInfo", c -> {
            c.car(c.need("vehicle_id"));
            boolean vin = c.param("vin").length() == 17;
            String engine = c.param("engineNum");
            boolean eng = engine.length() >= 6 && engine.length() <= 9;
            if (!vin || !eng) {
                throw new CloudServer.Fail(vin ? 2 : eng ? 1 : 3, "请补充车架号或发动机号");
            }
            JsonArray records = new JsonArray();
            for (JsonElement e : VIOLATIONS) {
                JsonObject v = e.getAsJsonObject();
                if (v.get("vin").getAsString().equalsIgnoreCase(c.param("vin"))
                        && v.get("engineNum").getAsString().equalsIgnoreCase(engine)) {
                    records = v.getAsJsonArray("records");
                }
            }
            JsonObject info = new JsonObject();
            info.addProperty("ErrorCode", 0);
            info.addProperty("ErrMessage", "");
            info.addProperty("Success", true);
            info.addProperty("HasData", records.size() > 0);
            info.addProperty("LastSearchTime", CloudServer.now("yyyy-MM-dd HH:mm:ss", 0));
            info.add("Records", records);
            return info;
        });
    }

    // ---- 车的数据 -----------------------------------------------------------------------------

    /** the car's scheduled starts (BespokeFiring fields) */
    @SuppressWarnings("unchecked")
    public static List<JsonObject> firings(CloudServer.Car car) {
        return (List<JsonObject>) car.state.computeIfAbsent("firings", k -> new CopyOnWriteArrayList<JsonObject>());
    }

    /** the car's collision-alert contacts (phoneName, phoneNumber) */
    @SuppressWarnings("unchecked")
    public static List<JsonObject> contacts(CloudServer.Car car) {
        return (List<JsonObject>) car.state.computeIfAbsent("contacts", k -> new CopyOnWriteArrayList<JsonObject>());
    }

    @SuppressWarnings("unchecked")
    static List<JsonObject> alerts(CloudServer.Car car) {
        return (List<JsonObject>) car.state.computeIfAbsent("alerts", k -> new CopyOnWriteArrayList<JsonObject>());
    }

    @SuppressWarnings("unchecked")
    static List<JsonObject> trips(CloudServer.Car car) {
        return (List<JsonObject>) car.state.computeIfAbsent("trips", k -> new CopyOnWriteArrayList<JsonObject>());
    }

    /** the box reports an alert of a type (AlertHelper's codes) with its content, at a time (ms) */
    public static void alert(CloudServer s, CloudServer.Car car, String type, String content, long time) {
        JsonObject a = new JsonObject();
        a.addProperty("alertId", String.valueOf(s.newId()));
        a.addProperty("type", type);
        a.addProperty("content", content);
        a.addProperty("beginTime", utc(time));
        a.addProperty("endTime", utc(time));
        JsonObject p = ControlPaths.position(car);
        a.addProperty("lat", p.get("lat").getAsString());
        a.addProperty("lon", p.get("lon").getAsString());
        a.addProperty("vehicleId", car.hw());
        a.addProperty("time", time);
        List<JsonObject> alerts = alerts(car);
        int i = 0;
        while (i < alerts.size() && alerts.get(i).get("time").getAsLong() <= time) {
            i++;
        }
        alerts.add(i, a);
    }

    /** the box reports a trip from start to end (ms) through points given as lat, lon, lat, lon, ...; returns its id */
    public static String trip(CloudServer s, CloudServer.Car car, long start, long end, double... latLon) {
        JsonObject trip = new JsonObject();
        trip.addProperty("tripId", String.valueOf(s.newId()));
        trip.addProperty("start", start);
        trip.addProperty("end", end);
        trip.addProperty("hidden", false);
        JsonArray points = new JsonArray();
        for (int i = 0; i + 1 < latLon.length; i += 2) {
            JsonArray p = new JsonArray();
            p.add(latLon[i]);
            p.add(latLon[i + 1]);
            points.add(p);
        }
        trip.add("points", points);
        trips(car).add(trip);
        return trip.get("tripId").getAsString();
    }

    // ---- 辅助 ---------------------------------------------------------------------------------

    /** a car the session user owns */
    private static CloudServer.Car owned(CloudServer.Call c, String id) throws CloudServer.Fail {
        CloudServer.Car car = c.car(id);
        if (!c.user().userName.equals(car.owner)) {
            throw new CloudServer.Fail(1, "只有车主可以使用此功能");
        }
        return car;
    }

    private static JsonObject contact(List<JsonObject> contacts, String phone) {
        for (JsonObject o : contacts) {
            if (o.get("phoneNumber").getAsString().equals(phone)) {
                return o;
            }
        }
        return null;
    }

    private static JsonObject trip(CloudServer.Car car, String id) throws CloudServer.Fail {
        for (JsonObject trip : trips(car)) {
            if (trip.get("tripId").getAsString().equals(id) && !trip.get("hidden").getAsBoolean()) {
                return trip;
            }
        }
        throw new CloudServer.Fail(1, "行程不存在");
    }

    /** a trip as the list shows it: times, ends and its mileage (whole km along its points) */
    private static JsonObject summary(JsonObject trip) {
        JsonArray points = trip.getAsJsonArray("points");
        double km = 0;
        for (int i = 1; i < points.size(); i++) {
            km += distance(points.get(i - 1).getAsJsonArray(), points.get(i).getAsJsonArray());
        }
        JsonObject o = new JsonObject();
        o.addProperty("tripId", trip.get("tripId").getAsString());
        o.addProperty("startTime", utc(trip.get("start").getAsLong()));
        o.addProperty("endTime", utc(trip.get("end").getAsLong()));
        JsonArray first = points.get(0).getAsJsonArray(), last = points.get(points.size() - 1).getAsJsonArray();
        o.addProperty("startLat", first.get(0).getAsString());
        o.addProperty("startLon", first.get(1).getAsString());
        o.addProperty("endLat", last.get(0).getAsString());
        o.addProperty("endLon", last.get(1).getAsString());
        o.addProperty("totalMileage", String.valueOf(Math.round(km)));
        return o;
    }

    /** great-circle distance in km between two [lat, lon] points */
    static double distance(JsonArray a, JsonArray b) {
        double lat1 = Math.toRadians(a.get(0).getAsDouble()), lat2 = Math.toRadians(b.get(0).getAsDouble());
        double dLat = lat2 - lat1, dLon = Math.toRadians(b.get(1).getAsDouble() - a.get(1).getAsDouble());
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    private static long number(String value) throws CloudServer.Fail {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new CloudServer.Fail(1, "参数错误 " + value);
        }
    }

    private static final Pattern OFFSET = Pattern.compile("([+-]\\d\\d):?(\\d\\d)$");

    /** a time the app sends: date and time digits, then the zone ("+08:00"; none means UTC) */
    static long time(String text) throws CloudServer.Fail {
        String digits = text.replaceAll("\\D", "");
        Matcher m = OFFSET.matcher(text);
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone(m.find() ? "GMT" + m.group(1) + ":" + m.group(2) : "UTC"));
        try {
            return f.parse(digits.substring(0, Math.min(14, digits.length()))).getTime();
        } catch (ParseException e) {
            throw new CloudServer.Fail(1, "时间格式错误 " + text);
        }
    }

    static String utc(long time) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(time));
    }
}
