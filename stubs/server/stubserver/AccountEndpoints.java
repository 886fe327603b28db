package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.UUID;

/**
 * Stand-in endpoints of the account area: SMS codes, code login, registration, password reset, account info and
 * edits, photos, real-name authentication, user pact, share templates, followers of my device, start-up ad.
 * Tables: accounts (with the core), verifyCodes {tel, code}, uploads, accountImages, certRecords, follows
 * {DeviceId, FollowDeviceId, FollowName, FollowAvatarURL, HaveAuth, IsRead}, appUrls {urlType, url} (shared with
 * the map area), shareTemplates {sKey, ...}, provinces {Key, Value}, cities {Key, Value, ProvinceId}, adImages.
 */
public final class AccountEndpoints {
    private static final Random RANDOM = new Random();

    private AccountEndpoints() {
    }

    public static void register(StubServer s) throws Exception {
        AgentDeviceStub.start(s);
        // A phone number may stand for the account name.
        s.on("POST", "/api/Account/Login", req -> {
            JsonObject account = byNameOrPhone(s, req.form("AccountName"), req.form("MobilePhone"));
            if (account == null || !req.form("AccountPassword").equals(str(account, "PassWord"))) {
                return StubServer.fail("用户名或密码错误");
            }
            return s.login(account);
        });
        s.on("GET", "/api/Account/GetVerifyCode", req -> {
            String tel = req.query("tel");
            if (!tel.matches("1\\d{10}")) return StubServer.fail("请输入有效的手机号");
            s.store.table("verifyCodes").removeIf(r -> tel.equals(str(r, "tel")));
            JsonObject row = new JsonObject();
            row.addProperty("tel", tel);
            row.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
            s.store.table("verifyCodes").add(row);
            return StubServer.envelope(true, "验证码已发送", "");
        });
        // "true" when the number is still free
        s.on("GET", "/api/Account/CheckPhoneNumber", req ->
                StubServer.ok(String.valueOf(s.store.find("accounts", "MobilePhone", req.query("tel")) == null)));
        s.on("GET", "/api/Account/CheckVerificationCode", req -> codeMatches(s, req.query("telNo"), req.query("verificationCode"))
                ? StubServer.envelope(true, "验证成功", "") : StubServer.fail("验证码错误"));
        s.on("POST", "/api/Account/LoginByVerificationCode", req -> {
            String tel = req.form("MobilePhone");
            if (!codeMatches(s, tel, req.form("VerificationCode"))) return StubServer.fail("验证码错误");
            JsonObject account = s.store.find("accounts", "MobilePhone", tel);
            if (account == null) {
                JsonObject unregistered = new JsonObject();
                unregistered.addProperty("AccountName", "");
                unregistered.addProperty("MobilePhone", tel);
                return StubServer.ok(unregistered);
            }
            return s.login(account);
        });
        s.on("POST", "/api/Account/RegisterAccount", req -> {
            String tel = req.form("MobilePhone");
            String name = req.form("AccountName");
            if (!codeMatches(s, tel, req.form("VerificationCode"))) return StubServer.fail("验证码错误");
            if (s.store.find("accounts", "AccountName", name) != null) return StubServer.fail("用户名已存在");
            if (s.store.find("accounts", "MobilePhone", tel) != null) return StubServer.fail("手机号已注册");
            JsonObject account = s.store.addAccount(name, req.form("AccountPassword"));
            account.addProperty("MobilePhone", tel);
            account.addProperty("CertificationStatus", "0");
            account.addProperty("AccountType", 0);
            account.addProperty("Longitude", req.form("Longitude"));
            account.addProperty("Latitude", req.form("Latitude"));
            return s.login(account);
        });
        s.on("POST", "/api/Account/ResetPassword", req -> {
            String tel = req.form("MobilePhone");
            if (!codeMatches(s, tel, req.form("VerificationCode"))) return StubServer.fail("验证码错误");
            if (!req.form("NewPassword").equals(req.form("PasswordConfirm"))) return StubServer.fail("两次密码不一致");
            JsonObject account = s.store.find("accounts", "MobilePhone", tel);
            if (account == null) return StubServer.fail("手机号未注册");
            account.addProperty("PassWord", req.form("NewPassword"));
            s.store.sessions.values().remove(account);
            return StubServer.envelope(true, "密码已重置", "");
        });
        s.on("POST", "/api/Account/ChangeMobilePhone", req -> {
            JsonObject account = req.account();
            if (account == null) return StubServer.unauthorized();
            String tel = req.form("MobilePhone");
            if (!codeMatches(s, tel, req.form("VerificationCode"))) return StubServer.fail("验证码错误");
            if (s.store.find("accounts", "MobilePhone", tel) != null) return StubServer.fail("手机号已注册");
            account.addProperty("MobilePhone", tel);
            return StubServer.envelope(true, "修改成功", "");
        });
        s.on("GET", "/api/Account/LogOut", req -> {
            String token = req.header("token");
            if (token != null) s.store.sessions.remove(token);
            return StubServer.envelope(true, "已退出", "");
        });
        s.on("GET", "/api/Account/GetAccountInfo", req -> {
            if (req.account() == null) return StubServer.unauthorized();
            JsonObject account = byNameOrPhone(s, req.query("accountName"), req.query("accountName"));
            return account == null ? StubServer.fail("账号不存在") : StubServer.ok(withoutPassword(account));
        });
        s.on("GET", "/api/Account/GetAccountExtInfo", req -> {
            JsonObject account = req.account();
            if (account == null) return StubServer.unauthorized();
            JsonObject ext = new JsonObject();
            for (String k : new String[]{"FlyTime", "SortieCount", "LicenseCount", "DeviceCount", "AccountLevel",
                    "LevelImgUrl", "TotalProgress", "TimeProgress", "SortieProgress"}) {
                if (account.has(k)) ext.add(k, account.get(k));
            }
            return StubServer.ok(ext);
        });
        s.on("POST", "/api/Account/EditAccount", req -> {
            JsonObject account = req.account();
            if (account == null) return StubServer.unauthorized();
            JsonObject body = req.json();
            String key = str(body, "Key");
            String value = str(body, "Value");
            if (key.isEmpty()) return StubServer.fail("参数错误");
            account.addProperty(key, value);
            if ("Area".equals(key) && value.contains("%")) {
                account.addProperty("Province", value.substring(0, value.indexOf('%')));
                account.addProperty("City", value.substring(value.indexOf('%') + 1));
            }
            return StubServer.envelope(true, "修改成功", "");
        });
        s.on("GET", "/api/SysParam/GetProvinceList", req -> StubServer.ok(s.store.table("provinces")));
        s.on("GET", "/api/SysParam/GetCityListByProvince", req -> {
            JsonArray cities = new JsonArray();
            for (JsonObject c : s.store.table("cities")) {
                if (req.query("provinceId").equals(str(c, "ProvinceId"))) cities.add(c);
            }
            return StubServer.ok(cities);
        });
        s.on("POST", "/api/Account/UploadPhoto", req -> {
            JsonObject account = req.account();
            if (account == null) return StubServer.unauthorized();
            JsonObject upload = upload(s, req, account);
            account.addProperty("PhotoUrl", str(upload, "FileUrl"));
            return StubServer.envelope(true, "上传成功", str(upload, "FileUrl"));
        });
        s.on("POST", "/api/Account/UploadFile", req -> {
            JsonObject account = req.account();
            if (account == null) return StubServer.unauthorized();
            JsonObject upload = upload(s, req, account);
            JsonObject info = new JsonObject();
            info.addProperty("OriginalFileName", str(upload, "OriginalFileName"));
            info.addProperty("FileUrl", str(upload, "FileUrl"));
            return StubServer.ok(info);
        });
        s.on("POST", "/api/Account/RealNameAuthentication", req -> {
            JsonObject account = req.account();
            if (account == null) return StubServer.unauthorized();
            JsonObject body = req.json();
            for (String k : new String[]{"AccountRealName", "CertificatesType", "CertificatesCode", "AccountImg"}) {
                account.addProperty(k, str(body, k));
            }
            account.addProperty("CertificationStatus", "1");
            return StubServer.envelope(true, "提交成功，请等待审核", "");
        });
        s.on("GET", "/api/Account/GetCertificationRecord", req ->
                StubServer.ok(rows(s, "certRecords", "AccountName", req.query("accountName"))));
        s.on("GET", "/api/Account/GetImageByAccount", req ->
                StubServer.ok(rows(s, "accountImages", "AccountName", req.query("accountName"))));
        s.on("GET", "/api/Account/DeleteImageById", req -> s.store.table("accountImages")
                .removeIf(r -> req.query("imageId").equals(str(r, "ImageId")))
                ? StubServer.envelope(true, "删除成功", "") : StubServer.fail("图片不存在"));
        pact(s, "/api/SysParam/GetUserPactForZhuhai");
        pact(s, "/api/SysParam/GetUserPact");
        s.on("GET", "/api/ShareTemplate/GetShareTemplateBySKey", req -> {
            JsonObject t = s.store.find("shareTemplates", "sKey", req.query("sKey"));
            return t == null ? StubServer.fail("分享模板不存在") : StubServer.ok(t);
        });
        // Followers of my device
        s.on("GET", "/api/Device/GetFollowMyDeviceListByDeviceId", req -> {
            if (req.account() == null) return StubServer.unauthorized();
            return StubServer.ok(rows(s, "follows", "DeviceId", req.query("deviceId")));
        });
        s.on("GET", "/api/Device/UpdateFollowDeviceAuth", req -> {
            JsonObject f = s.store.find("follows", "FollowDeviceId", req.query("followDeviceId"));
            if (f == null) return StubServer.fail("关注不存在");
            f.addProperty("HaveAuth", Boolean.parseBoolean(req.query("haveAuth")));
            return StubServer.envelope(true, "修改成功", "");
        });
        s.on("GET", "/api/Device/DeleteFollowMyDevice", req -> s.store.table("follows")
                .removeIf(r -> req.query("followDeviceId").equals(str(r, "FollowDeviceId")))
                ? StubServer.envelope(true, "删除成功", "") : StubServer.fail("关注不存在"));
        s.on("GET", "/api/Device/ClearUnread", req -> {
            for (JsonElement f : rows(s, "follows", "DeviceId", req.query("deviceId"))) {
                f.getAsJsonObject().addProperty("IsRead", true);
            }
            return StubServer.envelope(true, "", "");
        });
        s.on("GET", "/api/Device/GetUnreadDeviceFollowCount", req -> {
            JsonObject account = req.account();
            if (account == null) return StubServer.unauthorized();
            int unread = 0;
            for (JsonElement f : rows(s, "follows", "OwnerName", str(account, "AccountName"))) {
                if (!str(f.getAsJsonObject(), "IsRead").equals("true")) unread++;
            }
            return StubServer.ok(String.valueOf(unread));
        });
        s.on("GET", "/api/SysParam/GetAdImg", req -> {
            List<JsonObject> ads = s.store.table("adImages");
            return ads.isEmpty() ? StubServer.fail("暂无广告") : StubServer.ok(ads.get(ads.size() - 1));
        });
    }

    /** The user pact is an app URL like the others (appUrls, urlType USER_PACT). */
    private static void pact(StubServer s, String path) {
        s.on("GET", path, req -> {
            JsonObject u = s.store.find("appUrls", "urlType", "USER_PACT");
            return u == null ? StubServer.fail("未配置用户协议") : StubServer.ok(str(u, "url"));
        });
    }

    private static JsonObject upload(StubServer s, StubServer.Req req, JsonObject account) {
        String id = UUID.randomUUID().toString().replace("-", "");
        JsonObject row = new JsonObject();
        row.addProperty("ImageId", id);
        row.addProperty("AccountName", str(account, "AccountName"));
        row.addProperty("OriginalFileName", id + ".jpg");
        row.addProperty("FileUrl", "http://webapi.service.example/upload/" + id + ".jpg");
        row.addProperty("Size", req.raw.getBodySize());
        row.addProperty("CreateTime", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
        s.store.table("uploads").add(row);
        return row;
    }

    private static boolean codeMatches(StubServer s, String tel, String code) {
        JsonObject row = s.store.find("verifyCodes", "tel", tel);
        return row != null && !code.isEmpty() && code.equals(str(row, "code"));
    }

    private static JsonObject byNameOrPhone(StubServer s, String name, String phone) {
        JsonObject a = name.isEmpty() ? null : s.store.find("accounts", "AccountName", name);
        return a != null || phone.isEmpty() ? a : s.store.find("accounts", "MobilePhone", phone);
    }

    private static JsonArray rows(StubServer s, String table, String field, String value) {
        JsonArray out = new JsonArray();
        for (JsonObject r : s.store.table(table)) {
            if (value.equals(str(r, field))) out.add(r);
        }
        return out;
    }

    private static JsonObject withoutPassword(JsonObject account) {
        JsonObject copy = account.deepCopy();
        copy.remove("PassWord");
        return copy;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
