package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * Stand-in endpoints of flight plans, tracks and reports. Tables: "plans" (enterprise plans,
 * MFlyPlanInfo fields + Owner), "simplePlans" (personal plans), "aviationPlans"
 * (MAviationPlanInfo fields + Owner), "approvalDepts" {ZoneName, ZoneId}, "sysParams"
 * {TypeName, Value}, "aircraft" {AircraftType, AircraftNo, ImageUrl, Owner}, MapEndpoints' "devices"
 * (the account's drones: GetMyUavDeviceList), "flyRecords" (MTrack
 * rows + Owner), "reportFiles", "reports" (what the app sent), "reportTels" {City, Tel,
 * ReportDepartment}. Plan tracks come from "planLocations" (what the app reported while running a
 * plan), record tracks from MapEndpoints' "flyTracks" {DeviceId, Lat, Lon, Alt, Speed, Time}.
 */
public final class PlanEndpoints {
    private static final String[] STATES = {"Saved", "Submit", "Processing", "Approval", "NotPass", "Ongoing", "Completed", "OutOfDate"};

    private PlanEndpoints() {
    }

    public static void register(final StubServer s) {
        // ------------------------------------------------------------ enterprise plans
        s.on("GET", "/api/FlyPlan/GetPlans", req -> {
            String state = req.query("plan_state");
            int status = -1;
            for (int i = 0; i < STATES.length; i++) if (STATES[i].equalsIgnoreCase(state)) status = i;
            return list(s, req, "plans", status);
        });
        s.on("POST", "/api/FlyPlan/PostFlyPlan", req -> {
            JsonObject account = req.account();
            if (account == null) return StubServer.unauthorized();
            JsonObject body = req.json();
            String op = str(body, "Operator");
            JsonElement e = body.get("PlanEntity");
            JsonObject entity = e == null ? new JsonObject() : e.isJsonObject() ? e.getAsJsonObject() : JsonParser.parseString(e.getAsString()).getAsJsonObject();
            String id = str(entity, "PlanID");
            JsonObject plan = id.isEmpty() ? null : s.store.find("plans", "PlanId", id);
            if (!id.isEmpty() && (plan == null || !str(plan, "Owner").equals(str(account, "AccountName")))) {
                return StubServer.fail("计划不存在");
            }
            switch (op) {
                case "100": case "101": case "104":
                    if (plan == null) {
                        plan = new JsonObject();
                        plan.addProperty("PlanId", UUID.randomUUID().toString());
                        plan.addProperty("Owner", str(account, "AccountName"));
                        plan.addProperty("CreateTime", iso(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date())));
                        s.store.table("plans").add(plan);
                    } else if (plan.get("PlanStatus").getAsInt() != 0) {
                        return StubServer.fail("只能修改已保存的计划");
                    }
                    copy(entity, plan);
                    plan.addProperty("PlanStatus", "104".equals(op) ? 1 : 0);
                    return StubServer.envelope(true, "104".equals(op) ? "已提交" : "保存成功", plan.get("PlanId").getAsString());
                case "102":
                    if (plan == null || plan.get("PlanStatus").getAsInt() != 0) return StubServer.fail("只能删除已保存的计划");
                    s.store.table("plans").remove(plan);
                    return StubServer.envelope(true, "删除成功", "");
                case "105":
                    return move(plan, 1, 0, null, null, "已撤回");
                case "108":
                    return move(plan, 3, 5, "RealStartTime", entity, "开始执行");
                case "109":
                    return move(plan, 5, 6, "RealEndTime", entity, "执行完成");
                case "112":
                    return move(plan, 5, 3, null, null, "已取消执行");
                default:
                    return StubServer.fail("未知操作");
            }
        });
        s.on("GET", "/api/FlyPlan/GetPlanFlyData", req -> StubServer.ok(planTrack(s, req.query("planId"))));
        s.on("GET", "/api/FlyPlanSimple/GetPlanFlyData", req -> StubServer.ok(planTrack(s, req.query("planId"))));

        // ------------------------------------------------------------ personal simple plans
        s.on("GET", "/api/FlyPlanSimple/GetPlans", req -> list(s, req, "simplePlans",
                req.query("planStatus").isEmpty() ? -1 : Integer.parseInt(req.query("planStatus"))));
        s.on("POST", "/api/FlyPlanSimple/SaveFlyPlanSimple", req -> {
            JsonObject account = req.account();
            if (account == null) return StubServer.unauthorized();
            JsonObject plan = req.json();
            plan.addProperty("PlanId", UUID.randomUUID().toString());
            plan.addProperty("Owner", str(account, "AccountName"));
            plan.addProperty("PlanStatus", 0);
            plan.addProperty("StartTime", iso(str(plan, "StartTime")));
            plan.addProperty("EndTime", iso(str(plan, "EndTime")));
            s.store.table("simplePlans").add(plan);
            return StubServer.envelope(true, "保存成功", plan);
        });
        s.on("GET", "/api/FlyPlanSimple/DeleteFlyPlanSimple", req -> {
            JsonObject plan = own(s, req, "simplePlans", req.query("planId"));
            if (plan == null) return StubServer.fail("计划不存在");
            s.store.table("simplePlans").remove(plan);
            return StubServer.envelope(true, "删除成功", "");
        });
        s.on("POST", "/api/FlyPlanSimple/ExecuteFlyPlanSimple", req -> {
            JsonObject plan = own(s, req, "simplePlans", str(req.json(), "PlanId"));
            if (plan == null) return StubServer.fail("计划不存在");
            String op = str(req.json(), "Operator");
            if ("0".equals(op)) plan.addProperty("ExecuteTime", iso(now()));
            else plan.addProperty("PlanStatus", "2".equals(op) ? 1 : 2);
            return StubServer.envelope(true, "0".equals(op) ? "开始执行" : "2".equals(op) ? "执行完成" : "已放弃执行", "");
        });

        // ------------------------------------------------------------ aviation plans
        s.on("GET", "/api/FlyPlanAviation/GetFlyPlanAviations", req -> list(s, req, "aviationPlans", -1));
        s.on("POST", "/api/FlyPlanAviation/PostFlyPlanAviation", req -> saveAviation(s, req, 7, "保存成功"));
        s.on("POST", "/api/FlyPlanAviation/SubmitFlyPlanAviation", req -> saveAviation(s, req, 0, "已提交"));
        s.on("POST", "/api/FlyPlanAviation/FlyPlanAviationDelete", req -> {
            JsonObject plan = own(s, req, "aviationPlans", str(req.json(), "PlanID"));
            if (plan == null || plan.get("PlanStatus").getAsInt() != 7) return StubServer.fail("只能删除已保存的计划");
            s.store.table("aviationPlans").remove(plan);
            return StubServer.envelope(true, "删除成功", "");
        });
        s.on("POST", "/api/FlyPlanAviation/FlyPlanAviationTakeOff", req ->
                move(own(s, req, "aviationPlans", str(req.json(), "PlanID")), 1, 3, "TakeOffTime", req.json(), "已放飞"));
        s.on("POST", "/api/FlyPlanAviation/FlyPlanAviationComplete", req ->
                move(own(s, req, "aviationPlans", str(req.json(), "PlanID")), 3, 5, "EndTime", req.json(), "执行完成"));

        // ------------------------------------------------------------ pickers
        s.on("GET", "/api/Zone/GetZoneList", req -> StubServer.ok(s.store.table("approvalDepts")));
        s.on("GET", "/api/SysParam/GetParamList", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject p : s.store.table("sysParams")) {
                if (str(p, "TypeName").equals(req.query("typeName"))) list.add(p);
            }
            return StubServer.ok(list);
        });
        s.on("GET", "/api/Device/GetMyUavDeviceList", req -> {
            JsonObject account = req.account();
            if (account == null) return StubServer.unauthorized();
            JsonArray list = new JsonArray();
            for (JsonObject d : s.store.table("devices")) {
                if (str(d, "OwnerName").equals(str(account, "AccountName")) && !"2".equals(str(d, "DeviceType"))) list.add(d);
            }
            return StubServer.ok(list);
        });
        s.on("GET", "/api/EnterpriseAircraft/GetInUseAircraftList", req -> {
            JsonObject account = req.account();
            if (account == null) return StubServer.unauthorized();
            JsonArray list = new JsonArray();
            for (JsonObject a : s.store.table("aircraft")) {
                if (str(a, "Owner").equals(str(account, "AccountName"))) list.add(a);
            }
            return StubServer.ok(list);
        });

        // ------------------------------------------------------------ flight records and tracks
        s.on("GET", "/api/FLyData/GetFlyRecordList", req -> {
            JsonObject account = req.account();
            int index = Math.max(1, Integer.parseInt(req.query("pageIndex").isEmpty() ? "1" : req.query("pageIndex")));
            int size = Integer.parseInt(req.query("pageSize").isEmpty() ? "20" : req.query("pageSize"));
            String from = day(req.query("startTime")), to = day(req.query("endTime"));
            JsonArray page = new JsonArray();
            int n = 0;
            for (JsonObject r : s.store.table("flyRecords")) {
                String d = str(r, "StartTime").length() >= 10 ? str(r, "StartTime").substring(0, 10) : "";
                if (account != null && !str(r, "Owner").equals(str(account, "AccountName"))) continue;
                if ((!from.isEmpty() && d.compareTo(from) < 0) || (!to.isEmpty() && d.compareTo(to) > 0)) continue;
                if (n++ >= (index - 1) * size && page.size() < size) {
                    page.add(r);
                    final String id = str(r, "Id"), device = str(r, "DeviceId");
                    s.on("GET", "/api/FLyData/GetFlyDataFile/" + id, q -> StubServer.ok("http://files.service.example/track/" + id + ".txt"));
                    s.on("GET", "/track/" + id + ".txt", q -> new MockResponse().setHeader("Content-Type", "text/plain; charset=GBK")
                            .setBody(new Buffer().writeString(StubServer.GSON.toJson(deviceTrack(s, device)), Charset.forName("GBK"))));
                }
            }
            return StubServer.ok(page);
        });
        s.on("GET", "/api/FLyData/GetFlyDataBySortie", req -> {
            for (JsonObject r : s.store.table("flyRecords")) {
                if (r.has("SortieList")) {
                    for (JsonElement sortie : r.getAsJsonArray("SortieList")) {
                        if (str(sortie.getAsJsonObject(), "Id").equals(req.query("id"))) {
                            return StubServer.ok(deviceTrack(s, str(r, "DeviceId")));
                        }
                    }
                }
            }
            return StubServer.fail("没有该架次");
        });

        // ------------------------------------------------------------ reporting an illegal flight
        s.on("POST", "/api/Report/UploadFile", req -> {
            Matcher m = Pattern.compile("filename=\"([^\"]*)\"").matcher(req.body());
            if (!m.find()) return StubServer.fail("没有文件");
            String name = m.group(1).substring(m.group(1).lastIndexOf('/') + 1);
            JsonObject file = new JsonObject();
            file.addProperty("OriginalFileName", name);
            file.addProperty("FileUrl", "http://files.service.example/report/" + name);
            s.store.table("reportFiles").add(file);
            return StubServer.ok(file);
        });
        s.on("POST", "/api/Report/AddReport", req -> {
            JsonObject account = req.account();
            if (account == null) return StubServer.unauthorized();
            JsonObject report = req.json();
            report.addProperty("Account", str(account, "AccountName"));
            s.store.table("reports").add(report);
            JsonObject info = new JsonObject();
            JsonArray tels = new JsonArray();
            for (JsonObject t : s.store.table("reportTels")) {
                if (str(t, "City").equals(str(report, "City"))) tels.add(t);
            }
            info.addProperty("Msg", "举报成功，我们会尽快处理");
            info.addProperty("IsShowTel", tels.size() > 0);
            info.add("TelList", tels);
            return StubServer.ok(info);
        });
    }

    /** A page of the account's rows, newest first, after lastPlanID, within the dates and status. */
    private static MockResponse list(StubServer s, StubServer.Req req, String table, int status) {
        JsonObject account = req.account();
        if (account == null) return StubServer.unauthorized();
        String from = day(req.query("startTime")), to = day(req.query("endTime")), last = req.query("lastPlanID");
        int size = req.query("page_size").isEmpty() ? 10 : Integer.parseInt(req.query("page_size"));
        List<JsonObject> rows = new ArrayList<>(s.store.table(table));
        JsonArray page = new JsonArray();
        boolean started = last.isEmpty();
        for (int i = rows.size() - 1; i >= 0 && page.size() < size; i--) {
            JsonObject p = rows.get(i);
            if (!started) {
                started = str(p, "PlanId").equals(last);
                continue;
            }
            String d = str(p, "StartTime").length() >= 10 ? str(p, "StartTime").substring(0, 10) : "";
            if (!str(p, "Owner").equals(str(account, "AccountName"))) continue;
            if (status >= 0 && p.get("PlanStatus").getAsInt() != status) continue;
            if ((!from.isEmpty() && d.compareTo(from) < 0) || (!to.isEmpty() && d.compareTo(to) > 0)) continue;
            page.add(p);
        }
        return StubServer.ok(page);
    }

    private static MockResponse saveAviation(StubServer s, StubServer.Req req, int status, String msg) {
        JsonObject account = req.account();
        if (account == null) return StubServer.unauthorized();
        JsonObject body = req.json();
        JsonObject plan = str(body, "PlanID").isEmpty() ? null : own(s, req, "aviationPlans", str(body, "PlanID"));
        if (plan == null) {
            plan = new JsonObject();
            plan.addProperty("PlanId", UUID.randomUUID().toString());
            plan.addProperty("Owner", str(account, "AccountName"));
            s.store.table("aviationPlans").add(plan);
        } else if (plan.get("PlanStatus").getAsInt() != 7) {
            return StubServer.fail("只能修改已保存的计划");
        }
        copy(body, plan);
        plan.addProperty("PlanStatus", status);
        return StubServer.envelope(true, msg, "");
    }

    /** Moves a plan from one status to the next, stamping the given time field. */
    private static MockResponse move(JsonObject plan, int from, int to, String timeField, JsonObject source, String msg) {
        if (plan == null) return StubServer.fail("计划不存在");
        if (plan.get("PlanStatus").getAsInt() != from) return StubServer.fail("计划状态不允许该操作");
        if (timeField != null) {
            String t = str(source, timeField);
            plan.addProperty(timeField, iso(t.isEmpty() ? now() : t));
        }
        plan.addProperty("PlanStatus", to);
        return StubServer.envelope(true, msg, "");
    }

    private static JsonObject own(StubServer s, StubServer.Req req, String table, String id) {
        JsonObject account = req.account();
        JsonObject plan = s.store.find(table, "PlanId", id);
        return account == null || plan == null || !str(plan, "Owner").equals(str(account, "AccountName")) ? null : plan;
    }

    /** Copies the sent fields (PlanID excepted); times are kept in the server's ISO form. */
    private static void copy(JsonObject from, JsonObject to) {
        for (String k : from.keySet()) {
            if (k.equals("PlanID") || from.get(k).isJsonNull()) continue;
            to.add(k, k.endsWith("Time") ? new com.google.gson.JsonPrimitive(iso(from.get(k).getAsString())) : from.get(k));
        }
    }

    /** MTrackSortie of the positions the app reported while running the plan. */
    private static JsonObject planTrack(StubServer s, String planId) {
        List<JsonObject> points = new ArrayList<>();
        for (JsonObject p : s.store.table("planLocations")) {
            if (str(p, "PlanId").equals(planId)) points.add(p);
        }
        return track(points, "Lat", "Lon", "Height", "Alt");
    }

    private static JsonObject deviceTrack(StubServer s, String deviceId) {
        List<JsonObject> points = new ArrayList<>();
        for (JsonObject p : s.store.table("flyTracks")) {
            if (str(p, "DeviceId").equals(deviceId)) points.add(p);
        }
        return track(points, "Lat", "Lon", "Height", "Alt");
    }

    private static JsonObject track(List<JsonObject> points, String lat, String lon, String height, String alt) {
        JsonArray coords = new JsonArray(), time = new JsonArray(), speed = new JsonArray(), heights = new JsonArray(), alts = new JsonArray();
        for (int i = 0; i < points.size(); i++) {
            JsonObject p = points.get(i);
            JsonArray c = new JsonArray();
            c.add(num(p, lon));
            c.add(num(p, lat));
            coords.add(c);
            time.add(p.has("Time") ? (long) num(p, "Time") : i);
            speed.add(num(p, "Speed"));
            heights.add(num(p, height));
            alts.add(num(p, alt));
        }
        JsonObject geometry = new JsonObject(), properties = new JsonObject(), track = new JsonObject();
        geometry.addProperty("type", "LineString");
        geometry.add("coordinates", coords);
        properties.add("time", time);
        properties.add("speed", speed);
        properties.add("height", heights);
        properties.add("alt", alts);
        track.add("geometry", geometry);
        track.add("properties", properties);
        return track;
    }

    /** "yyyy-MM-dd HH:mm" (as the app sends) to "yyyy-MM-ddTHH:mm:ss" (as the server answers). */
    private static String iso(String t) {
        if (t.length() == 16) t = t + ":00";
        return t.replace(' ', 'T');
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    /** "2024-5-1" or "2024-05-01" as "2024-05-01"; "" stays "". */
    private static String day(String d) {
        String[] p = d.split("-");
        return p.length < 3 ? "" : String.format(Locale.ROOT, "%s-%02d-%02d", p[0], Integer.parseInt(p[1]), Integer.parseInt(p[2].trim()));
    }

    private static String str(JsonObject o, String f) {
        return o != null && o.has(f) && !o.get(f).isJsonNull() ? o.get(f).getAsString() : "";
    }

    private static double num(JsonObject o, String f) {
        return o.has(f) && !o.get(f).isJsonNull() && !o.get(f).getAsString().isEmpty() ? o.get(f).getAsDouble() : 0;
    }
}
