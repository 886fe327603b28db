/*
 * Outgoing socket message with a text type; the incoming WebSocketMessage uses an int type
 * instead.
 */
package com.velrerel.dronecontrolsys.bean;

/**
 * Message sent over the WebSocket; content is JSON text.
 */
public class MWebSocInfo {
    public String type;
    public String content;
}
