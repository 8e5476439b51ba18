/*
 * Turns raw data objects into BaseItem instances. A subclass's parseType names each object's type,
 * and that type selects a registered item class and a view type. Registrations are made through
 * Factory, which calls the subclass's Map constructor reflectively. When parceled, the builder
 * writes its own class, the ordered type keys and the type-to-class map, and the creator rebuilds
 * it through the same constructor, so the view types come out the same.
 */
package com.tencent.dslist.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.dslist.base.BaseItem;
import com.tencent.dsutils.misc.ReflectUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class ItemBuilder implements Parcelable {
    /**
     * Insertion-ordered, so view types follow registration order.
     */
    protected final Map<String, Class<? extends BaseItem>> type2MetaData = new LinkedHashMap<>();
    /**
     * Filled once from type2MetaData: with types a, b, c registered in that order, a is 0, b is 1
     * and c is 2.
     */
    protected final Map<String, Integer> type2ViewType = new HashMap<>();

    public ItemBuilder(Map<String, Class<? extends BaseItem>> data) {
        // Null or empty data leaves both maps empty and getViewTypeCount at 0.
        if (data != null && !data.isEmpty()) {
            type2MetaData.putAll(data);
            int viewType = 0;
            for (Map.Entry<String, Class<? extends BaseItem>> entry : type2MetaData.entrySet()) {
                type2ViewType.put(entry.getKey(), viewType++);
            }
        }
    }

    /**
     * Returns a registered type key for the data, or null or empty to have build skip it.
     */
    protected abstract String parseType(Object data);

    public int getViewTypeCount() {
        return type2ViewType.size();
    }

    public <T> BaseItem build(Context context, Bundle extras, T data) {
        if (data == null) return null;
        try {
            String type = parseType(data);
            if (TextUtils.isEmpty(type)) return null;
            if (!type2MetaData.containsKey(type)) return null;
            Class<? extends BaseItem> itemClazz = type2MetaData.get(type);
            if (itemClazz == null) return null;
            Integer viewType = type2ViewType.get(type);
            if (viewType == null) return null;
            // The arguments match the five-argument BaseItem constructor, with the data's runtime
            // class as the third parameter type.
            return ReflectUtils.invokeAppropriateConstructor(itemClazz, new Object[]{context, extras,
                    data, viewType, type}, 2, Context.class, Bundle.class, data.getClass(), int.class,
                    String.class);
        } catch (Exception e) {
            // Any construction failure is printed and yields null, the same as an unknown type.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null list gives null; otherwise entries that build rejects are dropped, so the result can
     * be shorter than the input and holds no nulls.
     */
    public <T> List<BaseItem> buildItems(Context context, Bundle extras, List<T> dataList) {
        if (dataList == null) return null;
        List<BaseItem> retValue = new ArrayList<>();
        for (T data : dataList) {
            BaseItem item = build(context, extras, data);
            if (item != null) {
                retValue.add(item);
            }
        }
        return retValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        try {
            // Written first because build reads it first to choose which subclass to instantiate.
            parcel.writeSerializable(getClass());
            parcel.writeStringList(new ArrayList<>(type2MetaData.keySet()));
            parcel.writeMap(type2MetaData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final Creator<ItemBuilder> CREATOR = new Creator<ItemBuilder>() {
        @Override
        public ItemBuilder createFromParcel(Parcel parcel) {
            return build(parcel);
        }

        @Override
        public ItemBuilder[] newArray(int size) {
            return new ItemBuilder[size];
        }
    };

    @SuppressWarnings("unchecked")
    private static ItemBuilder build(Parcel parcel) {
        try {
            Class<? extends ItemBuilder> builderClazz =
                    (Class<? extends ItemBuilder>) parcel.readSerializable();
            List<String> keys = new ArrayList<>();
            parcel.readStringList(keys);
            Map<String, Class<? extends BaseItem>> itemsUnordered = new HashMap<>();
            parcel.readMap(itemsUnordered, ItemBuilder.class.getClassLoader());
            // restore the registration order, which defines the view types
            Map<String, Class<? extends BaseItem>> data = new LinkedHashMap<>();
            for (String key : keys) {
                data.put(key, itemsUnordered.get(key));
            }
            Constructor<? extends ItemBuilder> constructor =
                    builderClazz.getDeclaredConstructor(Map.class);
            constructor.setAccessible(true);
            return constructor.newInstance(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static class Factory {
        /**
         * Same ordering rule as the builder: registering a type again replaces its class but keeps
         * its first position, and with it its view type.
         */
        protected final Map<String, Class<? extends BaseItem>> type2MetaData = new LinkedHashMap<>();
        protected final Class<? extends ItemBuilder> builderClazz;

        public Factory(Class<? extends ItemBuilder> builderClazz) {
            this.builderClazz = builderClazz;
        }

        /**
         * Starts from a copy of an existing builder's registrations, so more types can be added
         * without changing that builder.
         */
        public Factory(ItemBuilder builder) {
            this.builderClazz = builder.getClass();
            this.type2MetaData.putAll(builder.type2MetaData);
        }

        public Factory registerSubType(String type, Class<? extends BaseItem> itemClazz) {
            this.type2MetaData.put(type, itemClazz);
            return this;
        }

        public Factory registerSubType(String type) {
            // Registers BindingBaseItem itself as the item class for the type.
            return this.registerSubType(type, BindingBaseItem.class);
        }

        public ItemBuilder create() {
            try {
                Constructor<? extends ItemBuilder> ctor = builderClazz.getDeclaredConstructor(Map
                        .class);
                ctor.setAccessible(true);
                // Passes the factory's own map, and the builder constructor copies it, so later
                // registrations on this factory do not reach this builder.
                ItemBuilder retValue = ctor.newInstance(type2MetaData);
                return retValue;
            } catch (InstantiationException | NoSuchMethodException | IllegalAccessException |
                    InvocationTargetException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
