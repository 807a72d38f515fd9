package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Paths of the cloud stand-in for pay, news, feedback (area 6): the service packages of a car's brand, WeChat Pay
 * orders, a car's paid orders by year, news pages and articles, advice and scores. An order is created unpaid and
 * stays so: WeChat's payment notice is played only by a test's own call ({@link #markPaid}), which then extends the
 * car's service period by the package's months. The app version (appVersion) is answered by AccountPaths.
 */
public class PayPaths {

    /** the packages that each brand of the catalogue offers: packId suffix, name, months, price, discount ("0": none) */
    private static final String[][] PACKAGES = {
            {"01", "一年服务", "12", "360", "0"},
            {"02", "两年服务", "24", "720", "650"},
            {"03", "三个月服务", "3", "100", "0"}};
    private static final int NEWS_COUNT = 25;
    private static final int PAGE_SIZE = 10;
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    static void install(CloudServer s) {
        s.route("package/packageList", c -> {
            c.user();
            c.need("orgCode");
            JsonArray list = new JsonArray();
            if ("1".equals(c.param("packageType"))) {
                for (String[] p : packages(c.param("brandId"))) {
                    list.add(pack(p));
                }
            }
            return list;
        });
        s.route("weixin/payOrder", c -> {
            CloudServer.Car car = c.car(c.need("equipCode"));
            c.need("orgCode");
            String[] p = null;
            for (String[] q : packages(car.get("brandId"))) {
                if (q[0].equals(c.param("packId"))) {
                    p = q;
                }
            }
            if (p == null) {
                throw new CloudServer.Fail(1, "套餐不存在");
            }
            // the amount is the package's own, never the one the app sends
            String amount = "0".equals(p[4]) ? p[3] : p[4];
            if (!amount.equals(c.param("price"))) {
                throw new CloudServer.Fail(2, "订单金额有误");
            }
            JsonObject order = new JsonObject();
            order.addProperty("orderCode", CloudServer.now("yyyyMMddHHmmss", 0) + s.newId());
            order.addProperty("prepay_id", "wx" + s.newCode() + s.newId());
            order.addProperty("packageName", p[1]);
            order.addProperty("totalPrice", amount);
            order.addProperty("months", Integer.parseInt(p[2]));
            order.addProperty("paid", false);
            orders(car).add(order);
            JsonObject o = new JsonObject();
            o.addProperty("prepay_id", order.get("prepay_id").getAsString());
            return o;
        });
        s.route("package/orderHistory", c -> {
            // the paid orders, grouped by the year they were paid in, newest first
            Map<String, JsonArray> years = new TreeMap<>((a, b) -> b.compareTo(a));
            List<JsonObject> orders = orders(c.car(c.need("equipmentId")));
            for (int i = orders.size() - 1; i >= 0; i--) {
                JsonObject o = orders.get(i);
                if (o.get("paid").getAsBoolean()) {
                    JsonObject item = new JsonObject();
                    for (String key : new String[]{"endTime", "packageName", "totalPrice", "orderCode"}) {
                        item.add(key, o.get(key));
                    }
                    years.computeIfAbsent(o.get("payTime").getAsString().substring(0, 4), k -> new JsonArray()).add(item);
                }
            }
            JsonArray list = new JsonArray();
            for (Map.Entry<String, JsonArray> e : years.entrySet()) {
                JsonObject year = new JsonObject();
                year.addProperty("year", e.getKey());
                year.add("payServiceHistoryList", e.getValue());
                list.add(year);
            }
            return list;
        });
        s.route("news", c -> {
            c.user();
            int page = number(c.param("firstIndex"), 0);
            int size = number(c.param("maxResult"), PAGE_SIZE);
            JsonArray list = new JsonArray();
            for (int i = page * size; i < Math.min(NEWS_COUNT, (page + 1) * size); i++) {
                JsonObject o = news(i);
                o.remove("newsContent");
                list.add(o);
            }
            return list;
        });
        s.route("news/searchNewsById", c -> {
            c.user();
            int i = NEWS_COUNT - number(c.need("newsId"), 0);
            if (i < 0 || i >= NEWS_COUNT) {
                throw new CloudServer.Fail(1, "资讯不存在");
            }
            return news(i);
        });
        s.route("advice/addAdvice", c -> {
            c.user();
            c.need("orgCode");
            c.need("aType");
            c.need("aContent");
            return "";
        });
        s.route("advice/addScore", c -> {
            c.user();
            c.need("orgCode");
            for (String key : new String[]{"pScore", "sScore"}) {
                float score;
                try {
                    score = Float.parseFloat(c.need(key));
                } catch (NumberFormatException e) {
                    score = -1;
                }
                if (score < 0 || score > 5) {
                    throw new CloudServer.Fail(1, "评分无效");
                }
            }
            return "";
        });
    }

    /** the orders of a car, oldest first */
    @SuppressWarnings("unchecked")
    public static List<JsonObject> orders(CloudServer.Car car) {
        return (List<JsonObject>) car.state.computeIfAbsent("orders", k -> new ArrayList<JsonObject>());
    }

    /**
     * Test hook, reached by no path: WeChat reports the car's newest unpaid order paid. Its months extend the service
     * period from its end, or from now when it has ended.
     */
    public static void markPaid(CloudServer s, String vehicleId) {
        synchronized (s) {
            CloudServer.Car car = s.findCar(vehicleId);
            List<JsonObject> orders = orders(car);
            JsonObject order = null;
            for (JsonObject o : orders) {
                if (!o.get("paid").getAsBoolean()) {
                    order = o;
                }
            }
            if (order == null) {
                throw new IllegalStateException("no unpaid order");
            }
            SimpleDateFormat f = new SimpleDateFormat(TIME, Locale.ROOT);
            Calendar end = Calendar.getInstance();
            try {
                long was = f.parse(car.get("effectiveEndTime")).getTime();
                end.setTimeInMillis(Math.max(was, end.getTimeInMillis()));
            } catch (ParseException e) {
                // no end yet: from now
            }
            end.add(Calendar.MONTH, order.get("months").getAsInt());
            car.info.addProperty("effectiveEndTime", f.format(end.getTime()));
            order.addProperty("paid", true);
            order.addProperty("payTime", CloudServer.now(TIME, 0));
            order.addProperty("endTime", f.format(end.getTime()));
        }
    }

    /** the packages of a brand of the catalogue (none for another), with packIds of the brand */
    private static List<String[]> packages(String brandId) {
        List<String[]> list = new ArrayList<>();
        for (JsonElement b : CarPaths.CATALOGUE) {
            if (b.getAsJsonObject().get("brandId").getAsString().equals(brandId)) {
                for (String[] p : PACKAGES) {
                    list.add(new String[]{brandId + p[0], b.getAsJsonObject().get("brandName").getAsString() + p[1],
                            p[2], p[3], p[4]});
                }
            }
        }
        return list;
    }

    private static JsonObject pack(String[] p) {
        JsonObject o = new JsonObject();
        o.addProperty("packId", p[0]);
        o.addProperty("packName", p[1]);
        o.addProperty("price", p[3]);
        o.addProperty("discountPrice", p[4]);
        return o;
    }

    /** the i-th newest article: ids count down from NEWS_COUNT, one a day */
    private static JsonObject news(int i) {
        String id = String.valueOf(NEWS_COUNT - i);
        String title = "车联网服务资讯 第" + id + "期";
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("mainTitle", title);
        o.addProperty("subTitle", "");
        o.addProperty("createTime", CloudServer.now("yyyy-MM-dd", -i * 24L * 3600 * 1000));
        o.addProperty("newsIcon", "");
        o.addProperty("newsType", "1");
        o.addProperty("newsContent", "<h3>" + title + "</h3><p>第" + id + "期资讯正文。</p>");
        return o;
    }

    private static int number(String value, int blank) throws CloudServer.Fail {
        try {
            return value.isEmpty() ? blank : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new CloudServer.Fail(1, "参数有误");
        }
    }
}
