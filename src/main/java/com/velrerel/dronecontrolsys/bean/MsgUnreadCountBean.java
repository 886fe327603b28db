/*
 * Unread message counts for the Person, System and Limit categories plus a Total. The fields are
 * public and also exposed through plain getters and setters. Nothing here computes Total from the
 * other three counts, so it holds only what was set.
 */
package com.velrerel.dronecontrolsys.bean;

public class MsgUnreadCountBean {

    public int Person;
    public int System;
    public int Limit;
    public int Total;

    public int getPerson() {
        return Person;
    }

    public void setPerson(int Person) {
        this.Person = Person;
    }

    public int getSystem() {
        return System;
    }

    public void setSystem(int System) {
        this.System = System;
    }

    public int getLimit() {
        return Limit;
    }

    public void setLimit(int Limit) {
        this.Limit = Limit;
    }

    public int getTotal() {
        return Total;
    }

    public void setTotal(int Total) {
        this.Total = Total;
    }
}
