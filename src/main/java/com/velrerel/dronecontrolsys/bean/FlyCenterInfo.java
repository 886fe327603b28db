/*
 * A fly centre from the server. isSelect holds local selection state, and toString returns the
 * name so list widgets can show the object directly.
 */
package com.velrerel.dronecontrolsys.bean;

public class FlyCenterInfo {
    public String FlyCenterId;
    public String FlyCenterName;
    public boolean isSelect;
    
    public void setSelect(boolean select) {
        isSelect = select;
    }
    
    @Override
    public String toString() {
        return FlyCenterName;
    }
}
