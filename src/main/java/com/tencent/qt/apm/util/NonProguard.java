package com.tencent.qt.apm.util;

/**
 * Marks classes whose members are read by reflection (Gson), so they keep their names.
 */
public interface NonProguard {
}
