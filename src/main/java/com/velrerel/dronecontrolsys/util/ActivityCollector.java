/*
 * Keeps one static list of live activities so they can be finished all together or one at a time.
 * addActivity skips duplicates. finishActivity removes an entry before finishing it.
 * finishActivityByClass finishes the last listed instance of the class, and does nothing when none
 * matches.
 */
package com.velrerel.dronecontrolsys.util;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 活动管理器
 */
public class ActivityCollector {

  public static List<Activity> activities = new LinkedList<Activity>();

  public static void addActivity(Activity activity) {
    if (!activities.contains(activity)) {
      activities.add(activity);
    }
  }

  /**
   * 结束所有activity
   */
  public static void finishAll() {
    for (Activity activity : activities) {
      activity.finish();
    }
  }

  /**
   * 出栈某一activity
   */
  public static void finishActivity(Activity activity) {
    if (activity != null) {
      if (activities.contains(activity)) {
        activities.remove(activity);
      }
      activity.finish();
    }
  }

  public static void finishActivityByClass(Class<?> cls) {
    Activity activity = null;
    for (Activity ac : activities) {
      if (ac.getClass().equals(cls)) {
        activity = ac;
      }
    }
    finishActivity(activity);
  }

}
