/*
 * Base class for one renderable list item. It binds a raw data object, the BaseItemMetaEntity it
 * was created from, and a numeric view type. Subclasses supply a layout id and a convert method
 * that fills a QuickPageViewHolder. Instances are created through the no-argument constructor and
 * then configured with init, so subclasses need such a constructor for reflective creation.
 */
package com.tencent.wegame.quickpage.adapter.model;

import android.content.Context;
import android.os.Parcel;
import android.view.ViewGroup;

import com.tencent.wegame.common.miscellaneous.NonProguard;
import com.tencent.wegame.quickpage.adapter.QuickPageViewHolder;

import java.io.Serializable;
import java.util.HashMap;

public abstract class BaseItemViewEntity<T, H extends QuickPageViewHolder> implements NonProguard {

    public T rawData;

    protected BaseItemMetaEntity metaData;

    /**
     * The registration index that ViewItemBuilder assigns to this entity's key.
     */
    protected int viewType;

    public BaseItemViewEntity() {}

    public BaseItemViewEntity init(T rawData, BaseItemMetaEntity metaData, int viewType) {
        this.rawData = rawData;
        this.metaData = metaData;
        this.viewType = viewType;
        return this;
    }

    public abstract void convert(H holder, int fromIndex, int position, boolean isFirst);

    public abstract int getLayoutResId();

    /**
     * The base version builds no holder and returns null.
     */
    public QuickPageViewHolder createItemViewHolder(Context context, ViewGroup parent, int viewTypeCount, int itemLayouId, int viewTypeTagKey) {
        return null;
    }

    public T getRawData() {
        return rawData;
    }

    public BaseItemMetaEntity getMetaData() {
        return metaData;
    }

    public int getViewType() {
        return viewType;
    }

    public Context context;
    protected HashMap<String, Object> extra;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setExtra(HashMap<String, Object> extra) {
        this.extra = extra;
    }

    /**
     * Reads four values in this order: the entity class name, the raw data as a Serializable, the
     * meta entity, and the view type. A writer must use the same order. The result is null if the
     * raw data or meta entity is null, or if any exception occurs.
     */
    @SuppressWarnings("unchecked")
    private static BaseItemViewEntity build(Parcel in) {
        BaseItemViewEntity result = null;

        do {
            try {
                Class clazz = Class.forName(in.readString());
                Serializable rawdata = in.readSerializable();
                BaseItemMetaEntity metaData = (BaseItemMetaEntity) in.readValue(BaseItemMetaEntity.class.getClassLoader());
                int viewType = in.readInt();

                // Breaking out of the do-while leaves result null.
                if (null == rawdata || null == metaData) break;

                BaseItemViewEntity entity = (BaseItemViewEntity)clazz.newInstance();
                entity.init(rawdata, metaData, viewType);
                result = entity;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } while (false);

        return result;
    }
}
