/*
 * A Key/Value string pair with an integer Type, reached through plain accessors that store and
 * return fields unchanged. Type reads as 0 until it is set.
 */
package com.velrerel.dronecontrolsys.bean;

public class MRegionEntity {

    private String Key;
    private String Value;
    private int Type;

    public String getKey() {
        return Key;
    }

    public String getValue() {
        return Value;
    }

    public int getType() {
        return Type;
    }

    public void setKey(String Key) {
        this.Key = Key;
    }

    public void setValue(String Value) {
        this.Value = Value;
    }

    public void setType(int Type) {
        this.Type = Type;
    }
}
