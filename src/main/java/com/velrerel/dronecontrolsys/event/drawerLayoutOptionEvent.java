/*
 * Carries two strings, whether to open the side drawer and which option to preselect, set by the
 * constructor and read through the getters.
 */
package com.velrerel.dronecontrolsys.event;

public class drawerLayoutOptionEvent {

    /**
     * openDrawer 是否打开侧滑
     * drawerOption 打开选择的默认哪一个
     */
    private String openDrawer;

    private String drawerOption;

    public String getOpenDrawer() {
        return openDrawer;
    }

    public void setOpenDrawer(String openDrawer) {
        this.openDrawer = openDrawer;
    }

    public String getDrawerOption() {
        return drawerOption;
    }

    public void setDrawerOption(String drawerOption) {
        this.drawerOption = drawerOption;
    }

    /**
     * openDrawer is text rather than a boolean, so whatever string the caller passes is kept
     * exactly as given.
     */
    public drawerLayoutOptionEvent(String openDrawer, String drawerOption) {
        this.openDrawer = openDrawer;
        this.drawerOption = drawerOption;
    }

    @Override
    public String toString() {
        // Both values are single-quoted; "true" and "1" give
        // drawerLayoutOptionEvent{openDrawer='true', drawerOption='1'}.
        return "drawerLayoutOptionEvent{" +
                "openDrawer='" + openDrawer + '\'' +
                ", drawerOption='" + drawerOption + '\'' +
                '}';
    }
}
