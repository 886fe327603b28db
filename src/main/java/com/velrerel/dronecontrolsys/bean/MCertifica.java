/*
 * A remark and its creation time, both kept as server text.
 */
package com.velrerel.dronecontrolsys.bean;

public class MCertifica {
    public String Remark;
    public String CreateTime;
}
