/*
 * Holds one pushed message: its type code, title, content, sending department, send and expiry
 * times, id, pushing account and receiver, each private with one getter and one setter. toString
 * lists every field, quoting the String ones, so a logged message shows all its data; a field
 * added later must be added there by hand to appear in that output.
 */
package com.velrerel.dronecontrolsys.bean;

/**
 * 消息推送返回实体类
 */
public class MMessage {


    /**
     * 消息类型
     */
    private int message_type;

    private String message_title;

    private String message_content;

    private String message_send_department;

    /**
     * Send and expiry times are Strings, so ordering or expiry checks need the caller to parse
     * them first.
     */
    private String message_send_time;
    private String message_id;
    private String message_expired_time;

    private String message_push_accountId;
    private String message_receiver;

    public String getMessage_id() {
        return message_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

    /**
     * message_type is an int with no constants defined in this class; an unset message reads as 0.
     */
    public int getMessage_type() {
        return message_type;
    }

    public void setMessage_type(int message_type) {
        this.message_type = message_type;
    }

    public String getMessage_title() {
        return message_title;
    }

    public void setMessage_title(String message_title) {
        this.message_title = message_title;
    }

    public String getMessage_content() {
        return message_content;
    }

    public void setMessage_content(String message_content) {
        this.message_content = message_content;
    }

    public String getMessage_send_department() {
        return message_send_department;
    }

    public void setMessage_send_department(String message_send_department) {
        this.message_send_department = message_send_department;
    }

    public String getMessage_send_time() {
        return message_send_time;
    }

    public void setMessage_send_time(String message_send_time) {
        this.message_send_time = message_send_time;
    }

    public String getMessage_expired_time() {
        return message_expired_time;
    }

    public void setMessage_expired_time(String message_expired_time) {
        this.message_expired_time = message_expired_time;
    }

    public String getMessage_push_accountId() {
        return message_push_accountId;
    }

    public void setMessage_push_accountId(String message_push_accountId) {
        this.message_push_accountId = message_push_accountId;
    }

    public String getMessage_receiver() {
        return message_receiver;
    }

    public void setMessage_receiver(String message_receiver) {
        this.message_receiver = message_receiver;
    }

    /**
     * A null String field prints as the text null inside quotes, e.g. message_title='null', while
     * an empty one prints as '', so the two cases can be told apart in output.
     */
    @Override
    public String toString() {
        return "MMessage{" +
                "message_type=" + message_type +
                ", message_title='" + message_title + '\'' +
                ", message_content='" + message_content + '\'' +
                ", message_send_department='" + message_send_department + '\'' +
                ", message_send_time='" + message_send_time + '\'' +
                ", message_id='" + message_id + '\'' +
                ", message_expired_time='" + message_expired_time + '\'' +
                ", message_push_accountId='" + message_push_accountId + '\'' +
                ", message_receiver='" + message_receiver + '\'' +
                '}';
    }
}
