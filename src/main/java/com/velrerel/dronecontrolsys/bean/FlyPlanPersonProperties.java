/*
 * Display options for a plan feature: three visibility flags, for the dash line, the whole feature
 * and its name, plus a line width and a radius. All of them have plain accessors and are printed
 * by toString.
 */
package com.velrerel.dronecontrolsys.bean;

public class FlyPlanPersonProperties {

    private boolean isDashLineHidden;
    private boolean isHidden;
    private boolean isNameHidden;
    /**
     * lineWidth and radius are doubles that default to 0.0; no range is enforced, so negative
     * values are accepted as given.
     */
    private double lineWidth;
    private double radius;

    public boolean isDashLineHidden() {
        return isDashLineHidden;
    }

    public void setDashLineHidden(boolean dashLineHidden) {
        isDashLineHidden = dashLineHidden;
    }

    public boolean isHidden() {
        return isHidden;
    }

    public void setHidden(boolean hidden) {
        isHidden = hidden;
    }

    public boolean isNameHidden() {
        return isNameHidden;
    }

    public void setNameHidden(boolean nameHidden) {
        isNameHidden = nameHidden;
    }

    public double getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(double lineWidth) {
        this.lineWidth = lineWidth;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    /**
     * Lists every field in declaration order; a fresh instance prints
     * FlyPlanPersonProperties{isDashLineHidden=false, isHidden=false, isNameHidden=false,
     * lineWidth=0.0, radius=0.0}.
     */
    @Override
    public String toString() {
        return "FlyPlanPersonProperties{" +
                "isDashLineHidden=" + isDashLineHidden +
                ", isHidden=" + isHidden +
                ", isNameHidden=" + isNameHidden +
                ", lineWidth=" + lineWidth +
                ", radius=" + radius +
                '}';
    }
}
