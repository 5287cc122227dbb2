package com.example.countdownlwp;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.Ftl.Xmas.Countdown.Live.Wallpaper";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "comFtlXmasCountdownLiveWallpaper";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.2";
}
