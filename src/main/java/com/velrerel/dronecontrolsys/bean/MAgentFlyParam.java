package com.velrerel.dronecontrolsys.bean;

import com.velrerel.dronecontrolsys.util.CoordTransform;
import com.velrerel.dronecontrolsys.util.NumberUtils;

public class MAgentFlyParam {

    /// <summary>
    /// 飞行ID(数据库自增）
    /// </summary>
    public int id;

    /// <summary>
    /// 飞行ID
    /// </summary>
    public String FlyID;

    /// <summary>
    /// 飞行器编号
    /// </summary>
    public String DataSource;

    /// <summary>
    /// 飞行器类型
    /// </summary>
    public int FlyDataType;

    /// <summary>
    /// 是否属于自己的飞机
    /// </summary>
    public boolean IsOwn;

    /// <summary>
    /// 纬度
    /// </summary>
    public double Lat;

    /// <summary>
    /// 经度
    /// </summary>
    public double Lon;

    /// <summary>
    /// 高度
    /// </summary>
    public double Alt;

    /// <summary>
    /// 航向
    /// </summary>
    public double Direction;

    /// <summary>
    /// 速度
    /// </summary>
    public double Speed;

    public double Height;

    /// <summary>
    /// 记录时间
    /// </summary>
    public String Time;

    /// <summary>
    /// 飞行类型
    /// </summary>
    public String FType;

    /**
     * Returns text rather than the double field. Returns null if rounding throws
     * NumberFormatException. The Alt field itself keeps full precision.
     */
    public String getAlt() {
        String result = null;
        try {
            double height = NumberUtils.roundToScale(Alt, 1).doubleValue();
            result = height + "";
        }catch (NumberFormatException e) {
            return null;
        }

        return result;
    }

    public String getSpeed() {
        String result = null;
        try {
            double speed = NumberUtils.roundToScale(Speed, 1).doubleValue();
            result = speed + "";
        }catch (NumberFormatException e) {
            return null;
        }

        return result;
    }

    /**
     * Unlike Alt and Speed, Direction is not rounded. Concatenation renders a whole value such as
     * 90 as "90.0".
     */
    public String getDirection() {
        String result = Direction + "";

        return result;
    }
    /**
     * 获取纬度
     */
    public double getLat() {
        // Converts on every call, and the Lat and Lon fields keep the raw WGS-84 values. The
        // transform takes (lon, lat): index 1 is latitude and index 0 is longitude.
        return CoordTransform.wgs84ToGcj02(Lon, Lat)[1];
    }
    /**
     * 获取经度
     */
    public double getLon() {
        return CoordTransform.wgs84ToGcj02(Lon, Lat)[0];
    }
}
