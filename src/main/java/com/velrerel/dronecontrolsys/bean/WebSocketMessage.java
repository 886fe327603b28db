/*
 * Incoming socket message; here type is an int code, unlike the text type of MWebSocInfo.
 */
package com.velrerel.dronecontrolsys.bean;

/**
 * Message received over the WebSocket; content is JSON text.
 */
public class WebSocketMessage {
    public int type;
    public String content;
}
