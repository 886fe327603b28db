/*
 * Parses, formats and compares date-time text in several fixed layouts, and turns durations into
 * Chinese unit text. Most methods create a new SimpleDateFormat per call, mostly with Locale.CHINA
 * and the device's default time zone. The compare methods parse through parseDateMinute or
 * parseTime and return an int code instead of throwing. The convert methods parse with one fixed
 * input layout through parseDateWithPattern and reformat with the caller's pattern. The only
 * shared state is the static dateTimeFormat, read by formatTimeDifference through parseMillis.
 */
package com.velrerel.dronecontrolsys.util;

import android.text.TextUtils;
import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    /**
     * Formatter for the "yyyy-MM-dd HH:mm:ss" layout with the default locale and zone;
     * formatTimeDifference is the only reader, through parseMillis.
     */
    private static final DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


    /**
     * Compares at minute precision, so equal minutes give 0. DateFormat.parse(String) need not
     * consume the whole text, so trailing seconds such as ":30" are not read.
     */
    public static int compareDateTime(String date1, String date2) {
        int ret = 1; // 1: date1 < date2; 0: otherwise; -1: parse error
        try {
            long expiredTime = parseDateMinute(date1).getTime();
            long starTime = parseDateMinute(date2).getTime();
            if (expiredTime >= starTime) {
                ret = 0;
            }
        } catch (ParseException e) {
            ret = -1;
            Log.i("wan_time", "compareTime: "+e.getMessage());
            e.printStackTrace();
        }
        return ret;
    }


    /**
     * Differs from compareDateTime only on equal minutes: two identical "… 10:00" strings give 1
     * here but 0 there.
     */
    public static int compareDateTimeStrict(String date1, String date2) {
        int ret = 1; // 1: date1 <= date2; 0: otherwise; -1: parse error
        try {
            long expiredTime = parseDateMinute(date1).getTime();
            long starTime = parseDateMinute(date2).getTime();
            if (expiredTime > starTime) {
                ret = 0;
            }
        } catch (ParseException e) {
            ret = -1;
            Log.i("wan_time", "compareTime: "+e.getMessage());
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Both "HH:mm" values parse onto the same base day, so there is no wrap past midnight: "23:30"
     * against "00:15" gives 0 because 23:30 counts as later. Parse failures are not logged here.
     */
    public static int compareTime(String time1, String time2) {
        int ret = 1; // 1: time1 < time2; 0: otherwise; -1: parse error
        try {
            long expiredTime = parseTime(time1).getTime();
            long starTime = parseTime(time2).getTime();
            if (expiredTime >= starTime) {
                ret = 0;
            }
        } catch (ParseException e) {
            ret = -1;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns null for a null date or an empty pattern instead of throwing.
     */
    public static String formatDate(Date date, String pattern) {
        if (TextUtils.isEmpty(pattern) || date == null) {
            return null;
        }
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.CHINA);
        return formatter.format(date);
    }

    public static String getCurrentDateTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return formatter.format(new Date());
    }

    public static String getCurrentDateMinute() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        return formatter.format(new Date());
    }

    public static String getCurrentDate() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return formatter.format(new Date());
    }

    /**
     * Subtracts a fixed 604,800,000 ms (7×24×60×60×1000, which fits in an int) from now, not a
     * calendar week, and formats local time with a literal T and no zone offset.
     */
    public static String getWeekAgoIsoTime() {
        long weekTime = 7 * 24 * 60 * 60 * 1000;
        long time = System.currentTimeMillis();
        Date date = new Date(time - weekTime);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.CHINA);
        return formatter.format(date);
    }

    public static String getCurrentIsoTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.CHINA);
        return formatter.format(new Date());
    }

    public static String getCurrentTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
        return formatter.format(new Date());
    }

    public static String getCurrentHourMinute() {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.CHINA);
        return formatter.format(new Date());
    }

    /**
     * GMT stops the local zone offset being added, so a millisecond count prints as elapsed clock
     * time: 3,725,000 gives "01:02:05". Counts of a day or more wrap, so 90,000,000 (25 hours)
     * gives "01:00:00".
     */
    public static String formatMillisAsTime(long millis){
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        return formatter.format(new Date(millis));
    }

    /**
     * Shifts minute-precision text by delta minutes; a negative delta moves it back. For example,
     * "… 23:50" with delta 20 becomes the next day at "00:10".
     */
    public static String addMinutes(String dateTime, int delta) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        Date date = null;
        try {
            date = formatter.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long time = date.getTime();
        // The 60L literal makes the product long before it is multiplied further, so a large delta
        // cannot overflow int arithmetic.
        long delayTime = delta * 60L * 1000;
        time += delayTime;
        Date delayDate = new Date(time);
        SimpleDateFormat delayFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        return delayFormatter.format(delayDate);
    }

    /**
     * The input must use the layout with a literal T. Null text or an empty pattern returns null,
     * and a parse error propagates to the caller.
     */
    public static String convertIsoDateTo(String dateTime, String pattern) throws ParseException {
        if (TextUtils.isEmpty(pattern) || dateTime == null) {
            return null;
        }
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.CHINA);
        return formatter.format(parseDateWithPattern(dateTime, "yyyy-MM-dd'T'HH:mm:ss"));
    }

    public static String convertDateTimeTo(String dateTime, String pattern) throws ParseException {
        if (TextUtils.isEmpty(pattern) || dateTime == null) {
            return null;
        }
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.CHINA);
        return formatter.format(parseDateWithPattern(dateTime, "yyyy-MM-dd HH:mm:ss"));
    }

    public static String convertDateTo(String dateTime, String pattern) throws ParseException {
        if (TextUtils.isEmpty(pattern) || dateTime == null) {
            return null;
        }
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.CHINA);
        return formatter.format(parseDateWithPattern(dateTime, "yyyy-MM-dd"));
    }

    /**
     * The compact input layout has no separator between the day and the hour, e.g. "yyyy-MM-dd"
     * text followed directly by "08:30:00".
     */
    public static String convertCompactDateTimeTo(String dateTime, String pattern) throws
            ParseException {
        if (TextUtils.isEmpty(pattern) || dateTime == null) {
            return null;
        }
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.CHINA);
        return formatter.format(parseDateWithPattern(dateTime, "yyyy-MM-ddHH:mm:ss"));
    }

    /**
     * With no date fields, the resulting Date falls on the epoch day in the default zone, so only
     * comparisons between such values mean anything.
     */
    public static Date parseTime(String time) throws ParseException {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.CHINA);
        return formatter.parse(time);
    }

    public static Date parseDateMinute(String dateMinute) throws ParseException {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        return formatter.parse(dateMinute);
    }

    public static Date parseDateTime(String dateTime) throws ParseException {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return formatter.parse(dateTime);
    }

    public static Date parseDate(String date) throws ParseException {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return formatter.parse(date);
    }

    /**
     * Parse errors are only printed; the weekday label comes from Calendar.DAY_OF_WEEK, and the
     * label array starts at Sunday.
     */
    public static String getWeekdayName(String date) {
        SimpleDateFormat DateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String[] mWeekdayNames = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        Calendar mCalendar = Calendar.getInstance();
        try {
            mCalendar.setTime(DateFormat.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives array index 0
        // to 6.
        int i = mCalendar.get(Calendar.DAY_OF_WEEK) - 1;
        return i < 0 ? mWeekdayNames[0] : mWeekdayNames[i];
    }

    public static Date parseDateWithPattern(String dataTime, String pattern) throws ParseException {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.CHINA);
        return formatter.parse(dataTime);
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getCurrentMonth() {
        // 月份从 0 开始
        return Calendar.getInstance().get(Calendar.MONTH);
    }

    /**
     * Returns the raw 1 (Sunday) to 7 (Saturday) value, not the 0-based index used by
     * getWeekdayName.
     */
    public static int getCurrentWeekday() {
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    }

    public static int getCurrentDayOfMonth() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public static int getCurrentHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static int getCurrentMinute() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    public static Date getNow() {
        return new Date();
    }

    public static long getCurrentMillis() {
        return new Date().getTime();
    }

    /**
     * The duration is in seconds, and each part is truncated. Zero parts are left out: 3725.9
     * gives "1小时2分钟5秒" and 3600 gives "1小时". Anything under one second leaves the builder empty.
     */
    public static String formatDuration(double duration) {
        StringBuilder sb = new StringBuilder();
        int hours = hoursPart(duration);
        int minutes = minutesPart(duration);
        int seconds = secondsPart(duration);
        if (hours != 0) {
            sb.append(hours);
            sb.append("小时");
        }
        if (minutes != 0) {
            sb.append(minutes);
            sb.append("分钟");
        }
        if (seconds != 0) {
            sb.append(seconds);
            sb.append("秒");
        }
        String str = sb.toString();
        // If every part was zero, "~" is returned instead of an empty string.
        if (TextUtils.isEmpty(str)) {
            sb.append("~");
        }
        return sb.toString();
    }

    /**
     * Seconds are computed but never appended, so 3659 gives "1小时1分钟" and anything under 60
     * seconds gives "~".
     */
    public static String formatDurationShort(double duration) {
        StringBuilder sb = new StringBuilder();
        int hours = hoursPart(duration);
        int minutes = minutesPart(duration);
        int seconds = secondsPart(duration);
        if (hours != 0) {
            sb.append(hours);
            sb.append("小时");
        }
        if (minutes != 0) {
            sb.append(minutes);
            sb.append("分钟");
        }
        String str = sb.toString();
        if (TextUtils.isEmpty(str)) {
            sb.append("~");
        }
        return sb.toString();
    }

    /**
     * dateTo - dateFrom
     */
    public static long diffMillis(String dateTo, String dateFrom) throws ParseException {
        // Uses the default locale. The result is positive when dateTo is later, and parse errors
        // propagate.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date1 = formatter.parse(dateTo);
        Date date2 = formatter.parse(dateFrom);
        return date1.getTime() - date2.getTime();
    }

    /**
     * Returns -1L on a parse failure instead of throwing.
     */
    public static long parseMillis(String dateTime, DateFormat dateFormat) {
        Date date = null;
        try {
            date = dateFormat.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return -1L;
        }
        return date.getTime();
    }

    /**
     * The absolute difference makes argument order irrelevant. For "… 10:00:00" and "… 11:30:05"
     * with maxUnits 3, 5,405,000 ms becomes "1小时30分钟": the days slot counts toward the three, so
     * the 5 seconds are dropped.
     */
    public static String formatTimeDifference(String timeAfter, String timeBefore, int maxUnits) {
        long timeAfterMillis = parseMillis(timeAfter, dateTimeFormat);
        long timeBeforeMillis = parseMillis(timeBefore, dateTimeFormat);
        long millisDiff = Math.abs(timeAfterMillis - timeBeforeMillis);
        String result = formatElapsed(millisDiff, maxUnits);
        return result;
    }

    /**
     * Returns null for a negative elapsed value or maxUnits of 0 or less, and maxUnits is capped
     * at 5. Zero elapsed gives "0" plus the smallest allowed unit, so maxUnits 4 gives "0秒".
     */
    private static String formatElapsed(long elapsed, int maxUnits) {
        if (elapsed < 0 || maxUnits <= 0) {
            return null;
        }
        // One day is 86,400,000 ms, well within int range.
        final int MILLISECONDS_PER_DAY = 24 * 60 * 60 * 1000;
        final int MILLISECONDS_PER_HOUR = 60 * 60 * 1000;
        final int MILLISECONDS_PER_MINUTE = 60 * 1000;
        final int MILLISECONDS_PER_SECOND = 1000;
        maxUnits = Math.min(maxUnits, 5);
        String[] units = {"天", "小时", "分钟", "秒", "毫秒"};
        if (elapsed == 0) {
            return "0" + units[maxUnits - 1];
        }
        StringBuilder result = new StringBuilder();

        int[] unitValues = {MILLISECONDS_PER_DAY, MILLISECONDS_PER_HOUR,
                MILLISECONDS_PER_MINUTE, MILLISECONDS_PER_SECOND, 1};

        // Walks fixed unit slots from days downward, taking the whole count of each unit and
        // carrying the remainder. Whatever is below the last allowed unit is truncated, so 500 ms
        // with maxUnits 4 yields an empty string.
        for (int i = 0; i < maxUnits; i++) {
            if (elapsed >= unitValues[i]) {
                long value = elapsed / unitValues[i];
                elapsed -= value * unitValues[i];
                result.append(value);
                result.append(units[i]);
            }
        }
        return result.toString();
    }

    public static boolean isSameDayByText(String dateText, String dateText2) {
        Date date = null;
        Date date2 = null;
        try {
            // Both strings are read at minute precision; only the calendar day matters afterwards.
            date = parseDateWithPattern(dateText, "yyyy-MM-dd HH:mm");
            date2 = parseDateWithPattern(dateText2, "yyyy-MM-dd HH:mm");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isSameCalendarDay(date, date2);
    }

    /**
     * Compares year, month and day of month in the default time zone; each check only runs if the
     * one before matched.
     */
    private static boolean isSameCalendarDay(Date date, Date date2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        boolean sameYear = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
        boolean sameMonth = sameYear && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);
        boolean sameDay = sameMonth && cal1.get(Calendar.DAY_OF_MONTH) == cal2
                    .get(Calendar.DAY_OF_MONTH);
        return sameDay;
    }

    private static int hoursPart(double seconds) {
        // The cast truncates toward zero: 3725 seconds gives 1.
        int hours = (int) (seconds / 3600);
        return hours;
    }

    private static int minutesPart(double seconds) {
        // The remainder within the hour, divided by 60: 3725 % 3600 = 125, giving 2.
        int minutes = (int) (seconds % 3600 / 60);
        return minutes;
    }

    private static int secondsPart(double seconds) {
        // 3725 % 60 = 5.
        int secs = (int) (seconds % 60);
        return secs;
    }

}
