package com.tencent.wegame.common.miscellaneous;

/**
 * 已废弃的标记接口，不再依赖本类
 */
@Deprecated
public interface NonProguard {
}
