package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in endpoints of the device area: own devices, agents and aircraft, follows of other users'
 * devices, manufacturers, fly-service centres, registration-QR print applications, delivery
 * addresses and regions, licences, and their file uploads.
 * Tables: "devices" (MMyDeviceInfo fields + OwnerName; shared with the map area, which also answers
 * TakeOff/Land), "aircraft" (AircraftUploadBean fields + Owner, shared with the plan area), "follows"
 * {DeviceId, FollowDeviceId, FollowName, OwnerName, DeviceRemark, HaveAuth, IsRead} (shared with the
 * account area), "flyTracks" {DeviceId, Lat, Lon, Time} (map area), "manufacturers" {Key, Value},
 * "uavTypes" {Key, Value, OguId, UavModelNumber, UavImageUrl}, "paramInfos" {ParameterKey,
 * ParameterValue}, "flyCenters" {FlyCenterId, FlyCenterName}, "qrApplications"
 * (QrCodePrintHistoryEntity + Owner), "addresses" (MDeliveryAddress + AccountName), "regions" {Key,
 * Value, Type 0-3, ParentId}, "licenseTypes" {Key, Value, IssuingOrg}, "licenses" (MLicenseList),
 * "deviceUploads" {ImageId, FileUrl, OriginalFileName}, "firmwareFiles" {No, Content}.
 */
public final class DeviceEndpoints {
    private DeviceEndpoints() {
    }

    public static void register(final StubServer s) {
        registerDevices(s);
        registerAircraft(s);
        registerFollows(s);
        registerPrinting(s);
        registerLicenses(s);
        s.on("GET", "/api/Account/GetFlyCenterList", req -> StubServer.ok(s.store.table("flyCenters")));
        // Agent firmware files (MVerInfo.Addr points here): "firmwareFiles" {No, Content}.
        s.on("GET", "/files/firmware", req -> {
            JsonObject f = s.store.find("firmwareFiles", "No", req.query("no"));
            return f == null ? new okhttp3.mockwebserver.MockResponse().setResponseCode(404)
                    : new okhttp3.mockwebserver.MockResponse().setBody(str(f, "Content"));
        });
        s.on("GET", "/api/SysParam/GetParamInfo", req -> {
            JsonObject p = s.store.find("paramInfos", "ParameterKey", req.query("paramKey"));
            return p == null ? StubServer.fail("参数不存在") : StubServer.ok(p);
        });
    }

    // ---------------------------------------------------------------- devices and agents

    private static void registerDevices(final StubServer s) {
        s.on("GET", "/api/Device/GetMyDeviceList", req -> {
            JsonObject me = req.account();
            if (me == null) return StubServer.unauthorized();
            // deviceType 0: drones ("0"/"1"), 1: agents ("2"); without it every device.
            String type = req.query("deviceType");
            JsonArray list = new JsonArray();
            for (JsonObject d : mine(s, me)) {
                boolean agent = "2".equals(str(d, "DeviceType"));
                if (type.isEmpty() || ("1".equals(type) == agent)) list.add(agent || str(d, "FlyId").isEmpty() ? d : flyDataSource(s, d));
            }
            return StubServer.ok(list);
        });
        s.on("GET", "/api/Device/GetQrDeviceList", req -> {
            JsonObject me = req.account();
            if (me == null) return StubServer.unauthorized();
            JsonArray list = new JsonArray();
            for (JsonObject d : mine(s, me)) {
                if (!"2".equals(str(d, "DeviceType"))) list.add(d);
            }
            return StubServer.ok(list);
        });
        s.on("GET", "/api/Device/GetDeviceInfo", req -> {
            JsonObject d = device(s, req.query("deviceId"));
            return d == null ? StubServer.fail("设备不存在") : StubServer.ok(d);
        });
        s.on("POST", "/api/Device/AddNewDeviceV2", req -> {
            JsonObject me = req.account();
            if (me == null) return StubServer.unauthorized();
            JsonObject b = req.json();
            String type = str(b, "DeviceType");
            if (str(b, "DeviceName").isEmpty()) return StubServer.fail("设备名称不能为空");
            if ("2".equals(type) && device(s, str(b, "FlyId")) != null) return StubServer.fail("该Agent已被添加");
            JsonObject d = new JsonObject();
            d.addProperty("DeviceId", ("2".equals(type) ? "A" : "D") + Long.toString(System.nanoTime(), 36).toUpperCase(Locale.ROOT));
            for (String k : new String[]{"DeviceName", "DeviceType", "FlyId", "IMEI", "Remark", "SnCode",
                    "RealNameRegisterCode", "CaacQrCodeUrl"}) {
                d.addProperty(k, str(b, k));
            }
            d.addProperty("UvaTypeId", str(b, "UavTypeId"));
            JsonObject uavType = s.store.find("uavTypes", "Key", str(b, "UavTypeId"));
            if (uavType != null) {
                JsonObject info = new JsonObject();
                JsonObject maker = s.store.find("manufacturers", "Key", str(uavType, "OguId"));
                info.addProperty("Manufacturer", maker == null ? "" : str(maker, "Value"));
                info.addProperty("UavModelNumber", str(uavType, "Value"));
                info.addProperty("UavImageUrl", str(uavType, "UavImageUrl"));
                d.add("UavTypeInfo", info);
                d.addProperty("UavTypeName", str(uavType, "Value"));
            }
            d.addProperty("DeviceStatus", "0");
            d.addProperty("OwnerName", str(me, "AccountName"));
            d.addProperty("UnReadCount", "0");
            s.store.table("devices").add(d);
            return StubServer.envelope(true, "添加成功", d.get("DeviceId").getAsString());
        });
        s.on("POST", "/api/Device/UpdateDevice", req -> {
            JsonObject me = req.account();
            if (me == null) return StubServer.unauthorized();
            JsonObject b = req.json();
            JsonObject d = owned(s, me, str(b, "DeviceId"));
            if (d == null) return StubServer.fail("设备不存在");
            String key = str(b, "Key");
            if ("DelBind".equals(key)) {
                d.addProperty("FlyId", "");
                return StubServer.envelope(true, "解绑成功", "");
            }
            if ("FlyId".equals(key) && !unboundAgent(s, me, str(b, "Value"))) return StubServer.fail("该Agent不可绑定");
            d.addProperty(key, str(b, "Value"));
            return StubServer.envelope(true, "FlyId".equals(key) ? "绑定成功" : "修改成功", "");
        });
        s.on("GET", "/api/Device/DeleteDevice", req -> {
            JsonObject me = req.account();
            if (me == null) return StubServer.unauthorized();
            JsonObject d = owned(s, me, req.query("deviceId"));
            if (d == null) return StubServer.fail("设备不存在");
            s.store.table("devices").remove(d);
            return StubServer.envelope(true, "删除成功", "");
        });
        s.on("GET", "/api/Device/GetMyAgentList", req -> agents(s, req, false));
        s.on("GET", "/api/Device/GetMyAgentUnbindList", req -> agents(s, req, true));
        s.on("GET", "/api/BindUav/GetManufacturerList", req -> StubServer.ok(keyValues(s.store.table("manufacturers"))));
        s.on("GET", "/api/BindUav/GetUavListByManufacturer", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject t : s.store.table("uavTypes")) {
                if (str(t, "OguId").equals(req.query("oguId"))) list.add(keyValue(t));
            }
            return StubServer.ok(list);
        });
        s.on("GET", "/api/FLyData/SearchDevice", req -> {
            JsonArray coordinates = new JsonArray();
            for (JsonObject p : s.store.table("flyTracks")) {
                if (str(p, "DeviceId").equals(req.query("deviceId"))) {
                    JsonArray point = new JsonArray();
                    point.add(p.get("Lon"));
                    point.add(p.get("Lat"));
                    coordinates.add(point);
                }
            }
            JsonObject geometry = new JsonObject();
            geometry.addProperty("type", "LineString");
            geometry.add("coordinates", coordinates);
            JsonObject track = new JsonObject();
            track.addProperty("type", "Feature");
            track.add("geometry", geometry);
            return StubServer.ok(track);
        });
    }

    /** A bound drone's row with FlyDataSource [{FlyId, UnReadCount}] from the Agent it is bound to. */
    private static JsonObject flyDataSource(StubServer s, JsonObject d) {
        JsonObject row = d.deepCopy(), source = new JsonObject();
        JsonObject agent = device(s, str(d, "FlyId"));
        source.addProperty("FlyId", str(d, "FlyId"));
        source.addProperty("UnReadCount", agent == null || str(agent, "UnReadCount").isEmpty() ? "0" : str(agent, "UnReadCount"));
        JsonArray sources = new JsonArray();
        sources.add(source);
        row.add("FlyDataSource", sources);
        return row;
    }

    /** My agents as {Key (the agent code bound as FlyId), Value (its name), AgentTag (true: free to bind), Agent_ID}. */
    private static okhttp3.mockwebserver.MockResponse agents(StubServer s, StubServer.Req req, boolean unboundOnly) {
        JsonObject me = req.account();
        if (me == null) return StubServer.unauthorized();
        JsonArray list = new JsonArray();
        for (JsonObject d : mine(s, me)) {
            if (!"2".equals(str(d, "DeviceType")) || (unboundOnly && !unboundAgent(s, me, str(d, "FlyId")))) continue;
            JsonObject a = new JsonObject();
            a.addProperty("Key", str(d, "FlyId"));
            a.addProperty("Value", str(d, "DeviceName"));
            a.addProperty("Agent_ID", str(d, "DeviceId"));
            a.addProperty("AgentTag", unboundAgent(s, me, str(d, "FlyId")));
            a.addProperty("Service_Time", str(d, "CreateTime"));
            list.add(a);
        }
        return StubServer.ok(list);
    }

    /** True when the code is one of my agents and no drone or aircraft of mine has it as FlyId. */
    private static boolean unboundAgent(StubServer s, JsonObject me, String code) {
        boolean isMine = false;
        for (JsonObject d : mine(s, me)) {
            if ("2".equals(str(d, "DeviceType"))) {
                isMine |= str(d, "FlyId").equals(code);
            } else if (str(d, "FlyId").equals(code)) {
                return false;
            }
        }
        for (JsonObject a : s.store.table("aircraft")) {
            if (str(a, "FlyId").equals(code)) return false;
        }
        return isMine && !code.isEmpty();
    }

    // ---------------------------------------------------------------- general-aviation aircraft

    private static void registerAircraft(final StubServer s) {
        s.on("GET", "/api/EnterpriseAircraft/GetEnterpriseAircraftList", req -> {
            JsonObject me = req.account();
            if (me == null) return StubServer.unauthorized();
            JsonArray list = new JsonArray();
            for (JsonObject a : s.store.table("aircraft")) {
                if (str(a, "Owner").equals(str(me, "AccountName"))) list.add(a);
            }
            return StubServer.ok(list);
        });
        s.on("GET", "/api/EnterpriseAircraft/GetEnterpriseAircraftByID", req -> {
            JsonObject a = s.store.find("aircraft", "Id", req.query("AircraftId"));
            return a == null ? StubServer.fail("航空器不存在") : StubServer.ok(a);
        });
        s.on("GET", "/api/EnterpriseAircraft/DeleteEnterpriseAircraft", req -> {
            JsonObject a = s.store.find("aircraft", "Id", req.query("AircraftId"));
            if (a == null) return StubServer.fail("航空器不存在");
            s.store.table("aircraft").remove(a);
            return StubServer.envelope(true, "删除成功", "");
        });
        s.on("POST", "/api/EnterpriseAircraft/UpdateAircraft", req -> {
            JsonObject me = req.account();
            if (me == null) return StubServer.unauthorized();
            JsonObject b = req.json();
            JsonObject a = s.store.find("aircraft", "Id", str(b, "DeviceId"));
            if (a == null) return StubServer.fail("航空器不存在");
            if ("DelBind".equals(str(b, "Key"))) {
                a.addProperty("FlyId", "");
            } else {
                if ("FlyId".equals(str(b, "Key")) && !unboundAgent(s, me, str(b, "Value"))) return StubServer.fail("该Agent不可绑定");
                a.addProperty(str(b, "Key"), str(b, "Value"));
            }
            return StubServer.envelope(true, "修改成功", "");
        });
        s.on("POST", "/api/EnterpriseAircraft/UploadFile", req -> StubServer.ok(upload(s, req)));
        s.on("POST", "/api/EnterpriseAircraft/SaveEnterpriseAircraft", req -> {
            JsonObject me = req.account();
            if (me == null) return StubServer.unauthorized();
            JsonObject b = req.json();
            if (str(b, "AircraftType").isEmpty() || str(b, "AircraftNo").isEmpty()) return StubServer.fail("参数错误");
            JsonObject a = s.store.find("aircraft", "Id", str(b, "Id"));
            if (a == null) {
                a = new JsonObject();
                a.addProperty("Id", UUID.randomUUID().toString());
                a.addProperty("Owner", str(me, "AccountName"));
                a.addProperty("DeviceStatus", "0");
                a.addProperty("UseStatus", 1);
                a.addProperty("FlyId", str(b, "FlyId"));
                s.store.table("aircraft").add(a);
            }
            for (String k : new String[]{"AircraftNo", "AircraftType", "Manufacturer", "OguId", "Remark",
                    "AirworthinessCertificate", "RadioStationLicense", "InsuranceMaterial"}) {
                if (b.has(k)) a.addProperty(k, str(b, k));
            }
            for (String k : new String[]{"AircraftAccessoryInfo", "AirworthinessAccessoryInfo",
                    "RadioStationAccessoryInfo", "InsuranceAccessoryInfo"}) {
                a.add(k, images(a.get(k), b.get(k)));
            }
            JsonArray nationality = a.getAsJsonObject("AircraftAccessoryInfo").getAsJsonArray("DownloadImageList");
            if (nationality.size() > 0) a.add("ImageUrl", nationality.get(0).getAsJsonObject().get("FileUrl"));
            return StubServer.envelope(true, "保存成功", a.get("Id").getAsString());
        });
    }

    /** An accessory's images after a save: the old ones less DeleteImageIds, plus UploadImageList (JSON text). */
    private static JsonObject images(JsonElement old, JsonElement sent) {
        JsonArray list = new JsonArray();
        if (old != null && old.isJsonObject()) list.addAll(old.getAsJsonObject().getAsJsonArray("DownloadImageList"));
        if (sent != null && sent.isJsonObject()) {
            String deleted = str(sent.getAsJsonObject(), "DeleteImageIds");
            JsonArray kept = new JsonArray();
            for (JsonElement i : list) {
                if (!deleted.contains(str(i.getAsJsonObject(), "ImageId"))) kept.add(i);
            }
            list = kept;
            String uploaded = str(sent.getAsJsonObject(), "UploadImageList");
            if (uploaded.startsWith("[")) {
                for (JsonElement i : JsonParser.parseString(uploaded).getAsJsonArray()) list.add(i);
            }
        }
        JsonObject info = new JsonObject();
        info.add("DownloadImageList", list);
        return info;
    }

    // ---------------------------------------------------------------- follows of other users' devices

    private static void registerFollows(final StubServer s) {
        s.on("GET", "/api/Device/GetMyFollowDeviceList", req -> {
            JsonObject me = req.account();
            if (me == null) return StubServer.unauthorized();
            JsonArray list = new JsonArray();
            for (JsonObject f : s.store.table("follows")) {
                if (!str(f, "FollowName").equals(str(me, "AccountName"))) continue;
                JsonObject row = f.deepCopy();
                JsonObject d = device(s, str(f, "DeviceId"));
                if (d != null) row.add("DeviceInfo", d);
                list.add(row);
            }
            return StubServer.ok(list);
        });
        s.on("POST", "/api/Device/InsertFollowUav", req -> {
            JsonObject me = req.account();
            if (me == null) return StubServer.unauthorized();
            JsonObject b = req.json();
            JsonObject d = s.store.find("devices", "DeviceId", str(b, "DeviceId"));
            if (d == null) return StubServer.fail("关注的设备不存在");
            for (JsonObject f : s.store.table("follows")) {
                if (str(f, "DeviceId").equals(str(d, "DeviceId")) && str(f, "FollowName").equals(str(me, "AccountName"))) {
                    return StubServer.fail("已关注该设备");
                }
            }
            JsonObject f = new JsonObject();
            f.addProperty("FollowDeviceId", UUID.randomUUID().toString());
            f.addProperty("DeviceId", str(d, "DeviceId"));
            f.addProperty("OwnerName", str(d, "OwnerName"));
            f.addProperty("FollowName", str(me, "AccountName"));
            f.addProperty("DeviceRemark", str(b, "DeviceRemark"));
            f.addProperty("HaveAuth", false);
            f.addProperty("IsRead", false);
            s.store.table("follows").add(f);
            return StubServer.envelope(true, "关注成功", "");
        });
        s.on("POST", "/api/Device/UpdateFollowDeviceRemark", req -> {
            JsonObject f = s.store.find("follows", "FollowDeviceId", str(req.json(), "followDeviceId"));
            if (f == null) return StubServer.fail("关注不存在");
            f.addProperty("DeviceRemark", str(req.json(), "deviceRemark"));
            return StubServer.envelope(true, "修改成功", "");
        });
        s.on("GET", "/api/Device/DeleteMyFollowDevice", req -> {
            JsonObject f = s.store.find("follows", "FollowDeviceId", req.query("followDeviceId"));
            if (f == null) return StubServer.fail("关注不存在");
            s.store.table("follows").remove(f);
            return StubServer.envelope(true, "已取消关注", "");
        });
    }

    // ---------------------------------------------------------------- registration-QR printing

    private static void registerPrinting(final StubServer s) {
        s.on("POST", "/api/Qr/PrintQrCodeApply", req -> {
            JsonObject me = req.account();
            if (me == null) return StubServer.unauthorized();
            JsonObject b = req.json();
            JsonArray ids = b.has("DeviceIdArray") && b.get("DeviceIdArray").isJsonArray()
                    ? b.getAsJsonArray("DeviceIdArray") : new JsonArray();
            if (ids.size() == 0 || str(b, "Name").isEmpty() || str(b, "Address").isEmpty()) return StubServer.fail("参数错误");
            String orderId = UUID.randomUUID().toString();
            for (JsonElement id : ids) {
                JsonObject d = owned(s, me, id.getAsString());
                if (d == null || str(d, "CaacQrCodeUrl").isEmpty()) return StubServer.fail("设备不可打印");
                JsonObject h = new JsonObject();
                h.addProperty("OrderId", orderId);
                h.addProperty("OrderDetailId", UUID.randomUUID().toString());
                h.addProperty("Owner", str(me, "AccountName"));
                h.addProperty("DeviceId", str(d, "DeviceId"));
                h.addProperty("DeviceName", str(d, "DeviceName"));
                h.addProperty("SnCode", str(d, "SnCode"));
                h.addProperty("RealNameRegisterCode", str(d, "RealNameRegisterCode"));
                h.addProperty("CaacQrCodeUrl", str(d, "CaacQrCodeUrl"));
                h.addProperty("QrCount", b.get("QrCount").getAsInt());
                h.addProperty("QrStatus", 0);
                h.addProperty("Address", str(b, "Area") + str(b, "Address"));
                s.store.table("qrApplications").add(h);
            }
            return StubServer.envelope(true, "申请已提交", "");
        });
        s.on("GET", "/api/Qr/PrintQrCodeApplyHistory", req -> {
            JsonObject me = req.account();
            if (me == null) return StubServer.unauthorized();
            return StubServer.ok(rows(s, "qrApplications", "Owner", str(me, "AccountName")));
        });
        s.on("GET", "/api/DeliveryAddress/GetDeliveryAddressList", req -> {
            JsonObject me = req.account();
            if (me == null) return StubServer.unauthorized();
            return StubServer.ok(rows(s, "addresses", "AccountName", str(me, "AccountName")));
        });
        s.on("POST", "/api/DeliveryAddress/AddDeliveryAddress", req -> saveAddress(s, req, true));
        s.on("POST", "/api/DeliveryAddress/ModifyDeliveryAddress", req -> saveAddress(s, req, false));
        s.on("GET", "/api/AdminDivision/GetDicProvince", req -> regions(s, 0, ""));
        s.on("GET", "/api/AdminDivision/GetDicCity", req -> regions(s, 1, req.query("provinceId")));
        s.on("GET", "/api/AdminDivision/GetDicCounty", req -> regions(s, 2, req.query("cityId")));
        s.on("GET", "/api/AdminDivision/GetDicStreet", req -> regions(s, 3, req.query("countyId")));
    }

    private static okhttp3.mockwebserver.MockResponse saveAddress(StubServer s, StubServer.Req req, boolean add) {
        JsonObject me = req.account();
        if (me == null) return StubServer.unauthorized();
        JsonObject b = req.json();
        for (String k : new String[]{"Name", "Phone", "Address"}) {
            if (str(b, k).isEmpty()) return StubServer.fail("参数错误");
        }
        JsonObject a = add ? null : s.store.find("addresses", "Id", str(b, "Id"));
        if (!add && a == null) return StubServer.fail("地址不存在");
        List<JsonObject> mine = rowsList(s, "addresses", "AccountName", str(me, "AccountName"));
        boolean isDefault = mine.isEmpty() || (b.has("IsDefault") && b.get("IsDefault").getAsBoolean());
        if (isDefault) {
            for (JsonObject other : mine) other.addProperty("IsDefault", false);
        }
        if (a == null) {
            a = new JsonObject();
            a.addProperty("Id", UUID.randomUUID().toString());
            s.store.table("addresses").add(a);
        }
        for (String k : b.keySet()) a.add(k, b.get(k));
        a.addProperty("Id", a.get("Id").getAsString());
        a.addProperty("AccountName", str(me, "AccountName"));
        a.addProperty("IsDefault", isDefault);
        return StubServer.envelope(true, "保存成功", "");
    }

    private static okhttp3.mockwebserver.MockResponse regions(StubServer s, int type, String parent) {
        JsonArray list = new JsonArray();
        for (JsonObject r : s.store.table("regions")) {
            if (r.get("Type").getAsInt() == type && str(r, "ParentId").equals(parent)) {
                JsonObject o = keyValue(r);
                o.add("Type", r.get("Type"));
                list.add(o);
            }
        }
        return StubServer.ok(list);
    }

    // ---------------------------------------------------------------- licences

    private static void registerLicenses(final StubServer s) {
        s.on("GET", "/api/License/GetLicenseTypeList", req -> StubServer.ok(s.store.table("licenseTypes")));
        s.on("GET", "/api/License/GetLicenseList", req -> {
            JsonObject me = req.account();
            if (me == null) return StubServer.unauthorized();
            return StubServer.ok(rows(s, "licenses", "AccountName", str(me, "AccountName")));
        });
        s.on("GET", "/api/License", req -> {
            JsonObject l = s.store.find("licenses", "LicenseId", req.query("licenseId"));
            if (l == null) return StubServer.fail("执照不存在");
            l.addProperty("IsRecTime", Boolean.parseBoolean(req.query("isRecTime")));
            return StubServer.envelope(true, l.get("IsRecTime").getAsBoolean() ? "已开启计时" : "已关闭计时", "");
        });
        s.on("POST", "/api/License/AddLicense", req -> saveLicense(s, req, null));
        s.on("POST", "/api/License/UpdateLicense", req -> {
            JsonObject l = s.store.find("licenses", "LicenseId", str(req.json(), "LicenseId"));
            return l == null ? StubServer.fail("执照不存在") : saveLicense(s, req, l);
        });
        s.on("GET", "/api/License/DeleteLicense", req -> {
            JsonObject l = s.store.find("licenses", "LicenseId", req.query("licenseId"));
            if (l == null) return StubServer.fail("执照不存在");
            if (l.get("ApprovalStatus").getAsInt() == 1) return StubServer.fail("已审核通过的执照不能删除");
            s.store.table("licenses").remove(l);
            return StubServer.envelope(true, "删除成功", "");
        });
        s.on("GET", "/api/License/DeleteImageById", req -> {
            for (JsonObject l : s.store.table("licenses")) {
                JsonArray images = l.getAsJsonArray("DownloadImageList");
                for (int i = 0; images != null && i < images.size(); i++) {
                    if (str(images.get(i).getAsJsonObject(), "ImageId").equals(req.query("imageId"))) {
                        images.remove(i);
                        return StubServer.envelope(true, "删除成功", "");
                    }
                }
            }
            return StubServer.fail("图片不存在");
        });
        s.on("POST", "/api/License/UploadFile", req -> StubServer.ok(upload(s, req)));
    }

    /** Adds (l null) or updates a licence; UploadImageList is the JSON text of the new images' uploads. */
    private static okhttp3.mockwebserver.MockResponse saveLicense(StubServer s, StubServer.Req req, JsonObject l) {
        JsonObject me = req.account();
        if (me == null) return StubServer.unauthorized();
        JsonObject b = req.json();
        if (str(b, "LicenseType").isEmpty() || str(b, "LicenseNo").isEmpty()) return StubServer.fail("参数错误");
        if (l == null) {
            l = new JsonObject();
            l.addProperty("LicenseId", UUID.randomUUID().toString());
            l.addProperty("AccountName", str(me, "AccountName"));
            l.add("DownloadImageList", new JsonArray());
            l.addProperty("SortieCount", "0");
            l.addProperty("FlyTime", 0);
            s.store.table("licenses").add(l);
        }
        for (String k : b.keySet()) {
            if (!"UploadImageList".equals(k) && !"LicenseId".equals(k)) l.add(k, b.get(k));
        }
        l.addProperty("ApprovalStatus", 0);
        JsonObject type = s.store.find("licenseTypes", "Key", str(b, "LicenseType"));
        if (type != null) l.addProperty("LicenseTypeIconUrl", str(type, "IconUrl"));
        String uploaded = str(b, "UploadImageList");
        if (uploaded.startsWith("[")) {
            for (JsonElement i : JsonParser.parseString(uploaded).getAsJsonArray()) {
                // the app sends the upload replies it got (FileInfo objects)
                JsonObject image = i.isJsonObject() ? i.getAsJsonObject().deepCopy()
                        : JsonParser.parseString(i.getAsString()).getAsJsonObject();
                JsonObject stored = s.store.find("deviceUploads", "FileUrl", str(image, "FileUrl"));
                image.addProperty("ImageId", stored == null ? UUID.randomUUID().toString() : str(stored, "ImageId"));
                image.addProperty("FileName", str(image, "OriginalFileName"));
                l.getAsJsonArray("DownloadImageList").add(image);
            }
        }
        return StubServer.envelope(true, "保存成功", "");
    }

    // ---------------------------------------------------------------- helpers

    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    /** Keeps an uploaded multipart file's name and answers where it now lives. */
    private static JsonObject upload(StubServer s, StubServer.Req req) {
        Matcher m = FILE_NAME.matcher(req.body());
        String name = m.find() ? m.group(1) : "file";
        String id = UUID.randomUUID().toString();
        JsonObject f = new JsonObject();
        f.addProperty("ImageId", id);
        f.addProperty("AccessoryId", id);
        f.addProperty("OriginalFileName", name);
        f.addProperty("FileUrl", "http://files.example/uploads/" + id + "/" + name);
        f.addProperty("IsImage", true);
        s.store.table("deviceUploads").add(f);
        return f;
    }

    private static List<JsonObject> mine(StubServer s, JsonObject me) {
        return rowsList(s, "devices", "OwnerName", str(me, "AccountName"));
    }

    private static JsonObject owned(StubServer s, JsonObject me, String deviceId) {
        JsonObject d = s.store.find("devices", "DeviceId", deviceId);
        return d != null && str(d, "OwnerName").equals(str(me, "AccountName")) ? d : null;
    }

    /** A device by its id, or an agent by its code (FlyId). */
    private static JsonObject device(StubServer s, String id) {
        JsonObject d = s.store.find("devices", "DeviceId", id);
        if (d != null || id.isEmpty()) return d;
        for (JsonObject a : s.store.table("devices")) {
            if ("2".equals(str(a, "DeviceType")) && str(a, "FlyId").equals(id)) return a;
        }
        return null;
    }

    private static List<JsonObject> rowsList(StubServer s, String table, String field, String value) {
        List<JsonObject> list = new java.util.ArrayList<>();
        for (JsonObject r : s.store.table(table)) {
            if (str(r, field).equals(value)) list.add(r);
        }
        return list;
    }

    private static JsonArray rows(StubServer s, String table, String field, String value) {
        JsonArray list = new JsonArray();
        for (JsonObject r : rowsList(s, table, field, value)) list.add(r);
        return list;
    }

    private static JsonObject keyValue(JsonObject r) {
        JsonObject o = new JsonObject();
        o.addProperty("Key", str(r, "Key"));
        o.addProperty("Value", str(r, "Value"));
        return o;
    }

    private static JsonArray keyValues(List<JsonObject> table) {
        JsonArray list = new JsonArray();
        for (JsonObject r : table) list.add(keyValue(r));
        return list;
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
}
