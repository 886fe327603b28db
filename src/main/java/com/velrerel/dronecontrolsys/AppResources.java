/*
 * Exposes the WeatherLineView attribute index array under a shorter alias for widget code.
 */
package com.velrerel.dronecontrolsys;

/**
 * 应用资源的别名
 */
public final class AppResources {

    public static final class Styleable {
        /** index 0 文字大小, 1 标签偏移, 2 线宽, 3 点半径 */
        public static final int[] WeatherLineView = R.styleable.WeatherLineView;
    }
}
