/*
 * Holds a slide-allowed flag and a Rect, both set by the constructor; the fields have package
 * access, so code in other packages goes through the accessors.
 */
package com.velrerel.dronecontrolsys.event;

import android.graphics.Rect;

public class WeatherSlideEvent {

    boolean isCanSlide;
    Rect rect;

    public boolean isCanSlide() {
        return isCanSlide;
    }

    public void setCanSlide(boolean canSlide) {
        isCanSlide = canSlide;
    }

    public Rect getRect() {
        return rect;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }

    public WeatherSlideEvent(boolean isCanSlide, Rect rect) {
        this.isCanSlide = isCanSlide;
        this.rect = rect;
    }
}
