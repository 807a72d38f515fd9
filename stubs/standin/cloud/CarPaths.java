/*
 * Serves the car-management routes: brand, series and model lookups from catalogue.json (read once
 * when the class loads), adding and editing a car, binding a device, second users, transfer and
 * control rights. Cars and users live in the CloudServer's maps. A car's owner is a user name, and
 * its users map each second user's name to a control flag of "1" or "0"; the time each one was
 * bound is kept in car.state under "bound:" plus the name. Brand, series and model ids are checked
 * to belong together before fill copies their names into car.info. A device counts as existing
 * when its 15-digit IMEI passes the Luhn check, and its SIM number is "1440" plus the IMEI from
 * index 6, so 123456789012345 would give 1440789012345. Whenever a user loses a car by deletion,
 * removal or transfer, that car's id is cleared from the user's chosenVehicle.
 */
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Paths of the cloud stand-in for car management: cars, brands, binding, transfer, shared users.
 * The brand / series / model catalogue is the data file catalogue.json beside this class. A device
 * (IMEI) exists when it is 15 digits with a valid Luhn check digit; its SIM number is derived from it.
 */
class CarPaths {

    static final JsonArray CATALOGUE = JsonParser.parseReader(new InputStreamReader(
            CarPaths.class.getResourceAsStream("catalogue.json"), StandardCharsets.UTF_8))
            .getAsJsonObject().getAsJsonArray("brands");

    static void install(CloudServer s) {
        s.route("brands", c -> {
            JsonArray list = new JsonArray();
            for (JsonElement b : CATALOGUE) {
                JsonObject o = b.getAsJsonObject().deepCopy();
                o.remove("styles");
                list.add(o);
            }
            return list;
        });
        s.route("styles", c -> {
            JsonArray list = new JsonArray();
            for (JsonElement st : brand(c.need("brandId")).getAsJsonArray("styles")) {
                JsonObject o = st.getAsJsonObject().deepCopy();
                o.remove("models");
                list.add(o);
            }
            return list;
        });
        s.route("models", c -> style(c.need("styleId"))[1].getAsJsonArray("models"));

        s.route("vehicles/choseVehicle", c -> {
            c.user().chosenVehicle = c.car(c.need("vehicle_id")).id();
            return "";
        });
        s.route("vehicles/delBoundVehicle", c -> {
            CloudServer.Car car = c.car(c.need("vehicle_id"));
            CloudServer.User u = c.user();
            if (u.userName.equals(car.owner)) {
                s.cars.remove(car.id());
                for (CloudServer.User other : s.users.values()) {
                    unchoose(other, car);
                }
            } else {
                car.users.remove(u.userName);
                unchoose(u, car);
            }
            return "";
        });

        s.route("vehicles/addVehicleBoundInfoEx", c -> {
            CloudServer.User u = c.user();
            JsonObject j = JsonParser.parseString(c.need("jsonStr")).getAsJsonObject();
            String plate = str(j, "plateNumber");
            if (plateUsed(s, plate, null)) {
                throw new CloudServer.Fail(7, "车牌已被使用").with("errorType", "1");
            }
            JsonObject[] bsm;
            try {
                bsm = model(str(j, "brand_id"), str(j, "style_id"), str(j, "model_id"));
            } catch (CloudServer.Fail f) {
                throw f.with("errorType", "1");
            }
            String imei = c.param("equipmentCode");
            if (!deviceExists(imei)) {
                throw new CloudServer.Fail(2, "设备号不存在").with("errorType", "2");
            }
            if (boundCar(s, imei) != null) {
                throw new CloudServer.Fail(3, "设备已被绑定").with("errorType", "2");
            }
            CloudServer.Car car = s.addCar(u.userName, plate, imei);
            fill(car, j, bsm);
            car.info.addProperty("simId", sim(imei));
            car.info.addProperty("createTime", CloudServer.now("yyyy-MM-dd HH:mm:ss", 0));
            return car.id();
        });
        s.route("vehicles/updateVehicleBoundInfo", c -> {
            CloudServer.Car car = c.car(c.need("vehicle_id"));
            if (!c.user().userName.equals(car.owner)) {
                throw new CloudServer.Fail(2, "不是车主");
            }
            JsonObject j = JsonParser.parseString(c.need("jsonStr")).getAsJsonObject();
            if (plateUsed(s, str(j, "plateNumber"), car)) {
                throw new CloudServer.Fail(7, "车牌已被使用");
            }
            fill(car, j, model(str(j, "brand_id"), str(j, "style_id"), str(j, "model_id")));
            car.info.addProperty("licensePlate", str(j, "plateNumber"));
            return "";
        });

        s.route("vehicles/matchEq", c -> {
            c.car(c.need("vehicleId"));
            String imei = c.need("equipmentCode");
            if (!deviceExists(imei)) {
                throw new CloudServer.Fail(2, "设备号错误");
            }
            return sim(imei);
        });
        s.route("vehicles/boundEq", c -> {
            CloudServer.Car car = c.car(c.need("vehicleId"));
            if (!c.user().userName.equals(car.owner)) {
                throw new CloudServer.Fail(1, "不是车主");
            }
            String imei = c.need("equipmentCode");
            if (!deviceExists(imei)) {
                throw new CloudServer.Fail(2, "设备号不存在");
            }
            CloudServer.Car other = boundCar(s, imei);
            if (other != null && other != car) {
                throw new CloudServer.Fail(3, "设备已被绑定");
            }
            if (!sim(imei).equals(c.need("sim_isdn"))) {
                throw new CloudServer.Fail(1, "SIM卡号不匹配");
            }
            car.info.addProperty("vehicleHWId", imei);
            car.info.addProperty("equipmentId", imei);
            car.info.addProperty("simId", sim(imei));
            return "";
        });

        // 副车主绑定：车主手机收到的验证码 + 车辆id
        s.route("vehicles/boundVehicle", c -> {
            CloudServer.User u = c.user();
            CloudServer.Car car = s.findCar(c.need("vehicleId"));
            if (car == null) {
                throw new CloudServer.Fail(1, "车辆不存在");
            }
            CloudServer.User owner = s.users.get(car.owner);
            if (owner == null || !owner.mobile.equals(c.need("mobile"))) {
                throw new CloudServer.Fail(5, "请输入车主的手机号码");
            }
            s.checkSms(owner.mobile, c.param("smsCode"), 3);
            if (!u.userName.equals(car.owner) && !car.users.containsKey(u.userName)) {
                car.users.put(u.userName, "1");
                car.state.put("bound:" + u.userName, CloudServer.now("yyyy-MM-dd HH:mm:ss", 0));
            }
            return "";
        });
        s.route("vehicles/vehicleTransfer", c -> {
            CloudServer.Car car = c.car(c.need("vehicle_id"));
            CloudServer.User from = c.user();
            String fromPhone = c.need("transferPhoneNumber"), toPhone = c.need("receivePhoneNumber");
            if (!from.userName.equals(car.owner) || !from.mobile.equals(fromPhone)) {
                throw new CloudServer.Fail(2, "不是车主的手机号");
            }
            CloudServer.User to = null;
            for (CloudServer.User x : s.users.values()) {
                if (x.mobile.equals(toPhone) && x != from) {
                    to = x;
                }
            }
            if (to == null) {
                throw new CloudServer.Fail(4, "接收手机号未注册");
            }
            s.checkSms(fromPhone, c.param("transferSmsCode"), 3);
            s.checkSms(toPhone, c.param("receiveSmsCode"), 3);
            car.owner = to.userName;
            car.users.remove(to.userName);
            unchoose(from, car);
            if (to.chosenVehicle.isEmpty()) {
                to.chosenVehicle = car.id();
            }
            return "";
        });

        // 车辆共享用户：车主在前（不可删除），其后为副车主
        s.route("vehicles/searchBoundUsers", c -> {
            CloudServer.Car car = owned(c, c.need("vehicle_id"));
            JsonArray list = new JsonArray();
            list.add(boundUser(s.users.get(car.owner), "1", false, s.users.get(car.owner).createTime));
            for (String name : car.users.keySet()) {
                list.add(boundUser(s.users.get(name), car.users.get(name), true, (String) car.state.get("bound:" + name)));
            }
            return list;
        });
        s.route("vehicles/delBoundUser", c -> {
            CloudServer.Car car = owned(c, c.need("vehicle_id"));
            String[] ids = c.need("user_ids").split(",");
            for (String id : ids) {
                if (secondUser(s, car, id) == null) {
                    throw new CloudServer.Fail(1, "用户不可删除");
                }
            }
            for (String id : ids) {
                CloudServer.User u = secondUser(s, car, id);
                car.users.remove(u.userName);
                unchoose(u, car);
            }
            return "";
        });
        s.route("vehicles/authorizeControl", c -> {
            CloudServer.Car car = owned(c, c.need("vehicleId"));
            CloudServer.User u = secondUser(s, car, c.need("userId"));
            String flag = c.need("flag");
            if (u == null || !(flag.equals("1") || flag.equals("0"))) {
                throw new CloudServer.Fail(1, "授权失败");
            }
            car.users.put(u.userName, flag);
            return "";
        });
    }

    private static JsonObject brand(String brandId) throws CloudServer.Fail {
        for (JsonElement b : CATALOGUE) {
            if (str(b.getAsJsonObject(), "brandId").equals(brandId)) {
                return b.getAsJsonObject();
            }
        }
        throw new CloudServer.Fail(1, "品牌不存在");
    }

    /** the brand and series of a series id */
    private static JsonObject[] style(String styleId) throws CloudServer.Fail {
        for (JsonElement b : CATALOGUE) {
            for (JsonElement st : b.getAsJsonObject().getAsJsonArray("styles")) {
                if (str(st.getAsJsonObject(), "styleId").equals(styleId)) {
                    return new JsonObject[]{b.getAsJsonObject(), st.getAsJsonObject()};
                }
            }
        }
        throw new CloudServer.Fail(1, "车系不存在");
    }

    /** brand, series and model, checked to belong together */
    private static JsonObject[] model(String brandId, String styleId, String modelId) throws CloudServer.Fail {
        JsonObject[] bs = style(styleId);
        if (str(bs[0], "brandId").equals(brandId)) {
            for (JsonElement m : bs[1].getAsJsonArray("models")) {
                if (str(m.getAsJsonObject(), "modelId").equals(modelId)) {
                    return new JsonObject[]{bs[0], bs[1], m.getAsJsonObject()};
                }
            }
        }
        throw new CloudServer.Fail(1, "车型不存在");
    }

    private static void fill(CloudServer.Car car, JsonObject j, JsonObject[] bsm) {
        JsonObject i = car.info;
        i.addProperty("brandId", str(bsm[0], "brandId"));
        i.addProperty("brandName", str(bsm[0], "brandName"));
        i.addProperty("vehicleLogo", str(bsm[0], "vehicleLogoUrl"));
        i.addProperty("styleId", str(bsm[1], "styleId"));
        i.addProperty("styleName", str(bsm[1], "styleName"));
        i.addProperty("modelId", str(bsm[2], "modelId"));
        i.addProperty("modelName", str(bsm[2], "year") + " " + str(bsm[2], "displacement") + " " + str(bsm[2], "modelName"));
        i.addProperty("vin", str(j, "vin"));
        i.addProperty("engineNumber", str(j, "engineNumber"));
        i.addProperty("purchaseTime", str(j, "purchaseDate"));
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static boolean plateUsed(CloudServer s, String plate, CloudServer.Car self) {
        for (CloudServer.Car car : s.cars.values()) {
            if (car != self && !plate.isEmpty() && plate.equals(car.get("licensePlate"))) {
                return true;
            }
        }
        return false;
    }

    private static void unchoose(CloudServer.User u, CloudServer.Car car) {
        if (car.id().equals(u.chosenVehicle)) {
            u.chosenVehicle = "";
        }
    }

    private static CloudServer.Car owned(CloudServer.Call c, String vehicleId) throws CloudServer.Fail {
        CloudServer.Car car = c.car(vehicleId);
        if (!c.user().userName.equals(car.owner)) {
            throw new CloudServer.Fail(1, "不是车主");
        }
        return car;
    }

    /** the second user of a car with this user id, or null */
    private static CloudServer.User secondUser(CloudServer s, CloudServer.Car car, String userId) {
        for (String name : car.users.keySet()) {
            CloudServer.User u = s.users.get(name);
            if (u != null && String.valueOf(u.id).equals(userId)) {
                return u;
            }
        }
        return null;
    }

    private static JsonObject boundUser(CloudServer.User u, String controlFlag, boolean canRemove, String time) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(u.id));
        o.addProperty("userName", u.userName);
        o.addProperty("createTime", time);
        o.addProperty("controlFlag", controlFlag);
        o.addProperty("canRemove", canRemove);
        return o;
    }

    /** the car a device is bound to, or null */
    private static CloudServer.Car boundCar(CloudServer s, String imei) {
        for (CloudServer.Car car : s.cars.values()) {
            if (imei.equals(car.get("equipmentId"))) {
                return car;
            }
        }
        return null;
    }

    /** a device exists when its IMEI is 15 digits whose last is the Luhn check digit */
    static boolean deviceExists(String imei) {
        if (!imei.matches("\\d{15}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 15; i++) {
            int d = imei.charAt(14 - i) - '0';
            if (i % 2 == 1) {
                d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            }
            sum += d;
        }
        return sum % 10 == 0;
    }

    /** the SIM number of a device's card: 13 digits, 1440 and the IMEI's last nine */
    static String sim(String imei) {
        return "1440" + imei.substring(6);
    }
}
