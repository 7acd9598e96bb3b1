package com.velrelix.grade.tea;

//构建配置类，自动构建
public final class BuildConfig {
  public static final boolean DEBUG = false;
}
