package com.belnorex.youyulive;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.belnorex.youyulive";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "yyb";
  public static final int VERSION_CODE = 337;
  public static final String VERSION_NAME = "3.3.7";
}
