/*
 * The result of checking a zone: its id and name, whether it is open, whether an application can
 * be made for it, and a count. The fields are private and reached through accessors that store and
 * return values unchanged.
 */
package com.velrerel.dronecontrolsys.bean;

public class ZoneCheckBean {

    private String ZoneId;
    private String ZoneName;
    private boolean IsOpen;
    private boolean IsCanApply;
    /**
     * Count is an int and reads 0 until set.
     */
    private int Count;

    public String getZoneId() {
        return ZoneId;
    }

    public void setZoneId(String ZoneId) {
        this.ZoneId = ZoneId;
    }

    public String getZoneName() {
        return ZoneName;
    }

    public void setZoneName(String ZoneName) {
        this.ZoneName = ZoneName;
    }

    /**
     * The field's own prefix is kept, giving isIsOpen. JavaBean introspection therefore sees a
     * property named isOpen, not open.
     */
    public boolean isIsOpen() {
        return IsOpen;
    }

    public void setIsOpen(boolean IsOpen) {
        this.IsOpen = IsOpen;
    }

    /**
     * The same naming yields isIsCanApply and a JavaBean property named isCanApply.
     */
    public boolean isIsCanApply() {
        return IsCanApply;
    }

    public void setIsCanApply(boolean IsCanApply) {
        this.IsCanApply = IsCanApply;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int Count) {
        this.Count = Count;
    }
}
