package com.tencent.wegame.framework.photopicker.base;

/**
 * 提供公共的Intent key
 */

public interface CIntentKey {
    /**
     * 表示已经选中的条目的key
     */
    String KEY_PHOTOS = "photos";
    /**
     * 表示已经传入的图片集合
     */
    String KEY_ALBUM = "album";
    /**
     * 表示图片集的最大可选数量
     */
    String KEY_MAX_SELECT_COUNT = "max_count";
}
