/*
 * Static helpers that put a user's account fields into JSON properties and pass them to the
 * analytics SDK's singleton agent. The data goes out as a tracked event, as an identify call for
 * the profile, or as a timed event. A JSONException while building the properties is printed, and
 * that report is dropped.
 */
package com.velrerel.dronecontrolsys.base;

import android.content.Context;

import com.analytics.sdk.stat.AnalyticsAgent;
import com.velrerel.dronecontrolsys.bean.MUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsReporter {
    public static void reportAccountInfo(Context context, String event, MUserInfo userInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Properties use fixed keys; on Android a null field passed to JSONObject.put removes
            // that key instead of failing.
            jsonObject.put("类别", userInfo.AccountType);
            jsonObject.put("用户名", userInfo.AccountName);
            AnalyticsAgent.getInstance().track(context, event, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void reportUserProfile(Context context, String event, MUserInfo userInfo) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("avatar", userInfo.PhotoUrl);
            jsonObject.put("name", userInfo.AccountName);
            jsonObject.put("phone", userInfo.MobilePhone);
            AnalyticsAgent.getInstance().identify(context, event, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void reportRecordTime(Context context, String event, MUserInfo userInfo) {
        // Starts a timer under a fixed key. Only reportRecordWithName ends a track with the same
        // key, so call this first and that one after.
        AnalyticsAgent.getInstance().startTrack("记录时间");
    }

    public static void reportRecordWithName(Context context, String event, MUserInfo userInfo) {
        try {
            JSONObject mapForReports = new JSONObject();
            mapForReports.put("名称", "");
            mapForReports.put("期数", "");
            AnalyticsAgent.getInstance().endTrack("记录时间", mapForReports);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void reportPlaceholder(Context context, String event, MUserInfo userInfo) {
    }

    public static void reportEvent(Context context, String event) {
        AnalyticsAgent.getInstance().track(context, event);
    }
}
