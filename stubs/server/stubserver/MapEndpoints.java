package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * Stand-in endpoints of the main map. Tables:
 * "devices" {DeviceId, DeviceName, OwnerName = account name, DeviceStatus}; "flyData" (the latest
 * position of each aircraft: FlyID, Lat, Lon, Alt, Speed, Direction, Time, FType, DataSource);
 * "flyTracks" {DeviceId, Lat, Lon, Time (seconds)}; "uavIcons" {icon (its URL, served as a placeholder
 * image), type, name}; "adsb" (civil aircraft, same fields as flyData); "zones" (circular airspaces: id, name, typeName, typeCode, cityCode,
 * lat, lng, radius metres, advise, lawName, lawUrl, fillColor/lineColor #RRGGBBAA); "zonePermissions" {AccountName, ZoneId};
 * "zoneApplications" (what AddFlyPlanOpen stored); "appUrls" {urlType, url}; "appVersions"
 * {AppType, VersionName, VersionCode, UpdateAddress, UpdateContents, IsForced}; "loginLocations" and
 * "planLocations" (what the app reported).
 */
public final class MapEndpoints {
    private MapEndpoints() {
    }

    public static void register(final StubServer s) {
        s.on("GET", "/api/Device/GetHomePageDeviceList", req -> {
            JsonObject account = req.account();
            if (account == null) return StubServer.unauthorized();
            JsonArray list = new JsonArray();
            for (JsonObject d : s.store.table("devices")) {
                if (str(d, "OwnerName").equals(str(account, "AccountName"))) list.add(d);
            }
            return StubServer.ok(list);
        });
        s.on("GET", "/api/FlyData/GetFlyDataV2", req -> {
            List<String> own = Arrays.asList(req.query("deviceIds").split(","));
            // the request names no area but comes with the session: others' drones within 5 km of the
            // position its account last reported (LoginLocation/Post); the devices it names wherever they are
            JsonObject account = req.account(), at = null;
            for (JsonObject l : s.store.table("loginLocations")) {
                if (account != null && str(account, "AccountName").equals(str(l, "Account"))) at = l;
            }
            JsonArray list = new JsonArray();
            for (JsonObject f : s.store.table("flyData")) {
                if (!own.contains(str(f, "FlyID")) && (at == null
                        || distance(num(at, "latitude"), num(at, "longitude"), num(f, "Lat"), num(f, "Lon")) > 5000)) continue;
                JsonObject copy = f.deepCopy();
                copy.addProperty("IsOwn", own.contains(str(f, "FlyID")));
                list.add(copy);
            }
            return StubServer.ok(list);
        });
        s.on("GET", "/api/FLyData/GetOfflineFlyData", req -> {
            long since = req.query("time").isEmpty() ? 0 : Long.parseLong(req.query("time"));
            JsonArray list = new JsonArray();
            for (String id : req.query("deviceIds").split(",")) {
                JsonArray points = new JsonArray();
                long last = since;
                for (JsonObject p : s.store.table("flyTracks")) {
                    if (id.equals(str(p, "DeviceId")) && p.get("Time").getAsLong() > since) {
                        JsonObject point = new JsonObject();
                        point.add("Lat", p.get("Lat"));
                        point.add("Lon", p.get("Lon"));
                        points.add(point);
                        last = Math.max(last, p.get("Time").getAsLong());
                    }
                }
                if (points.size() > 0) {
                    JsonObject track = new JsonObject();
                    track.addProperty("deviceId", id);
                    track.addProperty("lastTime", last);
                    track.add("flyInfoDataList", points);
                    list.add(track);
                }
            }
            return StubServer.ok(list);
        });
        s.on("GET", "/api/SysParam/GetUavIcon", req -> {
            JsonObject icons = new JsonObject();
            JsonArray list = new JsonArray();
            for (JsonObject i : s.store.table("uavIcons")) {
                list.add(i);
                // each listed icon is served, as a plain placeholder image
                s.on("GET", HttpUrl.get(str(i, "icon")).encodedPath(), icon -> png(new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB)));
            }
            icons.add("uavIcons", list);
            return StubServer.ok(icons);
        });
        // DeviceStatus as the app reads it: "0" off, "1" on the ground, "2" flying.
        s.on("POST", "/api/TakeOff", req -> command(s, req, "2", "起飞指令已发送"));
        s.on("POST", "/api/Land", req -> command(s, req, "1", "降落指令已发送"));
        s.on("GET", "/api/FLyData/GetADSBFlyData", req -> {
            double lat = Double.parseDouble(req.query("latitude")), lng = Double.parseDouble(req.query("longitude"));
            double radiusMetres = Double.parseDouble(req.query("radius")) * 1000;
            JsonArray list = new JsonArray();
            for (JsonObject a : s.store.table("adsb")) {
                if (distance(lat, lng, num(a, "Lat"), num(a, "Lon")) <= radiusMetres) list.add(a);
            }
            return StubServer.ok(list);
        });
        s.on("GET", "/geoserver/ucarePg/wms", req -> {
            // the enabled airspace layers drawn as a translucent image of the requested size
            int w = Math.max(1, (int) Double.parseDouble(req.query("width")));
            int h = Math.max(1, (int) Double.parseDouble(req.query("height")));
            // A WMS GetMap request, as the OGC standard defines it, returns the named layers
            // rendered for the requested bbox, CRS and styles. This stub ignores those parameters
            // and reads only width, height and layers. It returns a transparent image of the given
            // size, with each side raised to at least 1, and writes the raw text of the layers
            // parameter in faint red near the top-left corner.
            BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(255, 0, 0, 60));
            g.drawString(req.query("layers"), 4, 14);
            g.dispose();
            return png(image);
        });
        s.on("POST", "/api/GeoQueryV3/GetRangeQuery", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject r : zonesNear(s, req.json())) list.add(r);
            return StubServer.ok(list);
        });
        s.on("POST", "/api/GeoQueryV3/GetGeoQuery", req -> {
            // the laws of the zones near the query, each with its zones grouped by type
            Map<String, JsonObject> laws = new LinkedHashMap<>();
            for (JsonObject r : zonesNear(s, req.json())) {
                JsonObject z = s.store.find("zones", "id", str(r, "id"));
                if (str(z, "lawName").isEmpty()) continue;
                JsonObject law = laws.get(str(z, "lawName"));
                if (law == null) {
                    law = new JsonObject();
                    law.addProperty("lawName", str(z, "lawName"));
                    law.addProperty("url", str(z, "lawUrl"));
                    law.add("airSpace", new JsonArray());
                    law.add("pois", new JsonArray());
                    laws.put(str(z, "lawName"), law);
                }
                JsonObject group = null;
                for (JsonElement g : law.getAsJsonArray("airSpace")) {
                    if (str(g.getAsJsonObject(), "type").equals(str(z, "typeName"))) group = g.getAsJsonObject();
                }
                if (group == null) {
                    group = new JsonObject();
                    group.addProperty("type", str(z, "typeName"));
                    group.add("list", new JsonArray());
                    law.getAsJsonArray("airSpace").add(group);
                }
                group.getAsJsonArray("list").add(r);
            }
            JsonArray list = new JsonArray();
            for (JsonObject law : laws.values()) list.add(law);
            return StubServer.ok(list);
        });
        s.on("POST", "/api/GeoQueryV3/GetPOIDetail", req -> {
            JsonObject z = s.store.find("zones", "id", req.json().get("gid").getAsString());
            if (z == null) return StubServer.fail("空域不存在");
            double[] at = lngLat(req.json());
            return StubServer.ok(detail(z, at));
        });
        s.on("POST", "/api/GeoQueryV3/GetAreaDetail", req -> {
            double[] at = lngLat(req.json());
            JsonArray list = new JsonArray();
            for (JsonObject z : s.store.table("zones")) {
                if (distance(at[0], at[1], num(z, "lat"), num(z, "lng")) <= num(z, "radius")) list.add(detail(z, at));
            }
            JsonObject details = new JsonObject();
            details.add("detailList", list);
            return StubServer.ok(details);
        });
        s.on("GET", "/api/SysParam/GetAppUrl", req -> {
            JsonObject u = s.store.find("appUrls", "urlType", req.query("urlType"));
            return u == null ? StubServer.fail("未配置该地址") : StubServer.ok(str(u, "url"));
        });
        s.on("GET", "/api/AppVersion/GetLatestVersion", req -> {
            JsonObject latest = null;
            for (JsonObject v : s.store.table("appVersions")) {
                if (str(v, "AppType").equalsIgnoreCase(req.query("appType"))
                        && (latest == null || v.get("VersionCode").getAsInt() > latest.get("VersionCode").getAsInt())) latest = v;
            }
            return latest == null ? StubServer.fail("暂无版本信息") : StubServer.ok(latest);
        });
        s.on("GET", "/api/Zone/CheckZone", req -> {
            JsonObject account = req.account();
            if (account == null) return StubServer.unauthorized();
            List<double[]> points = new ArrayList<>();
            flatten(JsonParser.parseString(req.query("geoAirSpace")).getAsJsonObject().getAsJsonObject("geometry").get("coordinates"), points);
            JsonObject zone = null;
            for (JsonObject z : s.store.table("zones")) {
                for (double[] p : points) {
                    if (distance(p[1], p[0], num(z, "lat"), num(z, "lng")) <= num(z, "radius")) zone = z;
                }
            }
            JsonObject check = new JsonObject();
            if (zone == null) {
                // outside every managed zone: open to all
                check.addProperty("IsOpen", true);
                return StubServer.ok(check);
            }
            String name = str(account, "AccountName"), zoneId = str(zone, "id");
            int count = 0;
            boolean applied = false;
            for (JsonObject a : s.store.table("zoneApplications")) {
                if (zoneId.equals(str(a, "ZoneCode"))) {
                    count++;
                    applied |= name.equals(str(a, "AccountName"));
                }
            }
            boolean open = false;
            for (JsonObject p : s.store.table("zonePermissions")) {
                open |= name.equals(str(p, "AccountName")) && zoneId.equals(str(p, "ZoneId"));
            }
            check.addProperty("ZoneId", zoneId);
            check.addProperty("ZoneName", str(zone, "name"));
            check.addProperty("IsOpen", open);
            check.addProperty("IsCanApply", !applied);
            check.addProperty("Count", count);
            return StubServer.ok(check);
        });
        s.on("POST", "/api/FlyPlanOpen/AddFlyPlanOpen", req -> {
            JsonObject account = req.account();
            if (account == null) return StubServer.unauthorized();
            JsonObject a = new JsonObject();
            a.addProperty("AccountName", str(account, "AccountName"));
            a.addProperty("ZoneCode", req.form("ZoneCode"));
            a.addProperty("ZoneName", req.form("ZoneName"));
            a.addProperty("Location", req.form("Location"));
            s.store.table("zoneApplications").add(a);
            return StubServer.envelope(true, "申请已提交", "");
        });
        s.on("POST", "/api/LoginLocation/Post", req -> report(s, req, "loginLocations"));
        s.on("POST", "/api/PlanAccount/PostPlanLocation", req -> report(s, req, "planLocations"));
    }

    /** The zones near a queried feature (around a point: within its radius; a drawn shape: within 5 km of it), nearest first. */
    private static List<JsonObject> zonesNear(StubServer s, JsonObject body) {
        JsonObject feature = JsonParser.parseString(body.get("geoAirSpace").getAsString()).getAsJsonObject();
        boolean drawn = body.has("type") && !body.get("type").isJsonNull() && !body.get("type").getAsString().isEmpty();
        double shapeRadius = feature.has("properties") && feature.getAsJsonObject("properties").has("radius")
                ? feature.getAsJsonObject("properties").get("radius").getAsDouble() : 0;
        List<double[]> points = new ArrayList<>();
        flatten(feature.getAsJsonObject("geometry").get("coordinates"), points);
        double reach = drawn ? 5000 : shapeRadius;
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject z : s.store.table("zones")) {
            double d = Double.MAX_VALUE;
            for (double[] p : points) d = Math.min(d, distance(p[1], p[0], num(z, "lat"), num(z, "lng")));
            d = Math.max(0, d - num(z, "radius") - (drawn ? shapeRadius : 0));
            if (d <= reach) {
                JsonObject r = rangeRow(z);
                r.addProperty("distance", d == 0 && drawn ? "" : String.valueOf((int) d));
                r.addProperty("sort", d);
                found.add(r);
            }
        }
        found.sort(Comparator.comparingDouble(r -> r.get("sort").getAsDouble()));
        for (JsonObject r : found) r.remove("sort");
        return found;
    }

    /** Take-off / land: the account's device gets the new status. */
    private static MockResponse command(StubServer s, StubServer.Req req, String status, String msg) {
        JsonObject account = req.account();
        if (account == null) return StubServer.unauthorized();
        JsonObject device = s.store.find("devices", "DeviceId", field(req, "DeviceId"));
        JsonObject aircraft = s.store.find("aircraft", "AircraftNo", field(req, "DeviceId")); // aircraft cards send their number
        if (device == null && aircraft != null && str(aircraft, "Owner").equals(str(account, "AccountName"))) {
            device = aircraft;
        } else if (device == null || !str(device, "OwnerName").equals(str(account, "AccountName"))) {
            return StubServer.fail("设备不存在");
        }
        device.addProperty("DeviceStatus", status);
        return StubServer.envelope(true, msg, "");
    }

    private static MockResponse png(BufferedImage image) throws java.io.IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png.toByteArray()));
    }

    /** Stores a position the app reported, with the account that sent it. */
    private static MockResponse report(StubServer s, StubServer.Req req, String table) {
        JsonObject account = req.account();
        if (account == null) return StubServer.unauthorized();
        JsonObject row = req.json().size() > 0 ? req.json() : new JsonObject();
        if (row.size() == 0) {
            row.addProperty("latitude", req.form("latitude"));
            row.addProperty("longitude", req.form("longitude"));
        }
        row.addProperty("Account", str(account, "AccountName"));
        s.store.table(table).add(row);
        return StubServer.envelope(true, "上报成功", "");
    }

    private static String field(StubServer.Req req, String name) {
        JsonObject json = req.json();
        return json.has(name) ? json.get(name).getAsString() : req.form(name);
    }

    /** The lngLat field of a query ({lat, lng}, as an object or its JSON text) as {lat, lng}. */
    private static double[] lngLat(JsonObject body) {
        JsonElement e = body.get("lngLat");
        JsonObject o = e.isJsonObject() ? e.getAsJsonObject() : JsonParser.parseString(e.getAsString()).getAsJsonObject();
        return new double[]{num(o, "lat"), num(o, "lng")};
    }

    private static JsonObject rangeRow(JsonObject z) {
        JsonObject r = new JsonObject();
        for (String f : new String[]{"id", "name", "typeName", "typeCode", "cityCode"}) r.addProperty(f, str(z, f));
        r.addProperty("geojson_str", geoJson(z));
        return r;
    }

    private static JsonObject detail(JsonObject z, double[] at) {
        JsonObject d = new JsonObject();
        d.addProperty("name", str(z, "name"));
        d.addProperty("type", str(z, "typeName"));
        d.addProperty("distance", String.valueOf((int) distance(at[0], at[1], num(z, "lat"), num(z, "lng"))));
        d.addProperty("advise", str(z, "advise"));
        d.addProperty("geojsonStr", geoJson(z));
        JsonArray laws = new JsonArray();
        if (!str(z, "lawUrl").isEmpty()) {
            JsonObject law = new JsonObject();
            law.addProperty("lawId", str(z, "id") + "-law");
            law.addProperty("lawName", str(z, "lawName"));
            law.addProperty("url", str(z, "lawUrl"));
            laws.add(law);
        }
        d.add("lawList", laws);
        d.add("other", new JsonArray());
        return d;
    }

    /** The zone as a GeoJSON point feature with its radius. */
    private static String geoJson(JsonObject z) {
        JsonObject geometry = new JsonObject();
        geometry.addProperty("type", "Point");
        JsonArray c = new JsonArray();
        c.add(num(z, "lng"));
        c.add(num(z, "lat"));
        geometry.add("coordinates", c);
        JsonObject props = new JsonObject();
        props.addProperty("name", str(z, "name"));
        props.addProperty("radius", num(z, "radius"));
        // colours as the app reads them: #RRGGBBAA
        props.addProperty("fillColor", str(z, "fillColor").isEmpty() ? "#FF000040" : str(z, "fillColor"));
        props.addProperty("lineColor", str(z, "lineColor").isEmpty() ? "#FF0000FF" : str(z, "lineColor"));
        props.addProperty("strokeColor", str(z, "lineColor").isEmpty() ? "#FF0000FF" : str(z, "lineColor"));
        props.addProperty("lineWidth", 2);
        JsonObject f = new JsonObject();
        f.addProperty("type", "Feature");
        f.add("geometry", geometry);
        f.add("properties", props);
        return f.toString();
    }

    /** Collects the [lng, lat] pairs of GeoJSON coordinates of any depth. */
    private static void flatten(JsonElement c, List<double[]> out) {
        JsonArray a = c.getAsJsonArray();
        if (a.size() > 0 && a.get(0).isJsonPrimitive()) {
            out.add(new double[]{a.get(0).getAsDouble(), a.get(1).getAsDouble()});
        } else {
            for (JsonElement e : a) flatten(e, out);
        }
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double f1 = Math.toRadians(lat1), f2 = Math.toRadians(lat2);
        double h = Math.pow(Math.sin((f2 - f1) / 2), 2)
                + Math.cos(f1) * Math.cos(f2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private static String str(JsonObject o, String f) {
        return o.has(f) && !o.get(f).isJsonNull() ? o.get(f).getAsString() : "";
    }

    private static double num(JsonObject o, String f) {
        return o.has(f) && !o.get(f).isJsonNull() ? o.get(f).getAsDouble() : 0;
    }
}
