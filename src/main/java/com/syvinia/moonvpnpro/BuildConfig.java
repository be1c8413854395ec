package com.syvinia.moonvpnpro;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.syvinia.moonvpnpro";

  public static final String BUILD_TYPE = "release";

  public static final int VERSION_CODE = 1013;

  public static final String VERSION_NAME = "1.1.3";

  /**
   * GitHub cloud connection config
   */
  public static final String GITHUB_USERNAME = "example-user";

  public static final String GITHUB_REPO = "Servers";

  public static final String GITHUB_PAT = "";
}
