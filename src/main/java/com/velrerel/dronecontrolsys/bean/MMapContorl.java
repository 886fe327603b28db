/*
 * Groups a list of MMapContorlItem entries under one type string; the fields are public and also
 * reachable through getters and setters that keep the same spelling.
 */
package com.velrerel.dronecontrolsys.bean;

import java.util.ArrayList;

public class MMapContorl {
    public String contorlTpye;
    public ArrayList<MMapContorlItem> items;

    public String getContorlTpye() {
        return contorlTpye;
    }

    public void setContorlTpye(String contorlTpye) {
        this.contorlTpye = contorlTpye;
    }

    public ArrayList<MMapContorlItem> getItems() {
        return items;
    }

    /**
     * The list is stored by reference, so later changes to the caller's list show through here.
     */
    public void setItems(ArrayList<MMapContorlItem> items) {
        this.items = items;
    }
}
