package com.belralia.navcam;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
