/*
 * Every forecast field is a small nested type holding a Key label and its Value, mirroring the
 * server JSON so a parser can fill it by name. Weather adds an icon url, Temperature adds a
 * Condition flag and max and min values, and WindGrade adds a Condition flag. Suit4FlyCond carries
 * a boolean Value instead of text, so it is read as true or false, not shown as a string.
 */
package com.velrerel.dronecontrolsys.bean;

/**
 * Forecast of one time slot (3 h or one day of the 15-day list).
 */
public class MForecastPer3HourWeatherModel {
    public Time Time;
    public Weather Weather;
    public Temperature Temperature;
    public WindDirection WindDirection;
    public WindGrade WindGrade;
    public Suit4FlyCond Suit4FlyCond;
    
    public static class Time {
        public String Key;
        public String Value;
    }
    
    public static class Weather {
        public String Key;
        public String Value;
        public String IconUrl;
    }
    
    public static class Temperature {
        public String Key;
        public String Value;
        public boolean Condition;
        public double MaxValue;
        public double MinValue;
    }
    
    public static class WindDirection {
        public String Key;
        public String Value;
    }
    
    public static class WindGrade {
        public String Key;
        public String Value;
        public boolean Condition;
    }
    
    public static class Suit4FlyCond {
        public String Key;
        public boolean Value;
    }
}
