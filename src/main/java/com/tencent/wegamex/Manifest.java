/*
 * Holds custom permission name strings, each prefixed with this package name, which callers
 * reference as Manifest.permission constants.
 */
package com.tencent.wegamex;

/** 定义Manifest中的权限常量 */
public final class Manifest {

  /**
   * Static final strings are compile-time constants, so referencing code copies in their values.
   */
  public static final class permission {
    public static final String MESSAGE = "com.tencent.wegamex.push.permission.MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.tencent.wegamex.permission.MIPUSH_RECEIVE";
    public static final String C2D_MESSAGE = "com.tencent.wegamex.permission.C2D_MESSAGE";
    public static final String XGPUSH_RECEIVE = "com.tencent.wegamex.permission.XGPUSH_RECEIVE";
  }
}
