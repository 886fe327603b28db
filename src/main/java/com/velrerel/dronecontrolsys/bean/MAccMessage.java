/*
 * Row model for stored account messages, mapped by xUtils database annotations: each annotated
 * public field becomes a column of the table named accmsg.db, keyed by MsgAccountId. All values,
 * times included, are kept as strings. The getters and setters only read and write the same public
 * fields.
 */
package com.velrerel.dronecontrolsys.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "accmsg.db")
public class MAccMessage {
    /**
     * Primary key column: two messages with the same MsgAccountId map to one row, so the value
     * must be unique per message.
     */
    @Column(isId = true, name = "MsgAccountId")
    public String MsgAccountId;

    @Column(name = "MsgType")
    public String MsgType;
    @Column(name = "PushType")
    public String PushType;
    @Column(name = "MsgTitle")
    public String MsgTitle;
    @Column(name = "Receiver") //接收人
    public String Receiver;
    @Column(name = "MsgContent") //内容
    public String MsgContent;
    @Column(name = "PushDept") //推送单位
    public String PushDept;
    /**
     * Stored as text, so any ordering by MsgPushTime or check against ExpiredTime needs the caller
     * to parse both strings first.
     */
    @Column(name = "MsgPushTime") //推送时间
    public String MsgPushTime;
    @Column(name = "ExpiredTime") //过期时间
    public String ExpiredTime;
    @Column(name = "PushAccountId") //推送账号
    public String PushAccountId;
    @Column(name = "AccountName") //推送人姓名
    public String AccountName;

    public String getMsgAccountId() {
        return MsgAccountId;
    }

    public void setMsgAccountId(String msgAccountId) {
        MsgAccountId = msgAccountId;
    }

    public String getMsgType() {
        return MsgType;
    }

    public void setMsgType(String msgType) {
        MsgType = msgType;
    }

    public String getPushType() {
        return PushType;
    }

    public void setPushType(String pushType) {
        PushType = pushType;
    }

    public String getMsgTitle() {
        return MsgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        MsgTitle = msgTitle;
    }

    public String getReceiver() {
        return Receiver;
    }

    public void setReceiver(String receiver) {
        Receiver = receiver;
    }

    public String getMsgContent() {
        return MsgContent;
    }

    public void setMsgContent(String msgContent) {
        MsgContent = msgContent;
    }

    public String getPushDept() {
        return PushDept;
    }

    public void setPushDept(String pushDept) {
        PushDept = pushDept;
    }

    public String getMsgPushTime() {
        return MsgPushTime;
    }

    public void setMsgPushTime(String msgPushTime) {
        MsgPushTime = msgPushTime;
    }

    public String getExpiredTime() {
        return ExpiredTime;
    }

    public void setExpiredTime(String expiredTime) {
        ExpiredTime = expiredTime;
    }

    public String getPushAccountId() {
        return PushAccountId;
    }

    public void setPushAccountId(String pushAccountId) {
        PushAccountId = pushAccountId;
    }

    public String getAccountName() {
        return AccountName;
    }

    public void setAccountName(String accountName) {
        AccountName = accountName;
    }

    public boolean isCheck;
}
