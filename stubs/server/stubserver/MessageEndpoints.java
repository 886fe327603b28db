package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in endpoints of the message centre, news, feedback, weather and map search records.
 * Tables: "messages" (MsgAccountId, MsgType 1 personal / 2 system / 3 control, Receiver = account
 * name, MsgTitle, MsgContent, PushDept, MsgPushTime ISO); a message leaves the table once it is
 * read/deleted. "articles" (ArticleId number, ArticleTitle, ...), "feedbacks", "searchRecords".
 * Weather is computed from the area (an id of the app's area table) or the point and the time.
 */
public final class MessageEndpoints {
    private static final String MSG = "/api/PushAccountMessage/";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final String[] SKY = {"晴", "多云", "阴", "小雨", "中雨", "雷阵雨"};
    private static final String[] WIND = {"北风", "东北风", "东风", "东南风", "南风", "西南风", "西风", "西北风"};

    private MessageEndpoints() {
    }

    public static void register(final StubServer s) {
        s.on("GET", MSG + "GetMsgAccountCountByAccountName", req -> {
            JsonObject account = req.account();
            if (account == null) return StubServer.unauthorized();
            int[] n = new int[4];
            for (JsonObject m : messagesOf(s, account, null)) n[type(m)]++;
            JsonObject counts = new JsonObject();
            counts.addProperty("Person", n[1]);
            counts.addProperty("System", n[2]);
            counts.addProperty("Limit", n[3]);
            counts.addProperty("Total", n[1] + n[2] + n[3]);
            return StubServer.ok(counts);
        });
        String[][] lists = {{"GetPersonalAccountMsgForApp", "1"}, {"GetSystemAccountMsgForApp", "2"}, {"GetLimitAccountMsgForApp", "3"}};
        for (final String[] list : lists) {
            s.on("GET", MSG + list[0], req -> {
                JsonObject account = req.account();
                if (account == null) return StubServer.unauthorized();
                String size = req.query("page_size").isEmpty() ? req.query("pageSize") : req.query("page_size");
                return StubServer.ok(page(messagesOf(s, account, list[1]), "MsgAccountId", req.query("msgID"),
                        size.isEmpty() ? 10 : Integer.parseInt(size)));
            });
        }
        s.on("GET", MSG + "DeleteMsgAccountsByIds", req -> {
            JsonObject account = req.account();
            if (account == null) return StubServer.unauthorized();
            Set<String> ids = new HashSet<>(Arrays.asList(req.query("msgIds").split(",")));
            for (JsonObject m : messagesOf(s, account, null)) {
                if (ids.contains(m.get("MsgAccountId").getAsString())) s.store.table("messages").remove(m);
            }
            return StubServer.ok("");
        });

        s.on("GET", "/api/Article/GetArticleInfoListApp", req -> {
            List<JsonObject> articles = new ArrayList<>(s.store.table("articles"));
            articles.sort(Comparator.comparingLong((JsonObject a) -> a.get("ArticleId").getAsLong()).reversed());
            String size = req.query("pageSize");
            return StubServer.ok(page(articles, "ArticleId", req.query("lastArticleId"), size.isEmpty() ? 20 : Integer.parseInt(size)));
        });

        s.on("GET", "/api/Feedback/GetFeedbackList", req -> {
            JsonObject account = req.account();
            if (account == null) return StubServer.unauthorized();
            JsonArray list = new JsonArray();
            List<JsonObject> all = s.store.table("feedbacks");
            for (int i = all.size() - 1; i >= 0; i--) {
                if (name(account).equals(all.get(i).get("AccountName").getAsString())) list.add(all.get(i));
            }
            return StubServer.ok(list);
        });
        s.on("POST", "/api/Feedback/AddFeedback", req -> {
            JsonObject account = req.account();
            if (account == null) return StubServer.unauthorized();
            JsonObject body = req.json();
            if (!body.has("FeedbackContent") || body.get("FeedbackContent").getAsString().trim().isEmpty()) {
                return StubServer.fail("反馈内容不能为空");
            }
            JsonObject fb = new JsonObject();
            fb.addProperty("FeedbackId", UUID.randomUUID().toString());
            fb.addProperty("AccountName", name(account));
            fb.addProperty("LoginDevice", str(body, "LoginDevice"));
            fb.addProperty("AppVersion", str(body, "AppVersion"));
            fb.addProperty("FeedbackContent", str(body, "FeedbackContent"));
            fb.addProperty("CreateTime", LocalDateTime.now().format(ISO));
            fb.addProperty("Status", 0);
            fb.addProperty("Remark", "");
            fb.addProperty("ServicePhone", "4008001234");
            JsonArray images = new JsonArray();
            for (String url : str(body, "UploadImageList").split(",")) {
                if (!url.trim().isEmpty()) {
                    JsonObject img = new JsonObject();
                    img.addProperty("FileUrl", url.trim());
                    images.add(img);
                }
            }
            fb.add("DownloadImageList", images);
            s.store.table("feedbacks").add(fb);
            return StubServer.envelope(true, "提交成功", "");
        });

        s.on("GET", "/api/Weather/GetAppMixedWeatherInfo", req -> {
            String area = req.query("areaId");
            if (!knownArea(area)) return StubServer.fail("未找到该地区的天气");
            LocalDateTime now = LocalDateTime.now().withMinute(0).withSecond(0).withNano(0);
            JsonObject mixed = new JsonObject();
            mixed.add("RealWeatherModel", weather(area, now, true));
            JsonArray hours = new JsonArray();
            for (int i = 0; i < 8; i++) hours.add(weather(area, now.plusHours(3 * i), false));
            mixed.add("ForecastPer3HourWeatherModelList", hours);
            mixed.add("Forecast7DayWeatherModelList", days(area, LocalDate.now(), 7));
            return StubServer.ok(mixed);
        });
        s.on("GET", "/api/Weather/GetApp15DayWeatherInfo", req -> {
            String area = req.query("areaId");
            if (!knownArea(area)) return StubServer.fail("未找到该地区的天气");
            return StubServer.ok(days(area, LocalDate.now(), 15));
        });
        s.on("GET", "/api/Weather/GetAppDayWeatherInfoByDate", req -> {
            String area = req.query("areaId");
            if (!knownArea(area)) return StubServer.fail("未找到该地区的天气");
            LocalDate date = LocalDate.parse(req.query("date"), DateTimeFormatter.ofPattern("y-M-d"));
            JsonArray hours = new JsonArray();
            for (int h = 0; h < 24; h++) hours.add(weather(area, date.atTime(h, 0), false));
            return StubServer.ok(hours);
        });
        s.on("GET", "/api/Weather/GetAppRealWeatherInfo", req -> StubServer.ok(weather(
                point(req.query("lat"), req.query("lon")), LocalDateTime.now().withMinute(0).withSecond(0).withNano(0), true)));
        s.on("GET", "/api/Weather/GetAppPlanWeatherInfo", req -> {
            JsonObject w = weather(point(req.query("lat"), req.query("lon")),
                    LocalDateTime.parse(req.query("time")).withMinute(0).withSecond(0), false);
            return StubServer.ok(value(w, "Weather") + "，" + value(w, "Temperature") + "℃，"
                    + value(w, "WindDirection") + value(w, "WindGrade") + "级，" + value(w, "Suit4FlyDesc"));
        });

        s.on("GET", "/api/MapSearchRecord/GetHotMapSearchRecodes", req -> {
            Map<String, JsonObject> hot = new LinkedHashMap<>();
            for (JsonObject r : s.store.table("searchRecords")) {
                if (!r.get("CityCode").getAsString().equals(req.query("cityCode"))) continue;
                JsonObject h = hot.get(r.get("KeywordCode").getAsString());
                if (h == null) {
                    h = r.deepCopy();
                    h.addProperty("SearchNum", 0);
                    hot.put(r.get("KeywordCode").getAsString(), h);
                }
                h.addProperty("SearchNum", h.get("SearchNum").getAsInt() + 1);
            }
            List<JsonObject> list = new ArrayList<>(hot.values());
            list.sort(Comparator.comparingInt((JsonObject h) -> h.get("SearchNum").getAsInt()).reversed());
            return StubServer.ok(list.subList(0, Math.min(10, list.size())));
        });
        s.on("POST", "/api/MapSearchRecord/AddMapSearchRecord", req -> {
            JsonObject r = new JsonObject();
            for (String k : new String[]{"CityCode", "CityName", "KeywordName", "KeywordCode"}) r.addProperty(k, req.form(k));
            r.addProperty("Latitude", Double.parseDouble(req.form("Latitude")));
            r.addProperty("Longitude", Double.parseDouble(req.form("Longitude")));
            s.store.table("searchRecords").add(r);
            return StubServer.ok("");
        });
    }

    private static String name(JsonObject account) {
        return account.get("AccountName").getAsString();
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static int type(JsonObject m) {
        return Integer.parseInt(m.get("MsgType").getAsString());
    }

    /** The account's messages (of one type, or all), newest first. */
    private static List<JsonObject> messagesOf(StubServer s, JsonObject account, String type) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : s.store.table("messages")) {
            if (name(account).equals(str(m, "Receiver")) && (type == null || type.equals(m.get("MsgType").getAsString()))) list.add(m);
        }
        list.sort(Comparator.comparing((JsonObject m) -> str(m, "MsgPushTime")).reversed());
        return list;
    }

    /** Up to size rows following the row whose idField equals after (from the start when empty). */
    private static List<JsonObject> page(List<JsonObject> rows, String idField, String after, int size) {
        int from = 0;
        for (int i = 0; i < rows.size() && !after.isEmpty(); i++) {
            if (rows.get(i).get(idField).getAsString().equals(after)) from = i + 1;
        }
        return rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()));
    }

    /** An id of the app's area table (assets/cities.csv), when that table can be read here. */
    private static boolean knownArea(String id) {
        if (id.isEmpty()) return false;
        try {
            for (String line : Files.readAllLines(Paths.get("src/main/assets/cities.csv"), StandardCharsets.UTF_8)) {
                if (line.startsWith(id + ",")) return true;
            }
            return false;
        } catch (java.io.IOException unreadable) {
            return true;
        }
    }

    private static String point(String lat, String lon) {
        return Math.round(Double.parseDouble(lat) * 10) + ":" + Math.round(Double.parseDouble(lon) * 10);
    }

    private static JsonArray days(String area, LocalDate first, int count) {
        JsonArray days = new JsonArray();
        for (int i = 0; i < count; i++) days.add(weather(area, first.plusDays(i).atTime(12, 0), false));
        return days;
    }

    private static String value(JsonObject w, String key) {
        return w.getAsJsonObject(key).get("Value").getAsString();
    }

    private static JsonObject item(String key, Object value, boolean condition) {
        JsonObject o = new JsonObject();
        o.addProperty("Key", key);
        if (value instanceof Number) o.addProperty("Value", (Number) value);
        else if (value instanceof Boolean) o.addProperty("Value", (Boolean) value);
        else o.addProperty("Value", String.valueOf(value));
        o.addProperty("Condition", condition);
        return o;
    }

    /** The weather of a place at an hour: the same place and hour always give the same weather. */
    static JsonObject weather(String place, LocalDateTime t, boolean real) {
        Random r = new Random(place.hashCode() * 31L + t.toLocalDate().toEpochDay() * 24 + t.getHour());
        int sky = r.nextInt(SKY.length);
        int grade = 1 + r.nextInt(6);
        int min = 5 + r.nextInt(15);
        int max = min + 3 + r.nextInt(8);
        int temp = min + (max - min) * (12 - Math.abs(t.getHour() - 14) % 12) / 12;
        boolean skyOk = sky < 3, windOk = grade < 5;
        JsonObject w = new JsonObject();
        w.add("Time", item("时间", t.format(TIME), true));
        w.add("Weather", item("天气", SKY[sky], skyOk));
        JsonObject temperature = item("温度", temp, true);
        temperature.addProperty("MinValue", min);
        temperature.addProperty("MaxValue", real ? temp : max);
        w.add("Temperature", temperature);
        w.add("Humidity", item("湿度", (40 + r.nextInt(50)) + "%", true));
        w.add("WindDirection", item("风向", WIND[r.nextInt(WIND.length)], true));
        w.add("WindGrade", item("风力", grade, windOk));
        w.add("Suit4FlyCond", item("适飞", skyOk && windOk, skyOk && windOk));
        w.add("Suit4FlyDesc", item("适飞说明", skyOk && windOk ? "适宜飞行" : "不宜飞行", skyOk && windOk));
        if (real) {
            w.add("Pressure", item("气压", (1000 + r.nextInt(30)) + "hPa", true));
            w.add("WindSpeed", item("风速", grade * 1.5, windOk));
            w.add("HourRainfall", item("降水", sky >= 3 ? 1.5 : 0, skyOk));
            w.add("SunRise", item("日出", "06:45", true));
            w.add("SunSet", item("日落", "17:50", true));
        }
        return w;
    }
}
