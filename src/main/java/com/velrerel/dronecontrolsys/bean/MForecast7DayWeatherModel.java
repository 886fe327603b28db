/*
 * Describes one day of a seven-day forecast as eight fixed slots (time, weather, temperature,
 * humidity, wind direction, wind grade and two flight-suitability entries), each a small nested
 * object with a Condition flag, a Key label, a Value and an icon URL. Every class here is
 * Serializable, so the whole tree can be written out as one unit; adding a nested field whose type
 * is not Serializable would make that fail.
 */
package com.velrerel.dronecontrolsys.bean;

import java.io.Serializable;

public class MForecast7DayWeatherModel implements Serializable{

    public Time Time;
    public Weather Weather;
    public Temperature Temperature;
    public Humidity Humidity;
    public WindDirection WindDirection;
    public WindGrade WindGrade;
    public Suit4FlyDesc Suit4FlyDesc;
    public Suit4FlyCond Suit4FlyCond;

    public static class Time implements Serializable {
        public boolean Condition;
        public String Key;
        public String Value;
        public String IconUrl;
    }

    public static class Weather implements Serializable {
        public boolean Condition;
        public String Key;
        public String Value;
        public String IconUrl;
    }

    /**
     * Besides the text Value, Temperature carries MaxValue and MinValue as doubles, so a range can
     * be compared without parsing text.
     */
    public static class Temperature implements Serializable {
        public boolean Condition;
        public String Key;
        public String Value;
        public double MaxValue;
        public double MinValue;
        public String IconUrl;
    }

    public static class Humidity implements Serializable {
        public boolean Condition;
        public String Key;
        public String Value;
        public String IconUrl;
    }

    public static class WindDirection implements Serializable {
        public boolean Condition;
        public String Key;
        public String Value;
        public String IconUrl;
    }

    /**
     * WindGrade's Value is a double rather than a String, unlike most sibling slots.
     */
    public static class WindGrade implements Serializable {
        public boolean Condition;
        public String Key;
        public double Value;
        public String IconUrl;
    }

    public static class Suit4FlyDesc implements Serializable {
        public boolean Condition;
        public String Key;
        public String Value;
        public String IconUrl;
    }

    /**
     * Here Value is a boolean, the one slot whose value is a yes or no answer rather than text or
     * a number.
     */
    public static class Suit4FlyCond implements Serializable {
        public boolean Condition;
        public String Key;
        public boolean Value;
        public String IconUrl;
    }

}
