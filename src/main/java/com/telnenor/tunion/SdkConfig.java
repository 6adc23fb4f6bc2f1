/*
 * Holds build constants for the SDK: a release build with the debug and test flags off, and
 * version name 0.2.9, which SDK_VERSION repeats by referring to VERSION_NAME.
 */
package com.telnenor.tunion;

public final class SdkConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.telnenor.tunion";

  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "standard";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "0.2.9";
  public static final String SDK_VERSION = VERSION_NAME;
  public static final boolean TEST_MODE = false;
}
