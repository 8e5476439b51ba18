package com.handmark.pulltorefresh.floating_header;

/**
 * 表示该下拉刷新组件支持浮动header
 */

public interface FloatingHeaderFollowable {

}
