package com.velrerel.dronecontrolsys.res;

/**
 * 自定义控件的属性数组（指向 R.styleable）
 */
public final class Styleable {

    /** index 0: rpColor */
    public static final int[] RedPoint = com.velrerel.dronecontrolsys.R.styleable.RedPoint;
}
