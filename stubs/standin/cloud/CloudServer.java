package standin.cloud;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the car cloud server (the app's ApiClient base URL): a small HTTP server on loopback
 * with in-memory users, cars and car state. Each path answers in the shape the app parses
 * ({"errno":0,"data":...}, errors as {"errno":n,"msg":...}). The paths of each area are installed by
 * the *Paths classes beside this one. A car's service period is unpaid unless a test calls
 * {@link #setPaid}.
 */
public class CloudServer {

    /** A path's handler: returns the "data" value (String, Number, JsonElement, bean) or a {@link Body}. */
    public interface Route {
        Object handle(Call call) throws Fail;
    }

    /** An error answer: errno and message, with optional extra top-level keys (e.g. errorType). */
    public static class Fail extends Exception {
        public final int errno;
        public final JsonObject body = new JsonObject();

        public Fail(int errno, String msg) {
            super(msg);
            this.errno = errno;
            body.addProperty("errno", errno);
            body.addProperty("msg", msg);
        }

        public Fail with(String key, String value) {
            body.addProperty(key, value);
            return this;
        }
    }

    /** A whole answer body, for paths whose reply has keys beside errno and data. */
    public static class Body {
        public final JsonObject json;

        public Body(JsonObject json) {
            this.json = json;
        }
    }

    /** Thrown when a path needs a session and the request has none: answered with HTTP 401. */
    static class Unauthorized extends RuntimeException {
    }

    public static class User {
        public int id;
        public String userName, password, mobile, email, headUri = "", createTime;
        /** the phone (udid) the user is logged in on: a log-in from another is refused until it is cleared */
        public String udid = "";
        /** vehicleId of the car this user has chosen */
        public String chosenVehicle = "";
    }

    public static class Car {
        /** the UserCarsMessage fields as the app reads them (vehicleId, vehicleHWId, licensePlate, ...) */
        public final JsonObject info = new JsonObject();
        public String owner;
        /** second users bound to the car, with their control flag ("1" allowed, "0" not) */
        public final Map<String, String> users = new LinkedHashMap<>();
        /** per-area state of the car, under keys that each area names */
        public final Map<String, Object> state = new ConcurrentHashMap<>();

        public String id() {
            return info.get("vehicleId").getAsString();
        }

        public String hw() {
            return info.get("vehicleHWId").getAsString();
        }

        public String get(String key) {
            JsonElement e = info.get(key);
            return e == null || e.isJsonNull() ? "" : e.getAsString();
        }
    }

    /** One request as the paths see it. */
    public class Call {
        public final String path;
        public final Map<String, String> params;
        public final Map<String, String> headers;

        Call(String path, Map<String, String> params, Map<String, String> headers) {
            this.path = path;
            this.params = params;
            this.headers = headers;
        }

        public String param(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        /** the parameter, or errno 1 when it is missing or empty */
        public String need(String key) throws Fail {
            String v = param(key);
            if (v.isEmpty()) {
                throw new Fail(1, "缺少参数 " + key);
            }
            return v;
        }

        /** the user of the request's session token, or HTTP 401 */
        public User user() {
            String name = sessions.get(param("token"));
            if (name == null) {
                throw new Unauthorized();
            }
            return users.get(name);
        }

        /** a car the session user may use, by vehicle id or hardware id */
        public Car car(String id) throws Fail {
            User u = user();
            Car car = findCar(id);
            if (car == null || !(u.userName.equals(car.owner) || car.users.containsKey(u.userName))) {
                throw new Fail(1, "车辆不存在");
            }
            return car;
        }
    }

    public final Map<String, User> users = new ConcurrentHashMap<>();
    public final Map<String, Car> cars = new ConcurrentHashMap<>();
    /** the last SMS code sent to each phone, for a test that plays the user's phone */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** files uploaded to the qiniu stand-in path, by key */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** the newest app version, as the appVersion path announces it */
    public String appVersion = "1.0";
    /** every request served, as "path?params", for tests */
    public final List<String> log = new ArrayList<>();
    final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private final Gson gson = new Gson();
    private HttpServer http;
    private int nextId = 1000;
    /** the app's context, where pushes are broadcast */
    public Context context;

    public CloudServer() {
        AccountPaths.install(this);
        ControlPaths.install(this);
        CarPaths.install(this);
        BlePaths.install(this);
        TimingPaths.install(this);
        PayPaths.install(this);
        route("vehicles/searchVehicleByUser", c -> carList(c.user()));
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    public String start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.start();
        return url();
    }

    /** the base URL that ApiClient.setBaseUrl takes */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/web/api/";
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/web/api/", "").replaceFirst("^/", "");
        Map<String, String> params = new LinkedHashMap<>();
        decode(ex.getRequestURI().getRawQuery(), params);
        byte[] in = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            decode(new String(in, StandardCharsets.UTF_8), params);
        }
        Map<String, String> headers = new LinkedHashMap<>();
        for (String k : ex.getRequestHeaders().keySet()) {
            headers.put(k.toLowerCase(Locale.ROOT), ex.getRequestHeaders().getFirst(k));
        }
        if (type != null && !type.startsWith("application/x-www-form-urlencoded")) {
            headers.put("body", new String(in, StandardCharsets.ISO_8859_1));
        }
        synchronized (log) {
            log.add(path + "?" + params);
        }
        int status = 200;
        byte[] out;
        Route route = routes.get(path);
        try {
            if (route == null) {
                status = 404;
                out = new byte[0];
            } else {
                Object r;
                synchronized (this) {
                    r = route.handle(new Call(path, params, headers));
                }
                if (r instanceof byte[]) {
                    out = (byte[]) r;
                } else {
                    JsonObject body;
                    if (r instanceof Body) {
                        body = ((Body) r).json;
                    } else {
                        body = new JsonObject();
                        body.addProperty("errno", 0);
                        body.add("data", r instanceof String ? new JsonPrimitive((String) r) : gson.toJsonTree(r));
                    }
                    out = body.toString().getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Fail f) {
            out = f.body.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Unauthorized u) {
            status = 401;
            out = new byte[0];
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            out = new byte[0];
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void decode(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            into.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    // ---- state -------------------------------------------------------------------------------

    public synchronized int newId() {
        return nextId++;
    }

    public String newCode() {
        return String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
    }

    /** issues an SMS code to a phone (read back by tests through {@link #smsCodes}) */
    public String sendSms(String phone) {
        String code = newCode();
        smsCodes.put(phone, code);
        return code;
    }

    /** checks and spends the SMS code of a phone */
    public void checkSms(String phone, String code, int errno) throws Fail {
        if (code.isEmpty() || !code.equals(smsCodes.get(phone))) {
            throw new Fail(errno, "验证码错误");
        }
        smsCodes.remove(phone);
    }

    public static String now(String pattern, long offsetMillis) {
        return new SimpleDateFormat(pattern, Locale.ROOT).format(new Date(System.currentTimeMillis() + offsetMillis));
    }

    public User addUser(String name, String password, String mobile) {
        User u = new User();
        u.id = newId();
        u.userName = name;
        u.password = password;
        u.mobile = mobile;
        u.createTime = now("yyyy-MM-dd HH:mm:ss", 0);
        users.put(name, u);
        return u;
    }

    public String openSession(User u) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        sessions.put(token, u.userName);
        return token;
    }

    /** ends every session, so that the next call with an old token gets HTTP 401 */
    public void expireSessions() {
        sessions.clear();
    }

    /** adds a car owned by a user, with a device (hardware id) unless hw is empty; its service is unpaid */
    public Car addCar(String owner, String plate, String hw) {
        Car car = new Car();
        car.owner = owner;
        String id = String.valueOf(newId());
        JsonObject i = car.info;
        i.addProperty("vehicleId", id);
        i.addProperty("vehicleHWId", hw);
        i.addProperty("equipmentId", hw);
        i.addProperty("licensePlate", plate);
        i.addProperty("orgCode", "1268710");
        i.addProperty("effectiveEndTime", "2020-01-01 00:00:00");
        i.add("keyinfos", new JsonArray());
        cars.put(id, car);
        User u = users.get(owner);
        if (u != null && u.chosenVehicle.isEmpty()) {
            u.chosenVehicle = id;
        }
        return car;
    }

    public Car findCar(String id) {
        for (Car car : cars.values()) {
            if (car.id().equals(id) || (!car.hw().isEmpty() && car.hw().equals(id))) {
                return car;
            }
        }
        return null;
    }

    /** the cars a user owns or is bound to */
    public List<Car> carsOf(String userName) {
        List<Car> list = new ArrayList<>();
        for (Car car : cars.values()) {
            if (userName.equals(car.owner) || car.users.containsKey(userName)) {
                list.add(car);
            }
        }
        return list;
    }

    /** the car list as a user sees it (searchVehicleByUser) */
    public JsonArray carList(User u) {
        JsonArray list = new JsonArray();
        for (Car car : carsOf(u.userName)) {
            JsonObject o = car.info.deepCopy();
            boolean owner = u.userName.equals(car.owner);
            o.addProperty("ownerFlag", owner ? "1" : "0");
            o.addProperty("controlFlag", owner ? "1" : car.users.get(u.userName));
            o.addProperty("choseFlag", car.id().equals(u.chosenVehicle) ? "1" : "0");
            list.add(o);
        }
        return list;
    }

    /** test hook: sets a car's service period paid (a year from now) or unpaid (ended in 2020) */
    public void setPaid(String vehicleId, boolean paid) {
        findCar(vehicleId).info.addProperty("effectiveEndTime",
                paid ? now("yyyy-MM-dd HH:mm:ss", 365L * 24 * 3600 * 1000) : "2020-01-01 00:00:00");
    }

    /**
     * Sends a push to the app as the push service would: a custom message (JPush MESSAGE_RECEIVED)
     * whose extra is {"message":"<message JSON>"}, broadcast on the app's main thread.
     */
    public void push(JsonObject message) {
        JsonObject extra = new JsonObject();
        extra.addProperty("message", message.toString());
        final Intent intent = new Intent(cn.jpush.android.api.JPushInterface.ACTION_MESSAGE_RECEIVED);
        intent.setPackage(context.getPackageName());
        intent.putExtra(cn.jpush.android.api.JPushInterface.EXTRA_EXTRA, extra.toString());
        new Handler(Looper.getMainLooper()).post(() -> context.sendBroadcast(intent));
    }
}
