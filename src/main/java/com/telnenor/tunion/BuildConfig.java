package com.telnenor.tunion;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.telnenor.tunion";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "standard";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "0.2.9";
  //sdk环境
  public static final boolean DEBUG_LOG = false;
  final public static String SDK_VERSION = "0.2.9";
}
