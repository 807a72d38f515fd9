package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

/**
 * Paths of the cloud stand-in for main control: car status, positions, controls, settings, logout.
 * A car's body state ("status", the fields of vehicle/status) and its last report ("position", the fields of
 * vehicle/positions) live in Car.state. A control order is recorded in {@link #orders}, changes that state,
 * and its result reaches the app as the box's push (through {@link CloudServer#push}).
 */
public class ControlPaths {

    private static final String[] STATUS_KEYS = {"engine", "ignitionSwitch", "isInDefend", "lock", "trunk", "smallLight",
            "leftFrontDoor", "rightFrontDoor", "leftBackDoor", "rightBackDoor", "leftFrontWin", "rightFrontWin",
            "leftBackWin", "rightBackWin", "leftFrontTyre", "rightFrontTyre", "leftBackTyre", "rightBackTyre",
            "hood", "handBrake", "footBrake", "wiper", "driverSeatBelt", "leftLight", "rightLight"};

    static void install(CloudServer s) {
        s.route("vehicle/positions", c -> {
            JsonArray list = new JsonArray();
            list.add(position(c.car(c.need("vehicle_id"))));
            JsonObject o = new JsonObject();
            o.add("positions", list);
            return o;
        });
        s.route("vehicle/status", c -> {
            JsonArray list = new JsonArray();
            list.add(status(c.car(c.need("vehicle_id"))));
            return list;
        });
        s.route("vehicle/controls", c -> control(s, c));
        s.route("vehicle/searchSetting", c -> {
            CloudServer.Car car = c.car(c.need("vehicle_id"));
            JsonObject o = new JsonObject();
            for (String key : c.need("params").split(",")) {
                o.addProperty(key, setting(car, key));
            }
            JsonArray list = new JsonArray();
            list.add(o);
            return list;
        });
        s.route("logout", c -> {
            CloudServer.User u = c.user();
            if ("1".equals(c.param("clearBind"))) {
                u.udid = ""; // 清除绑定: another phone may log in
            }
            s.sessions.remove(c.param("token"));
            return "";
        });
    }

    /** the car's body state, all closed, off and disarmed at first */
    public static JsonObject status(CloudServer.Car car) {
        return (JsonObject) car.state.computeIfAbsent("status", k -> {
            JsonObject o = new JsonObject();
            for (String key : STATUS_KEYS) {
                o.addProperty(key, "0");
            }
            o.addProperty("vehicleId", car.hw());
            return o;
        });
    }

    /** the car's last report: online with a GPS fix and a healthy battery at first */
    public static JsonObject position(CloudServer.Car car) {
        JsonObject p = (JsonObject) car.state.computeIfAbsent("position", k -> {
            JsonObject o = new JsonObject();
            o.addProperty("onlineState", "1");
            o.addProperty("gpsState", "1");
            o.addProperty("voltage", "12.6");
            o.addProperty("lat", "39.9087");
            o.addProperty("lon", "116.3975");
            o.addProperty("FCPH", "8.5");
            o.addProperty("enduranceMile", "420");
            o.addProperty("residualOil", "35");
            o.addProperty("totalMileage", "12000");
            o.addProperty("temperature", "25");
            o.addProperty("vehicleId", car.hw());
            return o;
        });
        boolean running = "1".equals(status(car).get("engine").getAsString());
        p.addProperty("rpm", running ? "800" : "0");
        p.addProperty("speed", "0");
        p.addProperty("isInDefend", status(car).get("isInDefend").getAsString());
        p.addProperty("reportTime", CloudServer.now("yyyy-MM-dd HH:mm:ss", 0));
        return p;
    }

    private static String setting(CloudServer.Car car, String key) {
        String v = car.get(key);
        if (!v.isEmpty()) {
            return v;
        }
        switch (key) {
            case "trimCode":
                return "1";
            case "sleepStatus":
                return "1";
            case "chipVersion":
                return "1.0";
            default:
                return "";
        }
    }

    private static Object control(CloudServer s, CloudServer.Call c) throws CloudServer.Fail {
        c.need("userId");
        JsonObject json = JsonParser.parseString(c.need("jsonStr")).getAsJsonObject();
        CloudServer.Car car = c.car(json.get("vehicle_id").getAsString());
        if ("0".equals(car.users.get(c.user().userName))) {
            throw new CloudServer.Fail(1, "无控车权限");
        }
        if ("0".equals(position(car).get("onlineState").getAsString())) {
            throw new CloudServer.Fail(3, "设备不在线");
        }
        JsonObject order = JsonParser.parseString(json.get("order").getAsString()).getAsJsonObject();
        orders(car).add(order.toString());
        JsonObject st = status(car);
        if (order.has("lock") && "0".equals(order.get("lock").getAsString())) {
            // 设防：尾箱或车门未关时设防失败
            if (is(st, "trunk")) {
                push(s, 11, "");
            } else if (is(st, "leftFrontDoor") || is(st, "rightFrontDoor") || is(st, "leftBackDoor") || is(st, "rightBackDoor")) {
                push(s, 12, "0");
            } else {
                st.addProperty("isInDefend", "1");
                st.addProperty("lock", "1");
                push(s, 30, "1", 17, "");
            }
        } else if (order.has("lock")) {
            st.addProperty("isInDefend", "0");
            st.addProperty("lock", "0");
            push(s, 30, "0", 18, "");
        } else if (order.has("trunk")) {
            st.addProperty("trunk", order.get("trunk").getAsString());
            push(s, 0, order.get("trunk").getAsString());
        } else if (order.has("fire")) {
            boolean start = "1".equals(order.get("fire").getAsString());
            if (start == is(st, "engine")) {
                push(s, start ? 43 : 45, "");
            } else {
                st.addProperty("engine", start ? "1" : "0");
                st.addProperty("ignitionSwitch", start ? "1" : "0");
                // unFireTime is the run-time choice of the start dialog: (index + 1) * 5 minutes
                JsonElement t = json.get("unFireTime");
                car.state.put("runMinutes", start && t != null && !t.isJsonNull() ? (Integer.parseInt(t.getAsString()) + 1) * 5 : 0);
                push(s, start ? 42 : 44, "");
            }
        }
        return "";
    }

    /** the orders a car was sent, in turn (e.g. {"lock":"0"}) */
    @SuppressWarnings("unchecked")
    public static List<String> orders(CloudServer.Car car) {
        return (List<String>) car.state.computeIfAbsent("orders", k -> new java.util.concurrent.CopyOnWriteArrayList<String>());
    }

    private static boolean is(JsonObject status, String key) {
        return "1".equals(status.get(key).getAsString());
    }

    /** the box's answers (subType, subItemType, ...) a moment after the order, in turn, as the push service brings them */
    private static void push(CloudServer s, Object... answers) {
        Thread t = new Thread(() -> {
            try {
                Thread.sleep(800);
            } catch (InterruptedException e) {
                return;
            }
            for (int i = 0; i < answers.length; i += 2) {
                JsonObject m = new JsonObject();
                m.addProperty("type", "1");
                m.addProperty("subType", String.valueOf(answers[i]));
                m.addProperty("subItemType", (String) answers[i + 1]);
                m.addProperty("content", "");
                s.push(m);
            }
        });
        t.setDaemon(true);
        t.start();
    }
}
