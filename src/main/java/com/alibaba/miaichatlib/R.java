package com.alibaba.miaichatlib;

public final class R {
  private R() {}

  public static final class id {
    public static int rootLayout = 0x7f09f000;

    private id() {}
  }

  public static final class layout {
    public static int activity_web_app = 0x7f0cf000;

    private layout() {}
  }
}
