/*
 * Holds the registered item view types for a list adapter, keyed by string and kept in insertion
 * order. Each key gets a view type index from its position and a display name from the
 * BaseitemViewTypeName annotation on its view class. The builder travels through a Parcel as an
 * ordered key list plus a map, and fromParcel rebuilds the order from that list. Factory starts an
 * empty or copied ordered map of entities.
 */
package com.tencent.wegame.quickpage.adapter.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.common.log.TLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 视图类型构造器
 */
public class ViewItemBuilderV implements Parcelable {

    protected final Map<String, BaseItemMetaEntity> metaEntities;
    protected final Map<String, Integer> viewTypeIndexes;
    protected final Map<String, String> viewTypeNames;

    private Map<Class<?>, Object> classCache = new HashMap<>();

    /**
     * Indexes follow insertion order: keys a, b, c get 0, 1, 2. A view class without the
     * annotation is logged and gets no name, but it still takes an index, so later keys keep their
     * positions.
     */
    protected ViewItemBuilderV(Map<String, BaseItemMetaEntity> metaEntities) {
        this.metaEntities = new LinkedHashMap<>();
        this.viewTypeIndexes = new HashMap<>();
        this.viewTypeNames = new HashMap<>();

        if (metaEntities != null && !metaEntities.isEmpty()) {
            this.metaEntities.putAll(metaEntities);
            int count = 0;
            for (Map.Entry<String, BaseItemMetaEntity> entry : this.metaEntities.entrySet()) {
                viewTypeIndexes.put(entry.getKey(), count);
                count++;
                BaseitemViewTypeName viewTypeName = entry.getValue().getViewClass().getAnnotation(BaseitemViewTypeName.class);
                if (viewTypeName == null) {
                    TLog.e("ViewItemBuilder", "registerBaseSubType error reason:BaseItemViewEntity("
                            + entry.getValue().getClass() + ") has not set @BaseitemViewTypeName explain");
                } else {
                    viewTypeNames.put(entry.getKey(), viewTypeName.name());
                }
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The key list is read before the map, in the same order writeToParcel writes them. The map is
     * read into a HashMap, so the list is what restores the order. Any exception makes this return
     * null.
     */
    private static ViewItemBuilderV fromParcel(Parcel parcel) {
        ViewItemBuilderV builder = null;
        try {
            List<String> list = new ArrayList<>();
            parcel.readStringList(list);

            Map<String, BaseItemMetaEntity> map = new HashMap<>();
            parcel.readMap(map, BaseItemMetaEntity.class.getClassLoader());

            Map<String, BaseItemMetaEntity> entities = new LinkedHashMap<>();

            for (String key : list) {
                entities.put(key, map.get(key));
            }

            builder = new ViewItemBuilderV(entities);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return builder;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        try {
            // The key order is written separately because the map alone does not keep it through
            // fromParcel.
            parcel.writeStringList(new ArrayList<>(metaEntities.keySet()));
            parcel.writeMap(metaEntities);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final Creator<ViewItemBuilderV> CREATOR = new Creator<ViewItemBuilderV>() {
        @Override
        public ViewItemBuilderV createFromParcel(Parcel in) {
            return fromParcel(in);
        }

        @Override
        public ViewItemBuilderV[] newArray(int size) {
            return new ViewItemBuilderV[size];
        }
    };

    /**
     * 构造工厂方法
     */
    public static class Factory {

        protected final Map<String, BaseItemMetaEntity> metaEntities;

        public Factory() {
            this.metaEntities = new LinkedHashMap<>();
        }

        /**
         * Copies a builder's entities in their order; a null builder leaves the factory empty.
         */
        public Factory(ViewItemBuilderV builder) {
            this.metaEntities = new LinkedHashMap<>();
            if (builder != null && builder.metaEntities != null) {
                this.metaEntities.putAll(builder.metaEntities);
            }
        }
    }
}
