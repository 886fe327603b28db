/*
 * Holds a feature laid out like a GeoJSON Feature, with a geometry, a properties object and a type
 * string, each with a plain getter and setter.
 */
package com.velrerel.dronecontrolsys.bean;

public class FlyPlanPersonFeatures {

    private FlyPlanPersonGeometry geometry;
    private FlyPlanPersonProperties properties;
    private String type;

    public FlyPlanPersonGeometry getGeometry() {
        return geometry;
    }

    public void setGeometry(FlyPlanPersonGeometry geometry) {
        this.geometry = geometry;
    }

    public FlyPlanPersonProperties getProperties() {
        return properties;
    }

    public void setProperties(FlyPlanPersonProperties properties) {
        this.properties = properties;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Builds the text from the toString of geometry and properties, so a field that was never set
     * shows as null; for example, an empty instance prints FlyPlanPersonFeatures{geometry=null,
     * properties=null, type='null'}.
     */
    @Override
    public String toString() {
        return "FlyPlanPersonFeatures{" +
                "geometry=" + geometry +
                ", properties=" + properties +
                ", type='" + type + '\'' +
                '}';
    }
}
