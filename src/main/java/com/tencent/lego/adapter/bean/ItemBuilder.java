/*
 * Registered with LayoutCenter per bean class to turn beans into items.
 */
package com.tencent.lego.adapter.bean;

import android.content.Context;

import com.tencent.lego.adapter.core.BaseItem;

// 由bean构建item
public interface ItemBuilder<T> {
    BaseItem build(Context context, T bean);
}
