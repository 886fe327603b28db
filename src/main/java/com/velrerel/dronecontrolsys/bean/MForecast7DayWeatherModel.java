package com.velrerel.dronecontrolsys.bean;

import java.io.Serializable;

public class MForecast7DayWeatherModel implements Serializable{

    /**
     * Every part shares Condition, Key and IconUrl, but Value differs: a String in most parts, a
     * double in WindGrade and a boolean in Suit4FlyCond.
     */
    public Time Time;
    public Weather Weather;
    public Temperature Temperature;
    public Humidity Humidity;
    public WindDirection WindDirection;
    public WindGrade WindGrade;
    public Suit4FlyDesc Suit4FlyDesc;
    public Suit4FlyCond Suit4FlyCond;

    public static class Time {
        public boolean Condition;
        public String Key;
        public String Value;
        public String IconUrl;
    }

    public static class Weather {
        public boolean Condition;
        public String Key;
        public String Value;
        public String IconUrl;
    }

    public static class Temperature {
        public boolean Condition;
        public String Key;
        public String Value;
        /**
         * Numeric bounds are kept beside the text Value, and both default to 0 when not set.
         */
        public double MaxValue;
        public double MinValue;
        public String IconUrl;
    }

    public static class Humidity {
        public boolean Condition;
        public String Key;
        public String Value;
        public String IconUrl;
    }

    public static class WindDirection {
        public boolean Condition;
        public String Key;
        public String Value;
        public String IconUrl;
    }

    public static class WindGrade {
        public boolean Condition;
        public String Key;
        public double Value;
        public String IconUrl;
    }

    public static class Suit4FlyDesc {
        public boolean Condition;
        public String Key;
        public String Value;
        public String IconUrl;
    }

    public static class Suit4FlyCond {
        public boolean Condition;
        public String Key;
        /**
         * A boolean here, unlike the text Value of Suit4FlyDesc.
         */
        public boolean Value;
        public String IconUrl;
    }

}
