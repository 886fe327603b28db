/*
 * Plain data holder: MsgRepository stores whole instances as JSON via DroneDataUtils and rebuilds
 * them from it. isPrimary and getShowTimeStr derive display values from MsgType and MsgPushTime
 * without changing them.
 */
package com.velrerel.dronecontrolsys.greendao.entity;

import android.text.TextUtils;

import com.velrerel.dronecontrolsys.util.DateUtils;

import java.text.ParseException;

/**
 * A pushed message as the message-centre endpoints return it (same fields as MAccMessage), plus
 * the local read flag. MsgType "1" is a personal message, any other type a system one.
 */
public class Msg {
    public String MsgAccountId;
    public String MsgType;
    public String MsgTitle;
    public String MsgContent;
    public String PushDept;
    public String MsgPushTime;
    public String MsgImageUrl;
    private boolean read;

    public String getMsgAccountId() {
        return MsgAccountId;
    }

    public String getMsgTitle() {
        return MsgTitle;
    }

    public String getMsgContent() {
        return MsgContent;
    }

    public String getPushDept() {
        return PushDept;
    }

    public boolean isPrimary() {
        // A null or any other MsgType gives false, so "2" and "3" both count as system messages.
        return "1".equals(MsgType);
    }

    /**
     * The push time as "yyyy-MM-dd HH:mm"; text that is not an ISO time is shown as it is.
     */
    public String getShowTimeStr() {
        try {
            // ParseException and RuntimeException both fall back to the raw MsgPushTime, so this
            // never throws those and may return null.
            return DateUtils.convertIsoDateTo(MsgPushTime, "yyyy-MM-dd HH:mm");
        } catch (ParseException | RuntimeException e) {
            return MsgPushTime;
        }
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean hasImg() {
        return !TextUtils.isEmpty(MsgImageUrl);
    }
}
