/*
 * A UAV model: manufacturer, model number and image url. It is Serializable so it can travel
 * inside serialized objects.
 */
package com.velrerel.dronecontrolsys.bean;

import java.io.Serializable;

public class MUavTypeInfo implements Serializable {
    public String Manufacturer;
    public String UavModelNumber;
    public String UavImageUrl;
}
