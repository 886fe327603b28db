/*
 * Stateless helpers for number formatting and rounding, regex checks of digit strings and phone
 * numbers, and simple aggregates over arrays and bitmap lists.
 */
package com.velrerel.dronecontrolsys.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumberUtils {

  private static final String TAG = "UNumberUtil";

  /**
   * Builds "#0" plus decimalDigits zeros, so 2 gives "#0.00": 3.14159 prints "3.14" and 5 prints
   * "5.00". Rounding is HALF_EVEN, and the decimal separator follows the default locale.
   */
  public static String formatDecimal(double value, int decimalDigits) {
    String pattern = "#0";
    if (decimalDigits > 0) {
      pattern += ".";
      for (int i = 0; i < decimalDigits; i++) {
        pattern += String.valueOf(0);
      }
    }
    DecimalFormat df = new DecimalFormat(pattern);
    return df.format(value);
  }

  public static boolean isDigitsOnly(String letter) {
    if (TextUtils.isEmpty(letter)) {
      return false;
    }
    // matches() requires the whole string to be ASCII digits; the empty string was rejected above.
    Pattern p = Pattern.compile("[0-9]*");
    Matcher m = p.matcher(letter);
    return m.matches();
  }

  public static double average(Double[] is) {
    double result = 0;
    // A null or empty array returns 0.
    if (is != null && is.length > 0) {
      for (Double num : is) {
        result += num;
      }
      result = result / is.length;
    }
    return result;
  }

  public static boolean isPhoneNumber(String number) {
    if (TextUtils.isEmpty(number)) {
      return false;
    }
    // Exactly 11 digits: the first is 1, and the second is 1–5 or 7–9.
    Pattern p = Pattern.compile("[1][12345789]\\d{9}");
    Matcher m = p.matcher(number);
    return m.matches();
  }

  public static BigDecimal roundToScale(double num, int scale) {
    // new BigDecimal(double) keeps the exact binary value, so HALF_DOWN acts only on true ties:
    // 2.675 is stored slightly below that value and rounds to 2.67 at scale 2.
    return new BigDecimal(num).setScale(scale,BigDecimal.ROUND_HALF_DOWN);
  }

  public static boolean isTelephoneNumber(String number) {
    Pattern p1 = Pattern.compile("^[0][1-9]{2,3}-[0-9]{5,10}$");
    Pattern p2 = Pattern.compile("^[1-9]{1}[0-9]{5,8}$");
    // Over 9 characters expects a leading 0, two or three digits 1–9, a hyphen and 5–10 digits.
    // Otherwise it expects 6–9 digits not starting with 0.
    if (number.length() > 9) {
      Matcher m = p1.matcher(number);
      return m.matches();
    } else {
      Matcher m = p2.matcher(number);
      return m.matches();
    }
  }

  public static double distance(double x1, double y1, double x2, double y2) {
    double xDistance = x2 - x1, yDistance = y2 - y1;
    double distance = Math.sqrt(xDistance * xDistance + yDistance * yDistance);
    return distance;
  }

  public static double min(Double[] doubles) {
    // Returns -1 for a null or empty array.
    double min = -1;
    if (doubles != null && doubles.length != 0) {
      min = doubles[0];
      for (int i = 0; i < doubles.length; i++) {
        if (doubles[i] < min) {
          min = doubles[i];
        }
      }
    }
    return min;
  }

  public static int maxBitmapHeight(ArrayList<Bitmap> toSplit) {
    // Returns -1 for a null list and 0 for an empty one.
    if (toSplit == null) {
      return -1;
    }
    int[] height = new int[toSplit.size()];
    for (int i = 0; i < height.length; i++) {
      height[i] = toSplit.get(i).getHeight();
    }
    int maxHeight = 0;
    for (int i = 0; i < height.length; i++) {
      if (height[i] > maxHeight) {
        maxHeight = height[i];
      }
    }
    return maxHeight;
  }

}
