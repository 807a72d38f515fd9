/*
 * Registers routes on a CloudServer for the Bluetooth box's name and password, remote keys,
 * terminal switches, factory checks, the after-sale phone and help or installation pictures. Each
 * handler reads its parameters through the call's need or param and finds the car. It then keeps
 * the result in the car's info JSON (bluetoothName, trimCode, keyinfos) or in car.state, where the
 * switch list and the dial flags are created on first use. A name or password change is also
 * written onto a BleBox the test linked to the car, and a push message follows on a daemon thread
 * after 300 ms. Every failed check throws CloudServer.Fail with code 1 and a message. Pictures are
 * 64x48 solid-colour PNGs built on each request.
 */
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import standin.ble.BleBox;

/**
 * Paths of the cloud stand-in for Bluetooth and terminal: box name and password, keys, switches, factory, help.
 * A car's Bluetooth box, if a test links one (Car.state "bleBox", a {@link BleBox}), takes the name and password the
 * server sends it. The terminal switches live in Car.state "switches" (types 100 GPS, 101 auto-lock, 102 sensitivity
 * 0-3) and "dial" (the dial-code switches, flag i for type i+1); a change is read back at once. Pictures (installation
 * drawings, help pages) are served by this server itself.
 */
public class BlePaths {

    /** the factory settings password of every org */
    public static final String FACTORY_PASSWORD = "147258";
    /** the after-sale phone of every org */
    public static final String AFTER_SALE_PHONE = "400-000-1234";
    /** the hardware version every box reports */
    public static final String HARDWARE_VERSION = "HW2.1";
    public static final int DIAL_COUNT = 16;
    public static final int HELP_PAGES = 3;
    /** the installation drawings: brand, series, model (one drawing each) */
    public static final String[][] DRAWINGS = {{"大众", "朗逸", "2018款"}, {"大众", "朗逸", "2020款"},
            {"大众", "速腾", "2019款"}, {"丰田", "卡罗拉", "2019款"}};

    static void install(CloudServer s) {
        s.route("vehicles/setBluetoothName", c -> {
            CloudServer.Car car = c.car(c.need("vehicleId"));
            String name = c.need("bluetoothName");
            car.info.addProperty("bluetoothName", name);
            if (box(car) != null) {
                box(car).name = name;
            }
            push(s, "78", "");
            return "";
        });
        s.route("vehicles/settingsB8", c -> {
            CloudServer.Car car = c.car(c.need("vehicle_id"));
            String cmd = c.need("jsonStr");
            if (cmd.matches("B31606(0[0-9]){6}0000")) {
                StringBuilder pin = new StringBuilder();
                for (int i = 7; i < 18; i += 2) {
                    pin.append(cmd.charAt(i));
                }
                if (box(car) != null) {
                    box(car).password = pin.toString();
                }
                push(s, "77", "ff01");
            } else if (cmd.matches("B300FF[0-9A-F]{2}")) {
                car.info.addProperty("trimCode", cmd.substring(6));
            } else if (!cmd.equals("B4A0FFFF") && !cmd.equals("B40BFFFF")) {
                throw new CloudServer.Fail(1, "指令错误");
            }
            return "";
        });
        s.route("vehicles/boundKey", c -> {
            JsonArray keys = keys(c.car(c.need("vehicleId")));
            String code = c.need("keyCode");
            String alias = c.need("aliasName");
            for (JsonElement e : keys) {
                if (e.getAsJsonObject().get("keyCode").getAsString().equals(code)) {
                    e.getAsJsonObject().addProperty("aliasName", alias);
                    return "";
                }
            }
            if (keys.size() >= 2) {
                throw new CloudServer.Fail(1, "最多只能绑定两把遥控钥匙");
            }
            JsonObject key = new JsonObject();
            key.addProperty("keyId", s.newId());
            key.addProperty("keyCode", code);
            key.addProperty("aliasName", alias);
            key.addProperty("effectiveEndTime", CloudServer.now("yyyy-MM-dd HH:mm:ss", 365L * 24 * 3600 * 1000));
            keys.add(key);
            return "";
        });
        s.route("vehicles/unboundKey", c -> {
            JsonArray keys = keys(c.car(c.need("vehicleId")));
            String code = c.need("keyCode");
            for (int i = 0; i < keys.size(); i++) {
                if (keys.get(i).getAsJsonObject().get("keyCode").getAsString().equals(code)) {
                    keys.remove(i);
                    return "";
                }
            }
            throw new CloudServer.Fail(1, "钥匙不存在");
        });
        s.route("vehicle/newSwitchList", c -> {
            CloudServer.Car car = c.car(c.need("vehicleId"));
            String key = c.need("params");
            JsonArray list = new JsonArray();
            if (key.equals("all")) {
                list.addAll(switches(car));
                for (int i = 0; i < DIAL_COUNT; i++) {
                    list.add(dialSwitch(car, i, false));
                }
                return list;
            }
            JsonObject o = new JsonObject();
            o.addProperty(key, key.equals("dialSwitch") ? String.join(",", dial(car)) : flag(car, key).get("switchFlag").getAsString());
            list.add(o);
            return list;
        });
        s.route("vehicle/updateSwitch", c -> {
            CloudServer.Car car = c.car(c.need("vehicleId"));
            JsonObject set = new JsonParser().parse(c.need("jsonStr")).getAsJsonObject();
            for (String key : set.keySet()) {
                String value = set.get(key).getAsString();
                if (key.equals("dialSwitch")) {
                    String[] pair = value.replaceAll("[\\[\\] ]", "").split(",");
                    int i = Integer.parseInt(pair[0]);
                    if (pair.length != 2 || i < 0 || i >= DIAL_COUNT || !pair[1].matches("[01]")) {
                        throw new CloudServer.Fail(1, "开关参数错误");
                    }
                    dial(car)[i] = pair[1];
                } else if (value.matches(key.equals("sensitivity") ? "[0-3]" : "[01]")) {
                    flag(car, key).addProperty("switchFlag", value);
                } else {
                    throw new CloudServer.Fail(1, "开关参数错误");
                }
            }
            return "";
        });
        s.route("vehicle/DialAllList", c -> {
            CloudServer.Car car = c.car(c.need("vehicleHwId"));
            JsonArray list = new JsonArray();
            for (int i = 0; i < DIAL_COUNT; i++) {
                list.add(dialSwitch(car, i, true));
            }
            return list;
        });
        s.route("vehicle/factoryValPwd", c -> {
            c.user();
            c.need("orgCode");
            if (!FACTORY_PASSWORD.equals(c.param("pwd"))) {
                throw new CloudServer.Fail(1, "密码错误");
            }
            return "";
        });
        s.route("vehicles/getFactoryVersion", c -> {
            c.car(c.need("vehicle_id"));
            return HARDWARE_VERSION;
        });
        s.route("vehicle/queryConfigByType", c -> {
            c.user();
            JsonArray list = new JsonArray();
            for (int i = 1; i <= 3 && c.param("type").equals("0"); i++) {
                JsonObject o = new JsonObject();
                o.addProperty("configName", "车型" + i);
                o.addProperty("configContent", String.format("0x%02X", i));
                list.add(o);
            }
            return list;
        });
        s.route("sysmgr/installPicList", c -> {
            c.user();
            JsonArray list = new JsonArray();
            for (int i = 0; i < DRAWINGS.length; i++) {
                String[] row = DRAWINGS[i];
                JsonObject o = new JsonObject();
                o.addProperty("brand", row[0]);
                o.addProperty("style", row[1]);
                o.addProperty("model", row[2]);
                JsonArray pics = new JsonArray();
                pics.add(s.url() + "sysmgr/installPic/" + (i + 1) + ".png");
                o.add("picData", pics);
                list.add(o);
            }
            return list;
        });
        s.route("contacts", c -> {
            c.need("orgCode");
            JsonObject o = new JsonObject();
            o.addProperty("configContent", AFTER_SALE_PHONE);
            return o;
        });
        s.route("vehicles/getAppMessage", c -> {
            JsonObject o = new JsonObject();
            o.addProperty("help", s.url() + "help");
            o.addProperty("helpWebCount", HELP_PAGES);
            return o;
        });
        for (int i = 1; i <= DRAWINGS.length; i++) {
            s.route("sysmgr/installPic/" + i + ".png", p -> png(0x3366CC));
        }
        for (int i = 1; i <= HELP_PAGES; i++) {
            s.route("help/" + i + ".png", p -> png(0x33AA66));
        }
    }

    /** the box a test linked to the car, or null */
    static BleBox box(CloudServer.Car car) {
        return (BleBox) car.state.get("bleBox");
    }

    /** the car's remote keys, kept in its info so that the car list carries them */
    private static JsonArray keys(CloudServer.Car car) {
        if (!car.info.has("keyinfos")) {
            car.info.add("keyinfos", new JsonArray());
        }
        return car.info.getAsJsonArray("keyinfos");
    }

    /** GPS on, auto-lock off, sensitivity 1 at first */
    private static JsonArray switches(CloudServer.Car car) {
        return (JsonArray) car.state.computeIfAbsent("switches", k -> {
            JsonArray list = new JsonArray();
            list.add(status(1, "100", "GPS设备开关", "1"));
            list.add(status(2, "101", "自动锁车", "0"));
            list.add(status(3, "102", "灵敏度", "1"));
            return list;
        });
    }

    private static JsonObject status(int id, String type, String name, String flag) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(id));
        o.addProperty("type", type);
        o.addProperty("switchName", name);
        o.addProperty("switchOn", "开");
        o.addProperty("switchOff", "关");
        o.addProperty("switchFlag", flag);
        return o;
    }

    /** the switch of a key (gpsFlag, autoLock, sensitivity) */
    private static JsonObject flag(CloudServer.Car car, String key) throws CloudServer.Fail {
        int i = java.util.Arrays.asList("gpsFlag", "autoLock", "sensitivity").indexOf(key);
        if (i < 0) {
            throw new CloudServer.Fail(1, "开关参数错误");
        }
        return switches(car).get(i).getAsJsonObject();
    }

    /** the dial-code switch flags, all off at first */
    private static String[] dial(CloudServer.Car car) {
        return (String[]) car.state.computeIfAbsent("dial", k -> {
            String[] flags = new String[DIAL_COUNT];
            java.util.Arrays.fill(flags, "0");
            return flags;
        });
    }

    /** dial switch i (type i+1): as a TerminalStatus (strings) or as a DialCodeSwitch (ints, with its description) */
    private static JsonObject dialSwitch(CloudServer.Car car, int i, boolean withDesc) {
        JsonObject o = status(10 + i, String.valueOf(i + 1), "拨码开关" + (i + 1), dial(car)[i]);
        if (withDesc) {
            o.addProperty("id", 10 + i);
            o.addProperty("type", i + 1);
            o.addProperty("switchDesc", "拨码开关" + (i + 1) + "：开启或关闭终端的第" + (i + 1) + "项功能");
        }
        return o;
    }

    /** a small solid PNG picture */
    static byte[] png(int rgb) {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** the box's answer a moment after the command, as the push service brings it */
    private static void push(CloudServer s, String subType, String content) {
        final JsonObject m = new JsonObject();
        m.addProperty("type", "1");
        m.addProperty("subType", subType);
        m.addProperty("content", content);
        Thread t = new Thread(() -> {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                return;
            }
            s.push(m);
        });
        t.setDaemon(true);
        t.start();
    }
}
