/*
 * Wraps one private SharedPreferences file with typed getters and setters. Every call reopens the
 * file through getPrefs, and every write commits its editor with apply. Lists are stored as a JSON
 * array string made by Gson and are read back one element at a time. putObject, putList and
 * getList therefore share one key space with putString and getString.
 */
package com.velrerel.dronecontrolsys.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * SharedPreferences 工具：所有读写都落在同一个文件里。
 */
public class PrefsUtils {

    public static final String PREFS_NAME = "ucare_prefs";

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPrefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return getPrefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    /** 保存已序列化的对象文本（与 putString 同一存储） */
    public static void putObject(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static int getInt(Context context, String key, int defValue) {
        return getPrefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    /** 列表以 JSON 数组保存 */
    public static <T> void putList(Context context, String key, List<T> list) {
        // A null list is written as a null string, which SharedPreferences treats as removing the
        // key, so getList then returns an empty list.
        putString(context, key, list == null ? null : new Gson().toJson(list));
    }

    public static <T> List<T> getList(Context context, String key, Class<T> cls) {
        List<T> list = new ArrayList<>();
        // A missing key gives an empty list, never null.
        String json = getString(context, key, null);
        if (json == null) {
            return list;
        }
        try {
            Gson gson = new Gson();
            // Each array element is decoded on its own into cls, because the erased T cannot tell
            // Gson the element type. For example, "[{...},{...}]" yields two objects.
            for (JsonElement e : new JsonParser().parse(json).getAsJsonArray()) {
                list.add(gson.fromJson(e, cls));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
