package com.velrerel.dronecontrolsys;

/**
 * 推送常量
 */
public final class PushConstants {
  /**
   * 权限申明
   */
  public static final class Permission {
    /**
     * 极光推送权限
     */
    public static final String JPUSH_MESSAGE_PERMISSION = BuildConfig.APPLICATION_ID +
        ".permission.JPUSH_MESSAGE";
  }
}
