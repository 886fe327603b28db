/*
 * Holds one real-time weather reading as thirteen public fields. Each field has its own nested
 * type, and every nested type carries a Key label, a Value, an IconUrl and a Condition flag. The
 * types differ only in their Value: most hold strings, HourRainfall and WindSpeed hold doubles,
 * WindGrade holds an int and Suit4FlyCond holds a boolean. Temperature also adds numeric MinValue
 * and MaxValue fields. No code here checks or derives values, so the fields hold whatever was set.
 */
package com.velrerel.dronecontrolsys.bean;

public class MRealWeatherModel {

    /**
     * Each field shares its name with its nested type. Where the bare name could mean either one,
     * Java reads it as the field, so qualify the type as MRealWeatherModel.Time when the type is
     * meant.
     */
    public Time Time;

    public Weather Weather;

    public Temperature Temperature;

    public Humidity Humidity;

    public HourRainfall HourRainfall;

    public WindDirection WindDirection;

    public WindSpeed WindSpeed;

    public WindGrade WindGrade;

    public Pressure Pressure;

    public SunRise SunRise;

    public SunSet SunSet;

    public Suit4FlyDesc Suit4FlyDesc;

    public Suit4FlyCond Suit4FlyCond;


    public static class Time {
        public String Key;
        public String Value;
        public String IconUrl;
        public boolean Condition;
    }

    public static class Weather {
        public String Key;
        public String Value;
        public String IconUrl;
        public boolean Condition;
    }

    /**
     * Temperature keeps numeric bounds beside a text Value, and nothing here keeps the three
     * consistent.
     */
    public static class Temperature {
        public String Key;
        public double MinValue;
        public double MaxValue;
        public String Value;
        public String IconUrl;
        public boolean Condition;
    }

    public static class Humidity {
        public String Key;
        public String Value;
        public String IconUrl;
        public boolean Condition;
    }

    /**
     * HourRainfall is a double, so an unset reading defaults to 0.0 rather than null.
     */
    public static class HourRainfall {
        public String Key;
        public double Value;
        public String IconUrl;
        public boolean Condition;
    }

    public static class WindDirection {
        public String Key;
        public String Value;
        public String IconUrl;
        public boolean Condition;
    }

    public static class WindSpeed {
        public String Key;
        public double Value;
        public String IconUrl;
        public boolean Condition;
    }

    /**
     * WindGrade is an int, so an unset grade reads as 0.
     */
    public static class WindGrade {
        public String Key;
        public int Value;
        public String IconUrl;
        public boolean Condition;
    }

    public static class Pressure {
        public String Key;
        public String Value;
        public String IconUrl;
        public boolean Condition;
    }

    public static class SunRise {
        public String Key;
        public String Value;
        public String IconUrl;
        public boolean Condition;
    }

    public static class SunSet {
        public String Key;
        public String Value;
        public String IconUrl;
        public boolean Condition;
    }


    public static class Suit4FlyDesc {
        public String Key;
        public String Value;
        public String IconUrl;
        public boolean Condition;
    }

    /**
     * Suit4FlyCond is the only item whose Value is a boolean, and it defaults to false.
     */
    public static class Suit4FlyCond {
        public String Key;
        public boolean Value;
        public String IconUrl;
        public boolean Condition;
    }
}
