package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Paths of the cloud stand-in for start and account: login, register, SMS codes, passwords, avatar, app version. */
class AccountPaths {

    /** the stand-in's own upload keys (as a qiniu account's access and secret key) */
    private static final String ACCESS_KEY = "standin";
    private static final byte[] SECRET_KEY = "standin-secret".getBytes(StandardCharsets.UTF_8);

    static void install(CloudServer s) {
        // SMS codes sent per phone or mail address: at most 10
        final Map<String, Integer> sent = new ConcurrentHashMap<>();

        s.route("login", c -> {
            Map<String, String> t = wsse(c.headers.get("authorization"), c.headers.get("x-wsse"));
            CloudServer.User u = s.users.get(t.getOrDefault("Username", ""));
            if (u == null) {
                throw new CloudServer.Fail(1, "用户名不存在");
            }
            if (!digest(t.get("Nonce"), t.get("Created"), u.password).equals(t.get("PasswordDigest"))) {
                throw new CloudServer.Fail(-1, "用户名或密码错误");
            }
            if (c.param("version").isEmpty()) {
                throw new CloudServer.Fail(7, "APP版本号为空");
            }
            if (!u.udid.isEmpty() && !u.udid.equals(c.param("udid"))) {
                throw new CloudServer.Fail(5, "该用户已在其他手机登录");
            }
            u.udid = c.param("udid");
            JsonObject user = new JsonObject();
            user.addProperty("id", u.id);
            user.addProperty("createTime", u.createTime);
            user.addProperty("userName", u.userName);
            user.addProperty("mobile", u.mobile);
            user.addProperty("headUri", u.headUri);
            JsonArray list = new JsonArray();
            list.add(user);
            JsonObject body = new JsonObject();
            body.addProperty("errno", 0);
            body.addProperty("data", s.openSession(u));
            body.add("user", list);
            return new CloudServer.Body(body);
        });
        s.route("verifyUsername", c -> {
            if (s.users.containsKey(c.need("userName"))) {
                throw new CloudServer.Fail(1, "用户名已被使用");
            }
            return "";
        });
        s.route("verifyPhoneNumber", c -> {
            if (byMobile(s, c.need("mobilePhoneNumber")) != null) {
                throw new CloudServer.Fail(1, "手机号码已被使用");
            }
            return "";
        });
        s.route("verifyEmail", c -> {
            if (byEmail(s, c.need("email")) != null) {
                throw new CloudServer.Fail(1, "邮箱地址已被使用");
            }
            return "";
        });
        s.route("reqSmsCode", c -> {
            String phone = c.need("mobilePhoneNumber");
            if (!phone.matches("1\\d{10}")) {
                throw new CloudServer.Fail(2, "手机号码格式不正确");
            }
            if (sent.merge(phone, 1, Integer::sum) > 10) {
                throw new CloudServer.Fail(1, "当天发送次数已达10次");
            }
            s.sendSms(phone);
            return "";
        });
        s.route("register", c -> {
            String name = c.need("userName"), mobile = c.param("mobile");
            if (s.users.containsKey(name) || byMobile(s, mobile) != null) {
                throw new CloudServer.Fail(4, "用户名或手机号已被使用");
            }
            s.checkSms(mobile, c.param("smsCode"), 3);
            s.addUser(name, c.need("password"), mobile).email = c.param("email");
            return "";
        });
        s.route("register/termsOfService", c -> s.url() + "register/terms?orgCode=" + c.need("orgCode"));
        s.route("register/terms", c -> "<html><body><h3>服务条款</h3></body></html>".getBytes(StandardCharsets.UTF_8));
        s.route("sendFindPassWordOrUserSmsCode", c -> {
            String way = c.need("findWay");
            boolean mail = "1".equals(c.param("type"));
            if ((mail ? byEmail(s, way) : byMobile(s, way)) == null) {
                throw mail ? new CloudServer.Fail(4, "邮箱不存在") : new CloudServer.Fail(3, "手机号不存在");
            }
            if (sent.merge(way, 1, Integer::sum) > 10) {
                throw new CloudServer.Fail(2, "当天发送次数已达10次");
            }
            s.sendSms(way);
            return "";
        });
        s.route("valFindPassWordOrUser", c -> {
            String way = c.need("findWay");
            CloudServer.User u = "1".equals(c.param("type")) ? byEmail(s, way) : byMobile(s, way);
            if (u == null) {
                throw new CloudServer.Fail(4, "帐号不存在");
            }
            s.checkSms(way, c.param("smsCode"), 3);
            if ("1".equals(c.param("findType"))) {
                // the user name comes back under "error" beside errno 0
                JsonObject body = new JsonObject();
                body.addProperty("errno", 0);
                body.addProperty("error", u.userName);
                return new CloudServer.Body(body);
            }
            u.password = c.need("passWord");
            return "";
        });
        s.route("clearLoginFlag", c -> {
            String mobile = c.need("mobile");
            CloudServer.User u = byMobile(s, mobile);
            if (u == null) {
                throw new CloudServer.Fail(4, "手机号未注册");
            }
            s.checkSms(mobile, c.param("smsCode"), 3);
            u.udid = "";
            return "";
        });
        s.route("changePassword", c -> {
            CloudServer.User u = c.user();
            if (!u.password.equals(c.param("oldPassword"))) {
                throw new CloudServer.Fail(1, "原密码错误");
            }
            u.password = c.need("newPassword");
            return "";
        });
        s.route("get7niuToken", c -> {
            c.user();
            JsonObject policy = new JsonObject();
            policy.addProperty("scope", "avatar");
            policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
            policy.addProperty("uploadUrl", s.url() + "qiniu/upload");
            String encoded = Base64.getUrlEncoder().encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
            return ACCESS_KEY + ":" + sign(encoded) + ":" + encoded;
        });
        s.route("qiniu/upload", c -> {
            String[] t = c.need("token").split(":");
            if (t.length != 3 || !t[0].equals(ACCESS_KEY) || !t[1].equals(sign(t[2]))) {
                throw new CloudServer.Fail(401, "bad token");
            }
            JsonObject policy = JsonParser.parseString(
                    new String(Base64.getUrlDecoder().decode(t[2]), StandardCharsets.UTF_8)).getAsJsonObject();
            if (policy.get("deadline").getAsLong() < System.currentTimeMillis() / 1000) {
                throw new CloudServer.Fail(401, "expired token");
            }
            String key = c.need("key");
            s.files.put(key, c.headers.getOrDefault("body", "").getBytes(StandardCharsets.ISO_8859_1));
            // Only key comes back here, whereas a Qiniu upload answers by default with the file's
            // hash beside the key.
            JsonObject body = new JsonObject();
            body.addProperty("key", key);
            return new CloudServer.Body(body);
        });
        s.route("save7niu", c -> {
            CloudServer.User u = c.user();
            String uri = c.need("fileUri");
            if (!String.valueOf(u.id).equals(c.param("userId"))) {
                throw new CloudServer.Fail(1, "用户不匹配");
            }
            if (!s.files.containsKey(uri.substring(uri.lastIndexOf('/') + 1))) {
                throw new CloudServer.Fail(2, "文件不存在");
            }
            s.files.remove(c.param("fileName"));
            u.headUri = uri;
            return "";
        });
        s.route("appVersion", c -> {
            JsonObject o = new JsonObject();
            o.addProperty("appVersion", s.appVersion);
            o.addProperty("appUrl", s.url() + "app/" + c.need("mobileType") + "/" + s.appVersion + ".apk");
            return o;
        });
    }

    static CloudServer.User byMobile(CloudServer s, String mobile) {
        for (CloudServer.User u : s.users.values()) {
            if (mobile.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    static CloudServer.User byEmail(CloudServer s, String email) {
        for (CloudServer.User u : s.users.values()) {
            if (email.equals(u.email)) {
                return u;
            }
        }
        return null;
    }

    /** the fields of a WSSE UsernameToken header (Username, PasswordDigest, Nonce, Created) */
    private static Map<String, String> wsse(String authorization, String token) throws CloudServer.Fail {
        Map<String, String> fields = new HashMap<>();
        if (authorization == null || !authorization.contains("UsernameToken") || token == null
                || !token.startsWith("UsernameToken ")) {
            throw new CloudServer.Fail(-1, "缺少认证信息");
        }
        Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(token);
        while (m.find()) {
            fields.put(m.group(1), m.group(2));
        }
        if (fields.size() < 4) {
            throw new CloudServer.Fail(-1, "认证信息不完整");
        }
        return fields;
    }

    /** Base64(SHA1(nonce bytes + created + password)) */
    static String digest(String nonce, String created, String password) {
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            sha1.update(Base64.getDecoder().decode(nonce));
            sha1.update((created + password).getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(sha1.digest());
        } catch (Exception e) {
            return "";
        }
    }

    private static String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SECRET_KEY, "HmacSHA1"));
            return Base64.getUrlEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
