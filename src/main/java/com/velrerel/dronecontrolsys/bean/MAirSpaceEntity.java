/*
 * Describes one airspace shape by an integer graphics type code, a radius, a centre point and a
 * list of outline points; the getters and setters pass values through unchanged.
 */
package com.velrerel.dronecontrolsys.bean;

import java.util.ArrayList;

public class MAirSpaceEntity {

    public int GraphicsType; //图形类型

    public double Radius;

    public MCenterPoint CenterPoint;

    /**
     * The points are MAirSearchGeoEntity objects, so reading X or Y through their getters gives
     * converted coordinates, while the public fields give the stored ones.
     */
    public ArrayList<MAirSearchGeoEntity> Coordinates;

    public int getGraphicsType() {
        return GraphicsType;
    }

    public void setGraphicsType(int graphicsType) {
        GraphicsType = graphicsType;
    }

    public double getRadius() {
        return Radius;
    }

    public void setRadius(double radius) {
        Radius = radius;
    }

    public MCenterPoint getCenterPoint() {
        return CenterPoint;
    }

    public void setCenterPoint(MCenterPoint centerPoint) {
        CenterPoint = centerPoint;
    }

    public ArrayList<MAirSearchGeoEntity> getCoordinates() {
        return Coordinates;
    }

    public void setCoordinates(ArrayList<MAirSearchGeoEntity> coordinates) {
        Coordinates = coordinates;
    }
}
