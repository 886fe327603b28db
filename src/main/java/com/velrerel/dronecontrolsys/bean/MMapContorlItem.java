/*
 * One toggle of the map control list: display name, contorlKey, icon resource id and checked
 * state. The fields are public but also have setters. Only check has a getter, so list code reads
 * it through isCheck and flips it with setCheck.
 */
package com.velrerel.dronecontrolsys.bean;

public class MMapContorlItem {
    public String name;
    public String contorlKey;
    public int iconId;
    public boolean check;
    
    public void setName(String name) {
        this.name = name;
    }
    
    public void setContorlKey(String contorlKey) {
        this.contorlKey = contorlKey;
    }
    
    public void setIconId(int iconId) {
        this.iconId = iconId;
    }
    
    public boolean isCheck() {
        return check;
    }
    
    public void setCheck(boolean check) {
        this.check = check;
    }
}
