package com.zalribex.kpwidget;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
