package com.peltanix.admin.shopping;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * Generated holder for the app's custom JPush message permission name.
   */
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.peltanix.admin.shopping.permission.JPUSH_MESSAGE";
  }
}
