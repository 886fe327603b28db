/*
 * Static helpers for the app: Gson-based JSON parsing, Base64 and URL encoding, text formatting of
 * times, numbers and coordinates, a CRC16 checksum, reflective map-to-bean filling, and conversion
 * between flight-info beans and a GeoJSON-shaped MGeoAirSpace. The GeoJSON methods come in pairs.
 * createInfoToGeoSpace, flightInfoToGeoSpace and flightInfoToClosedGeoSpace parse a JSON string
 * and build a FeatureCollection with one Feature. toCreateFlightInfo and toFlightInfo walk the
 * features back into flat point lists. GeoJSON coordinates are written longitude first, while
 * LatLng objects and the MFlightInfo point arrays hold latitude first, so every conversion swaps
 * the order. No state is shared between calls: each method builds its own Gson and results.
 */
package com.velrerel.dronecontrolsys.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.widget.EditText;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.velrerel.dronecontrolsys.bean.MAirSearchGeoEntity;
import com.velrerel.dronecontrolsys.bean.MCreateFlightInfo;
import com.velrerel.dronecontrolsys.bean.MFlightInfo;
import com.velrerel.dronecontrolsys.bean.MGeoAirSpace;
import com.velrerel.dronecontrolsys.bean.MGeoJsonStr;
import com.velrerel.dronecontrolsys.bean.MGeoQueryJson;
import com.velrerel.dronecontrolsys.bean.MProperties;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

/**
 * Holds only static methods and no fields, so every helper is called on the class itself.
 */
public class DroneDataUtils {

    /**
     * 判断字符串 是地址
     *
     * @param url
     * @return
     */
    public static boolean isUrl(String url) {
        // matches() requires the whole string to be a web address, so text with a URL embedded in
        // it returns false; null returns false before the matcher runs.
        if (url != null && Patterns.WEB_URL.matcher(url).matches()) {
            return true;
        } else {
            return false;
        }
    }

    // object转化为json
    public static String toJson(Object obj) {
        // A new Gson is created on every call and none is kept between calls.
        Gson gson = new Gson();
        String jsonStr = gson.toJson(obj);
        return jsonStr;
    }
    // json字符串转化为java对象

    /**
     * 解析json串
     *
     * @param cla
     * @param jsonStr
     * @param <T>
     * @return
     */
    public static <T> T fromJson(Class<T> cla, String jsonStr) {
        // Null returns null without reaching Gson, and a parse failure below also returns null, so
        // callers get the same result for both cases.
        if (jsonStr == null) {
            return null;
        }
        T t = null;
        Gson gson = new Gson();
        try {
            // Gson also returns null for an empty string, so an empty input gives null without an
            // exception.
            t = gson.fromJson(jsonStr, cla);
        } catch (Exception e) {
            e.printStackTrace();
            t = null;
        }
        return t;
    }
    /**
     * These three wrappers pass straight to fromJson and share its null and error behaviour.
     */
    public static <T> T parseJsonObject(Class<T> cla, String jsonStr) {
        return fromJson(cla, jsonStr);
    }

    public static <T> T parseObject(Class<T> cla, String jsonStr) {
        return fromJson(cla, jsonStr);
    }

    public static <T> T parseJson(Class<T> cla, String jsonStr) {
        return fromJson(cla, jsonStr);
    }

    public static String formatDouble(double value) {
        // Keeps up to six fraction digits, drops trailing zeros and applies locale grouping; for
        // example 1234.5 becomes "1,234.5" in an English locale.
        return formatNumber(value, 6);
    }

    public static String extractTime(String sendtime) {
        if (!TextUtils.isEmpty(sendtime)){
            // Keeps the text after the first "T", then cuts at the last colon, so "...T08:30:15"
            // becomes "08:30". With no "T", indexOf gives -1 and the whole string is kept. With no
            // colon, substring(0, -1) throws StringIndexOutOfBoundsException.
            sendtime = sendtime.substring(sendtime.indexOf("T") + 1, sendtime.length());
            sendtime = sendtime.substring(0, sendtime.lastIndexOf(":"));
        }
        return sendtime;
    }


    public static <T> ArrayList<T>  parseList(Class<T> mClss, String json) {
        ArrayList<T> mList = null;
        try {
            Gson gson = new Gson();
            // getParameterized builds the ArrayList-of-mClss type at runtime, so Gson creates
            // mClss elements instead of generic maps; any exception is printed and null is
            // returned.
            mList = gson.fromJson(json, TypeToken.getParameterized(ArrayList.class, mClss).getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mList;
    }


    public static <T> ArrayList<T> parseJsonArray(Class<T> mClss, String json) {
        Gson gson = new Gson();
        ArrayList<T> taskList = new ArrayList<>();
        // The whole text must be a JSON array. Otherwise getAsJsonArray throws, and nothing here
        // catches it, unlike in parseList. Each element is then converted on its own.
        JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        for (final JsonElement elem : array) {
            taskList.add(gson.fromJson(elem, mClss));
        }
        return taskList;
    }

    public static <T> ArrayList<T> parseArrayToList(Class<T[]> mClss, String json) {
        Gson gson = new Gson();
        // mClss is an array class such as Foo[].class. Arrays.asList wraps the parsed array, and
        // the copy into a new ArrayList makes the result growable.
        return new ArrayList<>(Arrays.asList((gson.fromJson(json, mClss))));
    }

    public static String encodeImages(String[] pictureRoutereStr){
        /**转码方法*/
        StringBuilder sb =new StringBuilder();
        // Every image gets a leading ";" and the first one is cut off at the end, so three paths
        // give "a;b;c". An empty array leaves the builder empty, and null is returned.
        for (String pictureroute : pictureRoutereStr) {
            sb.append(";");
            Bitmap bmpRouter = BitmapFactory.decodeFile(pictureroute);
            sb.append(ImageUtils.encodeBitmapToBase64(bmpRouter));
        }
        if(sb.toString().length()==0){
            return null;
        }
        return sb.substring(1);
    }

    public static String generatePngNames(String pngNames){
        if (pngNames == null){
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // Makes one random "<uuid>.png" name per ";"-separated part, in the same order as
        // encodeImages joins its images. Trailing empty parts are dropped by split, so "a;b;"
        // gives two names. ";" alone gives zero parts, an empty builder and a null result.
        for (int i = 0; i < pngNames.split(";").length; i++) {
            sb.append(";").append(randomUuid()).append(".png");
        }
        if(sb.toString().length()==0){
            return null;
        }
        return sb.substring(1);
    }

    public static String encodeBase64(String json){
        if (TextUtils.isEmpty(json)){
            return null;
        }else {
            // getBytes uses the platform default charset. Base64.DEFAULT wraps lines at 76
            // characters and ends with a newline.
            return android.util.Base64.encodeToString(json.getBytes(),Base64.DEFAULT);
        }
    }

    public static String randomUuid(){
        return UUID.randomUUID().toString();
    }

    public static String decodeBase64(String json){
        if (TextUtils.isEmpty(json)){
            return null;
        }else {
            // DEFAULT decoding accepts the line breaks that encodeBase64 writes. Malformed Base64
            // throws IllegalArgumentException, which is not caught here.
            return new String(android.util.Base64.decode(json.getBytes(),Base64.DEFAULT));
        }
    }

    public static String decodeUrl(String json){
        try {
            // Null or empty input gives null. Otherwise "+" becomes a space and %XX sequences are
            // read as UTF-8 bytes, so "a%20b+c" becomes "a b c".
            if (TextUtils.isEmpty(json)){
                return null;
            }else {
                //解码为utf-8
                return URLDecoder.decode(json, "utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only when the charset name is reported unsupported; in that case a fixed
        // fallback text is returned instead of null.
        return "U-Care分享";
    }

    public static String stripRegionSuffix(String name) {
        // Every 省 is removed before the last character is checked. A null name throws
        // NullPointerException here.
        String search = name.replace("省", "");
        // An empty name (a municipality's city, for one) gives an empty cut. 市 is removed only
        // when the name ends with it, but then every 市 in the name goes.
        String cut = search.substring(Math.max(search.length() - 1, 0), search.length());
        if (cut.contains("市")) {
            search = search.replace("市", "");
        }
        // Each suffix is removed wherever it appears, not only at the end. The order matters: 地区
        // and 自治区 go before 区, and 自治县 before 县, because removing 区 or 县 first would leave 地 or 自治
        // behind.
        search = search.replace("地区", "").replace("自治区", "").replace("区", "").replace("自治县", "").replace("旗", "").replace("县", "").replace("盟", "");

        return search;

    }

    /**
     * URL编码(UTF-8)
     */
    public static String encodeUrl(String content) throws UnsupportedEncodingException {
        //编码
        String encoderContent;
        // Spaces become "+", and non-ASCII characters become %XX escapes of their UTF-8 bytes.
        // Null content throws NullPointerException.
        encoderContent = URLEncoder.encode(content, "UTF-8");
        return encoderContent;
    }


    public static String encodeUrlGbk(String content) throws UnsupportedEncodingException {
        //编码
        String encoderContent;
        // Same as encodeUrl but escapes GBK bytes, so the same Chinese text encodes differently;
        // decoding needs the same charset.
        encoderContent = URLEncoder.encode(content, "GBK");
        return encoderContent;
    }

    public static ArrayList<LatLng> toLatLngList(ArrayList<MAirSearchGeoEntity> searchGeoEntityArrayList){
        ArrayList<LatLng> latLngs=new ArrayList<>();
        for (MAirSearchGeoEntity searchGeoEntity1:searchGeoEntityArrayList ){
            // getY is passed as latitude and getX as longitude, which means the entities carry x
            // as longitude and y as latitude. Output order follows input order.
            LatLng latLng=new LatLng(searchGeoEntity1.getY(),searchGeoEntity1.getX());
            latLngs.add(latLng);
        }
        return latLngs;
    }

    /**
     * 创建飞行创建信息转化成GeoJson
     * @param infoStr
     * @return
     */
    public static MGeoAirSpace createInfoToGeoSpace(String infoStr){
        // A null string or unparseable JSON makes info null, and the method then returns null.
        MCreateFlightInfo info = DroneDataUtils.fromJson(MCreateFlightInfo.class, infoStr);
        Log.i("devuser","getSpaceInfo: +"+info);
        if (info != null) {	//获取到航线信息
            MGeoAirSpace geoAirSpace = new MGeoAirSpace();
            ArrayList<MGeoJsonStr> geoJsons = new ArrayList<MGeoJsonStr>();
            MGeoJsonStr geoJson = new MGeoJsonStr();
            MGeoQueryJson queryJson = new MGeoQueryJson();
            MProperties properties = new MProperties();
            // Builds a single Feature. If airSpaceType matches none of the three branches, the
            // geometry keeps no type or coordinates, but the collection is still returned.
            geoJson.type = "Feature";
            //航空类型为Point类型
            if(TextUtils.equals("Point",info.airSpaceType)){
                // The radius goes only into properties for Point. Coordinates are a flat list, so
                // two points give [lon1, lat1, lon2, lat2] rather than nested pairs.
                properties.radius = info.CrcularrRadiu;
                queryJson.type = "Point";
                ArrayList<Object> coordinates = new ArrayList<Object>();
                for (int i = 0; i < info.pointLists.size() ; i++) {
                    // Longitude is added before latitude to follow GeoJSON order.
                    coordinates.add(info.pointLists.get(i).longitude);
                    coordinates.add(info.pointLists.get(i).latitude);

                }
                queryJson.coordinates = coordinates;
                //航空类型为LineString类型
            }else if(TextUtils.equals("LineString",info.airSpaceType)){
                // LineString coordinates hold one [lon, lat] pair per point, in input order.
                ArrayList<Object> coordinates = new ArrayList<Object>();
                queryJson.type = "LineString";
                for (int i = 0; i < info.pointLists.size() ; i++) {
                    ArrayList<Object> coordinates1 = new ArrayList<Object>();
                    coordinates1.add(info.pointLists.get(i).longitude);
                    coordinates1.add(info.pointLists.get(i).latitude);
                    coordinates.add(coordinates1);
                }
                queryJson.coordinates = coordinates;
                //航空类型为Polygon类型
            }else if(TextUtils.equals("Polygon",info.airSpaceType)){
                // Three levels of nesting: the list of rings, one ring, and [lon, lat] pairs. No
                // closing point is added here, unlike in flightInfoToClosedGeoSpace.
                ArrayList<Object> coordinates = new ArrayList<Object>();  //3个层
                ArrayList<Object> coordinates1 = new ArrayList<Object>();
                for (int i = 0; i < info.pointLists.size() ; i++) {
                    ArrayList<Object> coordinates2 = new ArrayList<Object>();
                    coordinates2.add(info.pointLists.get(i).longitude);
                    coordinates2.add(info.pointLists.get(i).latitude);
                    coordinates1.add(coordinates2);
                }
                queryJson.type = "Polygon";
                coordinates.add(coordinates1);
                queryJson.coordinates = coordinates;
            }

            geoJson.geometry = queryJson;
            geoJson.properties = properties;
            geoJsons.add(geoJson);
            geoAirSpace.type = "FeatureCollection";
            geoAirSpace.features = geoJsons;
            return geoAirSpace;

        }
        return null;
    }

    /**
     * 飞行信息转化成GeoJson
     * @param infoStr
     * @return
     */
    public static MGeoAirSpace flightInfoToGeoSpace(String infoStr){
        // Same shape as createInfoToGeoSpace, but each point is a double array laid out as [lat,
        // lon]. Index 1 is therefore written before index 0, so {30.0, 120.0} becomes [120.0,
        // 30.0].
        MFlightInfo info = DroneDataUtils.fromJson(MFlightInfo.class, infoStr);
        if (info != null) {	//获取到航线信息
            MGeoAirSpace geoAirSpace = new MGeoAirSpace();
            ArrayList<MGeoJsonStr> geoJsons = new ArrayList<MGeoJsonStr>();
            MGeoJsonStr geoJson = new MGeoJsonStr();
            MGeoQueryJson queryJson = new MGeoQueryJson();
            MProperties properties = new MProperties();
            geoJson.type = "Feature";
            //航空类型为Point类型
            if(TextUtils.equals("Point",info.airSpaceType)){
                // For Point, all arrays are again flattened into one list, two numbers per point.
                properties.radius = info.CrcularrRadiu;
                queryJson.type = "Point";
                ArrayList<Object> coordinates = new ArrayList<Object>();
                for (int i = 0; i < info.pointLists.size() ; i++) {
                    coordinates.add(info.pointLists.get(i)[1]);
                    coordinates.add(info.pointLists.get(i)[0]);
                }
                queryJson.coordinates = coordinates;
                //航空类型为LineString类型
            }else if(TextUtils.equals("LineString",info.airSpaceType)){
                ArrayList<Object> coordinates = new ArrayList<Object>();
                queryJson.type = "LineString";
                for (int i = 0; i < info.pointLists.size() ; i++) {
                    ArrayList<Object> coordinates1 = new ArrayList<Object>();
                    // Each point becomes a [lon, lat] pair, one per point.
                    coordinates1.add(info.pointLists.get(i)[1]);
                    coordinates1.add(info.pointLists.get(i)[0]);
                    coordinates.add(coordinates1);
                }
                queryJson.coordinates = coordinates;
                //航空类型为Polygon类型
            }else if(TextUtils.equals("Polygon",info.airSpaceType)){
                ArrayList<Object> coordinates = new ArrayList<Object>();  //3个层
                ArrayList<Object> coordinates1 = new ArrayList<Object>();
                for (int i = 0; i < info.pointLists.size() ; i++) {
                    ArrayList<Object> coordinates2 = new ArrayList<Object>();
                    // One ring is filled with [lon, lat] pairs and later wrapped once more to form
                    // the rings list.
                    coordinates2.add(info.pointLists.get(i)[1]);
                    coordinates2.add(info.pointLists.get(i)[0]);
                    coordinates1.add(coordinates2);
                }
                queryJson.type = "Polygon";
                coordinates.add(coordinates1);
                queryJson.coordinates = coordinates;
            }
            geoJson.geometry = queryJson;
            geoJson.properties = properties;
            geoJsons.add(geoJson);
            geoAirSpace.type = "FeatureCollection";
            geoAirSpace.features = geoJsons;
            return geoAirSpace;
        }
        return null;
    }
    /**
     * 飞行信息转化成GeoJson，多边形首尾闭合（末尾追加第一个点）
     * @param infoStr
     * @return
     */
    public static MGeoAirSpace flightInfoToClosedGeoSpace(String infoStr){
        // The Point and LineString branches produce the same output as flightInfoToGeoSpace; only
        // the Polygon ring is built differently.
        MFlightInfo info = DroneDataUtils.fromJson(MFlightInfo.class, infoStr);
        if (info != null) {	//获取到航线信息
            MGeoAirSpace geoAirSpace = new MGeoAirSpace();
            ArrayList<MGeoJsonStr> geoJsons = new ArrayList<MGeoJsonStr>();
            MGeoJsonStr geoJson = new MGeoJsonStr();
            MGeoQueryJson queryJson = new MGeoQueryJson();
            MProperties properties = new MProperties();
            geoJson.type = "Feature";
            //航空类型为Point类型
            if(TextUtils.equals("Point",info.airSpaceType)){
                properties.radius = info.CrcularrRadiu;
                queryJson.type = "Point";
                ArrayList<Object> coordinates = new ArrayList<Object>();
                for (int i = 0; i < info.pointLists.size() ; i++) {
                    coordinates.add(info.pointLists.get(i)[1]);
                    coordinates.add(info.pointLists.get(i)[0]);
                }
                queryJson.coordinates = coordinates;
                //航空类型为LineString类型
            }else if(TextUtils.equals("LineString",info.airSpaceType)){
                ArrayList<Object> coordinates = new ArrayList<Object>();
                queryJson.type = "LineString";
                for (int i = 0; i < info.pointLists.size() ; i++) {
                    ArrayList<Object> coordinates1 = new ArrayList<Object>();
                    coordinates1.add(info.pointLists.get(i)[1]);
                    coordinates1.add(info.pointLists.get(i)[0]);
                    coordinates.add(coordinates1);
                }
                queryJson.coordinates = coordinates;
                //航空类型为Polygon类型
            }else if(TextUtils.equals("Polygon",info.airSpaceType)){
                ArrayList<Object> coordinates = new ArrayList<Object>();  //3个层
                ArrayList<Object> coordinates1 = new ArrayList<Object>();
                for (int i = 0; i < info.pointLists.size() ; i++) {
                    ArrayList<Object> coordinates2 = new ArrayList<Object>();
                    coordinates2.add(info.pointLists.get(i)[1]);
                    coordinates2.add(info.pointLists.get(i)[0]);
                    coordinates1.add(coordinates2);
                }
                // Repeats the first point, so points A, B, C give the ring [A, B, C, A] with
                // matching first and last positions. The size check keeps get(0) from throwing on
                // an empty list, which yields an empty ring.
                if(info.pointLists.size()>0){
                    ArrayList<Object> coordinates2 = new ArrayList<Object>();
                    coordinates2.add(info.pointLists.get(0)[1]);
                    coordinates2.add(info.pointLists.get(0)[0]);
                    coordinates1.add(coordinates2);
                }
                queryJson.type = "Polygon";
                coordinates.add(coordinates1);
                queryJson.coordinates = coordinates;
            }
            geoJson.geometry = queryJson;
            geoJson.properties = properties;
            geoJsons.add(geoJson);
            geoAirSpace.type = "FeatureCollection";
            geoAirSpace.features = geoJsons;
            return geoAirSpace;
        }
        return null;
    }

    /**
     * Uses initial value 0xFFFF and reflected polynomial 0xA001 with no final XOR, the CRC-16
     * parameters used by Modbus. Data is processed byte by byte, low bit first.
     */
    public static String crc16Hex(byte[] byteArray) {
        //求CRC校验
        final int bitOne = 1;
        final int crc16Init = 0xffff;
        final int crc16 = 0xa001;
        //进行crc16的字节数组
        byte[] bytes = new byte[byteArray.length];
        //对CRC字节数组赋值
        for (int i = 0; i < byteArray.length; i++) {
            bytes[i] = byteArray[i];
        }
        int cByte = crc16Init;
        //对整个数据进行从左至右逐字节、逐位处理
        for (byte byteItem : bytes) {
            //当前位是0，则右移一位；当前位是1，则右移一位后与多项式异或。
            //直到最后一位处理完毕。结果就是我们需要的CRC校验码。
            if (byteItem < 0) {
                cByte ^= byteItem + 256;
            } else {
                cByte ^= byteItem;
            }
            // Eight shifts per byte. When the low bit is set, the shifted value is XORed with
            // 0xA001. cByte stays within 16 bits because it starts at 0xFFFF and is only shifted
            // right and XORed with a smaller value.
            for (int j = 8; j != 0; j--) {
                if ((cByte & bitOne) != 0) {
                    cByte = (cByte >> 1) ^ crc16;
                } else {
                    cByte = cByte >> 1;
                }

            }

        }
        //转hex，高低字节调换
        String moduleBinAll16 = Integer.toHexString(cByte);
        if (moduleBinAll16.length() == 4) {
            moduleBinAll16 = moduleBinAll16.substring(2, 4) + moduleBinAll16.substring(0, 2);
        } else if (moduleBinAll16.length() == 3) {
            moduleBinAll16 = "0" + moduleBinAll16;
            moduleBinAll16 = moduleBinAll16.substring(2, 4) + moduleBinAll16.substring(0, 2);
        } else if (moduleBinAll16.length() == 2) {
            //强制添加两个0，先调换顺序
            moduleBinAll16 = moduleBinAll16 + "00";
        }
        Log.i("FirmwareUpdate", "Make_CRC: ->" + moduleBinAll16.toUpperCase());
        // Letters are uppercased, so 0xAB12 is returned as "12AB".
        return moduleBinAll16.toUpperCase();
    }
    /**
     * Map 转为实体对象
     *
     * @param clazz
     *            bean类
     * @param map
     *            bean Map
     */
    public static Object mapToBean(Class clazz, Map<String, Object> map) {
        // A null map returns null. Otherwise the object is made with the public no-arg constructor
        // of clazz.
        if (map == null)
            return null;
        Object obj = null;
        // getDeclaredFields covers only the fields declared in clazz itself, not those of
        // superclasses. Each field name is mapped to a setter, so "userName" becomes
        // "setUserName".
        Field[] fields = clazz.getDeclaredFields();
        try {
            obj = clazz.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            String fieldName = field.getName();
            String methodName = "set" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
            Class cls = field.getType();
            try {
                // hasMethod matches public methods by name only. getMethod then needs a setter
                // whose parameter is exactly the field's type; if there is none,
                // NoSuchMethodException is caught below and the field is skipped.
                if (hasMethod(clazz, methodName)) {
                    if (cls == String.class) {
                        Method m = clazz.getMethod(methodName, cls); // 获得方法
                        // String.valueOf turns the map value into text. A missing key therefore
                        // arrives as the text "null".
                        m.invoke(obj, String.valueOf(map.get(fieldName)));
                    } else if (cls == int.class || cls == Integer.class) {
                        Method m = clazz.getMethod(methodName, cls); // 获得方法
                        // Values go through text before parsing, so both 5 and "5" set 5. A value
                        // such as 5.0 or a missing key fails parseInt with NumberFormatException;
                        // that is an IllegalArgumentException, caught below, so the field is left
                        // unset.
                        m.invoke(obj, Integer.parseInt(String.valueOf(map.get(fieldName))));
                    } else if (cls == boolean.class || cls == Boolean.class) {
                        Method m = clazz.getMethod(methodName, cls); // 获得方法
                        m.invoke(obj, Boolean.parseBoolean(String.valueOf(map.get(fieldName))));
                    } else if (cls == short.class || cls == Short.class) {
                        Method m = clazz.getMethod(methodName, cls); // 获得方法
                        m.invoke(obj, Short.parseShort(String.valueOf(map.get(fieldName))));
                    } else if (cls == long.class || cls == Long.class) {
                        Method m = clazz.getMethod(methodName, cls); // 获得方法
                        m.invoke(obj, Long.parseLong(String.valueOf(map.get(fieldName))));
                    } else if (cls == double.class || cls == Double.class) {
                        Method m = clazz.getMethod(methodName, cls); // 获得方法
                        m.invoke(obj, Double.parseDouble(String.valueOf(map.get(fieldName))));
                    } else if (cls == float.class || cls == Float.class) {
                        Method m = clazz.getMethod(methodName, cls); // 获得方法
                        m.invoke(obj, Float.parseFloat(String.valueOf(map.get(fieldName))));
                    } else if (cls == BigInteger.class) {
                        Method m = clazz.getMethod(methodName, cls); // 获得方法
                        // BigInteger and BigDecimal are both parsed through Long, so only whole
                        // numbers in long range are accepted. "1.5" fails, and the field is left
                        // unset.
                        m.invoke(obj, BigInteger.valueOf(Long.parseLong(String.valueOf(map.get(fieldName)))));
                    } else if (cls == BigDecimal.class) {
                        Method m = clazz.getMethod(methodName, cls); // 获得方法
                        m.invoke(obj, BigDecimal.valueOf(Long.parseLong(String.valueOf(map.get(fieldName)))));
                    } else if (cls == Date.class) {
                        Method m = clazz.getMethod(methodName, cls); // 获得方法
                        // A Date field is set only from java.sql Date, Time or Timestamp values,
                        // compared by exact class and copied by their millisecond value. A
                        // java.util.Date or a string leaves the field unset.
                        if (map.get(fieldName) == null) {
                            // A missing value leaves the field unset.
                        } else if (map.get(fieldName).getClass() == java.sql.Date.class) {
                            m.invoke(obj, new Date(((java.sql.Date) map.get(fieldName)).getTime()));
                        } else if (map.get(fieldName).getClass() == Time.class) {
                            m.invoke(obj, new Date(((Time) map.get(fieldName)).getTime()));
                        } else if (map.get(fieldName).getClass() == Timestamp.class) {
                            m.invoke(obj, new Date(((Timestamp) map.get(fieldName)).getTime()));
                        }
                    }
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        // Fields of other types, such as lists or nested beans, are never set, and keep whatever
        // the constructor gave them.
        return obj;
    }

    public static float calculateDistance(double[] pointLists){
        // The array is read as [lat1, lon1, lat2, lon2]. calculateLineDistance returns metres, and
        // the result is that value divided by 2000, so 10000 m returns 5.0. An array shorter than
        // four throws ArrayIndexOutOfBoundsException.
        float distance= AMapUtils.calculateLineDistance(new LatLng(pointLists[0],pointLists[1]),new LatLng(pointLists[2],pointLists[3]))/(1000*2);
        return distance;
    }

    /**
     * 判断类是否存在指定名称的公共方法
     */
    public static boolean hasMethod(Class<?> clazz ,String methodName){
        // getMethods includes inherited public methods. Any overload with the same name counts as
        // a match, whatever its parameters.
        Method[] methods = clazz.getMethods();
        if(methods!=null){
            for (int i = 0; i < methods.length; i++) {
                if(methods[i].getName().equals(methodName)){
                    return true;
                }
            }
        }
        return false ;
    }


    public static double[] lonLatToMercator(double longitude,double latitude){
        double[] xy = new double[2];
        // Web Mercator projection. 20037508.34 is the metre distance for 180° of longitude, so
        // longitude 90 maps to about 10018754.17. Latitude first goes through ln(tan(45° +
        // lat/2)), expressed in degrees, and latitude 0 maps to 0. At ±90 the tangent reaches zero
        // or infinity, and y becomes infinite.
        double x = 20037508.342789*longitude/180;
        double y = Math.log(Math.tan((90+latitude)*Math.PI/360))/(Math.PI/180);
        y = 20037508.34789*y/180;
        xy[0] = x;
        xy[1] = y;
        return xy;
    }
    public static LatLng mercatorToLatLng(double mercatorX,double mercatorY){
        // The inverse of lonLatToMercator: both values are scaled back to degrees, then latitude =
        // 2·atan(e^y) − 90° in degree terms, so x of 20037508.342 gives longitude 180.
        double x = mercatorX/20037508.342*180;
        double y = mercatorY/20037508.342*180;
        y= 180/Math.PI*(2*Math.atan(Math.exp(y*Math.PI/180))-Math.PI/2);
        return new LatLng(y,x);
    }

    /**
     * Pushes each end outward by a quarter of the segment, so the result is 1.5 times as long.
     * Start (lat 0, lon 0) and end (lat 8, lon 4) become (lat -2, lon -1) and (lat 10, lon 5). The
     * arithmetic is done on raw degrees.
     */
    public static ArrayList<LatLng> extendSegment(LatLng start,LatLng end){
        ArrayList<LatLng> xy = new ArrayList<>();
        double startX = start.longitude;double endX = end.longitude;
        double startY = start.latitude;double endY = end.latitude;
        double newStartX = startX-((endX-startX)/4);
        double newStartY = startY-((endY-startY)/4);
        double newEndX = endX+((endX-startX)/4);
        double newEndY = endY+((endY-startY)/4);
        xy.add(new LatLng(newStartY,newStartX));
        xy.add(new LatLng(newEndY,newEndX));
        return xy;
    }


    public static String joinList(ArrayList<String> PartClusValue) {
        // Builds on ArrayList.toString, "[a, b]": the brackets are cut and every space is removed.
        // That includes spaces inside elements, so ["a b", "c"] gives "ab,c"; an empty list gives
        // "".
        String str = "" + PartClusValue;
        return str.substring(1, str.length() - 1).replaceAll(" ", "");
    }


    /**
     * Returns the trimmed text, or "" when the view or its text is null or holds only whitespace.
     */
    public static String getTextTrimmed(EditText eteit){
        String string = "";
        if (eteit != null){
            if (eteit.getText() != null){
                if (!eteit.getText().toString().trim().equals("")){
                    string = eteit.getText().toString().trim();
                }
            }
        }
        return string;
    }

    public static String formatDateTime(String time) {
        // Cuts everything from the first "." and turns "T" into a space, so "...T08:30:15.123"
        // becomes "... 08:30:15". A null time throws NullPointerException.
        if (time.contains(".")) {
            time = time.substring(0, time.indexOf("."));
        }
        if (time.contains("T")) {
            time = time.replace("T", " ");
        }
        return time;
    }

    /**
     * 格式化小数点
     *
     * @param value
     * @param decimals
     * @return
     */
    public static String formatNumber(double value, int decimals) {
        // The instance follows the default locale, so grouping and decimal marks vary, for example
        // "1,234.5" or "1.234,5". Rounding is half-even, and formatNumber(2.345678, 2) gives
        // "2.35".
        NumberFormat nf = NumberFormat.getNumberInstance();
        // 保留小数点后N位
        nf.setMaximumFractionDigits(decimals);
        return nf.format(value);
    }

    public static String toDms(double degree)
    {
        String result="";
        // The cast truncates toward zero. Example: 12.125 gives 12 degrees, then 0.125 × 60 = 7.5,
        // so 7 minutes (padded to "07"), then 0.5 × 60 = 30 seconds, for a result of 12°07'30".
        int cool_int=(int)degree;
        result=result.concat(String.valueOf(cool_int)+"°");
        double cu=(degree-cool_int)*60;
        int cu_int=(int)cu;
        if (Math.abs(cu_int)<10)
        {
            result=result.concat("0"+String.valueOf(cu_int)+"'");
        }
        else {
            result=result.concat(String.valueOf(cu_int)+"'");
        }
        // Seconds are truncated, not rounded, and padded to two digits when below 10.
        int miao=(int)((cu-cu_int)*60);
        if (Math.abs(miao)<10)
        {
            result=result.concat("0"+String.valueOf(miao)+"\"");
        }
        else {
            result=result.concat(String.valueOf(miao)+"\"");
        }
        // Every "-" is removed, so -12.125 gives the same text as 12.125. The hemisphere does not
        // appear in the result.
        result=result.replaceAll("-","");

        return result;
    }

    /**
     * geoairspace转化成创建参数
     * @param geoAirSpace
     */
    public static MCreateFlightInfo toCreateFlightInfo(MGeoAirSpace geoAirSpace){
        // The reverse of createInfoToGeoSpace. Points from every feature are appended to one list,
        // while airSpaceType and the radius come from the last feature whose branch runs. The
        // Double casts rely on Gson having parsed untyped JSON numbers as Double.
        MCreateFlightInfo flightInfo = new MCreateFlightInfo();
        ArrayList<LatLng> latLngs=new ArrayList<>();
        LatLngBounds.Builder builder =new LatLngBounds.Builder();
        if (geoAirSpace!=null){
            if(geoAirSpace.features!=null){
                for (int i=0;i<geoAirSpace.features.size();i++){
                    if (TextUtils.equals("Polygon",geoAirSpace.features.get(i).geometry.type)){
                        if(geoAirSpace.features.get(i).geometry.coordinates!=null){
                            flightInfo.airSpaceType="Polygon";
                            // Every ring of a Polygon is flattened into the same list in order. A
                            // closed ring therefore contributes its first point again at the end.
                            ArrayList<Object> bootomObjects= geoAirSpace.features.get(i).geometry.coordinates;
                            for (int j=0;j<bootomObjects.size();j++){
                                PolygonOptions polygonOptions = new PolygonOptions();
                                for (int k=0;k<((ArrayList<Object>)bootomObjects.get(j)).size();k++){
                                    // Each stored pair is [lon, lat], so index 1 is passed as
                                    // latitude and index 0 as longitude.
                                    polygonOptions.add(new LatLng(((Double)((ArrayList<Object>)((ArrayList<Object>)bootomObjects.get(j)).get(k)).get(1)).doubleValue(),((Double)((ArrayList<Object>)((ArrayList<Object>)bootomObjects.get(j)).get(k)).get(0)).doubleValue()));
                                    latLngs.add(new LatLng(((Double)((ArrayList<Object>)((ArrayList<Object>)bootomObjects.get(j)).get(k)).get(1)).doubleValue(),((Double)((ArrayList<Object>)((ArrayList<Object>)bootomObjects.get(j)).get(k)).get(0)).doubleValue()));
                                    builder.include(new LatLng(((Double)((ArrayList<Object>)((ArrayList<Object>)bootomObjects.get(j)).get(k)).get(1)).doubleValue(),((Double)((ArrayList<Object>)((ArrayList<Object>)bootomObjects.get(j)).get(k)).get(0)).doubleValue()));
                                }
                            }

                        }
                    }else if(TextUtils.equals("LineString",geoAirSpace.features.get(i).geometry.type)){
                        if(geoAirSpace.features.get(i).geometry.coordinates!=null){
                            flightInfo.airSpaceType="LineString";
                            ArrayList<Object> bootomObjects= geoAirSpace.features.get(i).geometry.coordinates;
                            PolylineOptions polylineOptions = new PolylineOptions();
                            for (int j=0;j<bootomObjects.size();j++){
                                // A LineString's coordinates are a single list of [lon, lat]
                                // pairs, one level less nested than a Polygon.
                                polylineOptions.add(new LatLng(((Double)((ArrayList<Object>)bootomObjects.get(j)).get(1)).doubleValue(),((Double)((ArrayList<Object>)bootomObjects.get(j)).get(0)).doubleValue()));
                                latLngs.add(new LatLng(((Double)((ArrayList<Object>)bootomObjects.get(j)).get(1)).doubleValue(),((Double)((ArrayList<Object>)bootomObjects.get(j)).get(0)).doubleValue()));
                                builder.include(new LatLng(((Double)((ArrayList<Object>)bootomObjects.get(j)).get(1)).doubleValue(),((Double)((ArrayList<Object>)bootomObjects.get(j)).get(0)).doubleValue()));
                            }
                        }
                    }else   if(TextUtils.equals("Point",geoAirSpace.features.get(i).geometry.type)){
                        if(geoAirSpace.features.get(i).geometry.coordinates!=null){
                            // The Point radius is read from properties. Coordinates are read as a
                            // flat [lon, lat], and only the first pair is used.
                            flightInfo.CrcularrRadiu=geoAirSpace.features.get(i).properties.radius;
                            flightInfo.airSpaceType="Point";
                            ArrayList<Object> bootomObjects= geoAirSpace.features.get(i).geometry.coordinates;
                            latLngs.add(new LatLng(((Double)bootomObjects.get(1)).doubleValue(),((Double)bootomObjects.get(0)).doubleValue()));
                        }
                    }
                }
            }
        }
        // A null input, or one with no features, gives an empty point list, and airSpaceType is
        // left as constructed.
        flightInfo.pointLists=latLngs;
        return flightInfo;
    }

    /**
     * geoairspace转化成飞行信息
     * @param geoAirSpace
     * @return
     */
    public static MFlightInfo toFlightInfo(MGeoAirSpace geoAirSpace){
        // Same walk as toCreateFlightInfo, but each point is stored as double[]{lat, lon}, the
        // layout flightInfoToGeoSpace reads, so the two convert back and forth. The extra closing
        // point added by flightInfoToClosedGeoSpace comes back as one more point.
        MFlightInfo flightInfo = new MFlightInfo();
        ArrayList<double[]> latLngs=new ArrayList<>();
        LatLngBounds.Builder builder =new LatLngBounds.Builder();
        if (geoAirSpace!=null){
            if(geoAirSpace.features!=null){
                for (int i=0;i<geoAirSpace.features.size();i++){
                    if (TextUtils.equals("Polygon",geoAirSpace.features.get(i).geometry.type)){
                        if(geoAirSpace.features.get(i).geometry.coordinates!=null){
                            flightInfo.airSpaceType="Polygon";
                            ArrayList<Object> bootomObjects= geoAirSpace.features.get(i).geometry.coordinates;
                            for (int j=0;j<bootomObjects.size();j++){
                                PolygonOptions polygonOptions = new PolygonOptions();
                                for (int k=0;k<((ArrayList<Object>)bootomObjects.get(j)).size();k++){
                                    polygonOptions.add(new LatLng(((Double)((ArrayList<Object>)((ArrayList<Object>)bootomObjects.get(j)).get(k)).get(1)).doubleValue(),((Double)((ArrayList<Object>)((ArrayList<Object>)bootomObjects.get(j)).get(k)).get(0)).doubleValue()));
                                    // Index 1 of the GeoJSON pair, latitude, goes first in the
                                    // array, and index 0, longitude, goes second.
                                    latLngs.add(new double[]{((Double)((ArrayList<Object>)((ArrayList<Object>)bootomObjects.get(j)).get(k)).get(1)).doubleValue(),((Double)((ArrayList<Object>)((ArrayList<Object>)bootomObjects.get(j)).get(k)).get(0)).doubleValue()});
                                    builder.include(new LatLng(((Double)((ArrayList<Object>)((ArrayList<Object>)bootomObjects.get(j)).get(k)).get(1)).doubleValue(),((Double)((ArrayList<Object>)((ArrayList<Object>)bootomObjects.get(j)).get(k)).get(0)).doubleValue()));
                                }
                            }

                        }
                    }else if(TextUtils.equals("LineString",geoAirSpace.features.get(i).geometry.type)){
                        if(geoAirSpace.features.get(i).geometry.coordinates!=null){
                            flightInfo.airSpaceType="LineString";
                            ArrayList<Object> bootomObjects= geoAirSpace.features.get(i).geometry.coordinates;
                            PolylineOptions polylineOptions = new PolylineOptions();
                            for (int j=0;j<bootomObjects.size();j++){
                                polylineOptions.add(new LatLng(((Double)((ArrayList<Object>)bootomObjects.get(j)).get(1)).doubleValue(),((Double)((ArrayList<Object>)bootomObjects.get(j)).get(0)).doubleValue()));
                                // LineString pairs become {lat, lon} arrays in input order.
                                latLngs.add(new double[]{((Double)((ArrayList<Object>)bootomObjects.get(j)).get(1)).doubleValue(),((Double)((ArrayList<Object>)bootomObjects.get(j)).get(0)).doubleValue()});
                                builder.include(new LatLng(((Double)((ArrayList<Object>)bootomObjects.get(j)).get(1)).doubleValue(),((Double)((ArrayList<Object>)bootomObjects.get(j)).get(0)).doubleValue()));
                            }
                        }
                    }else   if(TextUtils.equals("Point",geoAirSpace.features.get(i).geometry.type)){
                        if(geoAirSpace.features.get(i).geometry.coordinates!=null){
                            flightInfo.CrcularrRadiu=geoAirSpace.features.get(i).properties.radius;
                            flightInfo.airSpaceType="Point";
                            ArrayList<Object> bootomObjects= geoAirSpace.features.get(i).geometry.coordinates;
                            // A Point contributes one {lat, lon} array, taken from the first two
                            // numbers only.
                            latLngs.add(new double[]{((Double)bootomObjects.get(1)).doubleValue(),((Double)bootomObjects.get(0)).doubleValue()});
                        }
                    }
                }
            }
        }
        // The list holds points from every feature in order; with no features or a null input it
        // stays empty.
        flightInfo.pointLists=latLngs;
        return flightInfo;
    }


}
