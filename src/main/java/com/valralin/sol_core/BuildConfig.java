package com.valralin.sol_core;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.valralin.sol_core";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 58;
  public static final String VERSION_NAME = "1.3.35";
  public static final String HOST_URL = "https://api.service.example";
  public static final String HOST_URL_JA = "https://api.service-ja.example";
}
