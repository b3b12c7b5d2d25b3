package com.example.music_global;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.velleno.colordancinghop";
  public static final String BUILD_TYPE = "release";
}
