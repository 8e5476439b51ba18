/*
 * Item that binds its row through Android data binding. Each onConvert binds the row view, sets
 * context, extras and raw data on the binding through reflective setter calls, then calls convert3
 * for subclass work.
 */
package com.tencent.dslist.core;

import android.content.Context;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tencent.dslist.base.BaseItem;
import com.tencent.dslist.base.ViewHolder;
import com.tencent.dsutils.misc.ReflectUtils;

public abstract class BindingBaseItem<T, V extends ViewDataBinding> extends BaseItem<T> {
    public BindingBaseItem(Context context, Bundle extras, T rawData, int viewType, String type) {
        super(context, extras, rawData, viewType, type);
    }

    @Override
    protected void onConvert(ViewHolder viewHolder, int position, int count,
                             boolean fromConvertView) {
        V binding = DataBindingUtil.bind(viewHolder.getConvertView());
        ReflectUtils.invokeMethod(binding, "setContext", new Object[]{context}, Context.class);
        ReflectUtils.invokeMethod(binding, "setExtras", new Object[]{extras}, Bundle.class);
        // Looks up setRawData by the data's runtime class, so rawData must not be null here.
        ReflectUtils.invokeAppropriateMethod(binding, "setRawData", new Object[]{rawData}, 0,
                rawData.getClass());
        convert3(binding, position, count, fromConvertView);
    }

    @Override
    public void onClick(Context context, int holderPosition, int realCount) {

    }

    protected void convert3(V binding, int position, int count, boolean fromConvertView) {

    }
}
