/*
 * Base for items that keep the bean they were built from; the bean is fixed at construction and
 * read back through getBean.
 */
package com.tencent.lego.adapter.bean;

import android.content.Context;

import com.tencent.lego.adapter.core.BaseItem;

// 携带一个bean的item
public abstract class BaseBeanItem<T> extends BaseItem {

    protected final T bean;

    public BaseBeanItem(Context context, T bean) {
        super(context);
        this.bean = bean;
    }

    public T getBean() {
        return bean;
    }
}
