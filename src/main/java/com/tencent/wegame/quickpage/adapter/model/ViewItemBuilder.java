/*
 * Maps data items to BaseItemViewEntity instances for a list adapter. A Factory collects
 * registrations keyed either by a data class name or by a value of a discriminator field, and
 * build fixes them in insertion order. Each key gets a view type index and, when its view class is
 * annotated, the field name from @BaseitemViewTypeName. getItemEntity resolves an item to a key
 * through a Map entry, a cached field or class, or a scan of the registrations. createEntity then
 * checks the item's class and instantiates the view entity. The builder is Parcelable and carries
 * its ordered keys, so view types survive a round trip.
 */
package com.tencent.wegame.quickpage.adapter.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.common.log.TLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ViewItemBuilder implements Parcelable {

    public static final Creator<ViewItemBuilder> CREATOR = new Creator<ViewItemBuilder>() {
        @Override
        public ViewItemBuilder createFromParcel(Parcel in) {
            return readFromParcel(in);
        }

        @Override
        public ViewItemBuilder[] newArray(int size) {
            return new ViewItemBuilder[size];
        }
    };

    /**
     * Insertion-ordered registrations; their order decides the view type numbers.
     */
    protected final Map<String, BaseItemMetaEntity> entities;
    /**
     * Maps each key to a view type from 0 to n-1, in the order of entities. Example: keys "news"
     * then "video" give 0 and 1.
     */
    protected final Map<String, Integer> viewTypes = new HashMap<>();
    /**
     * Maps each key to its discriminator field name from the annotation. The name is empty for
     * registrations keyed by a data class name.
     */
    protected final Map<String, String> typeNames = new HashMap<>();

    protected ViewItemBuilder(Map<String, BaseItemMetaEntity> entities) {
        // Copying into a LinkedHashMap keeps the caller's iteration order, which the loop below
        // uses to number view types.
        this.entities = new LinkedHashMap<>();
        if (null != entities && !entities.isEmpty()) {
            this.entities.putAll(entities);
            int index = 0;
            for (Map.Entry<String, BaseItemMetaEntity> entity : this.entities.entrySet()) {
                viewTypes.put(entity.getKey(), index ++);
                // The annotation is read from the view class. A key whose view class lacks it
                // still gets a view type but has no typeNames entry, so no lookup ever yields an
                // entity for it.
                BaseitemViewTypeName viewTypeName = entity.getValue().getViewClass().getAnnotation(BaseitemViewTypeName.class);
                if (null != viewTypeName) {
                    typeNames.put(entity.getKey(), viewTypeName.viewDataEntityParamName());
                } else {
                    TLog.e("ViewItemBuilder", "registerBaseSubType error reason:BaseItemViewEntity(" + entity.getValue().getClass() + ") has not set @BaseitemViewTypeName explain");
                }
            }
        }
    }

    /**
     * For each data class, remembers how its key was found. A Field means the field's value is the
     * key; a Class means that class's name is the key; null marks a class registered under its own
     * name.
     */
    private Map<Class<?>, Object> classCache = new HashMap<>();

    public BaseItemViewEntity getItemEntity(Object item) {
        do {
            try {
                // Map items skip the cache and are matched by entry value on every call.
                if (item instanceof Map) return getItemEntityByMap((Map)item);

                Class<?> clazz = item.getClass();
                Object typeName = null;
                // 若已经进行过找类型，则直接返回
                if (classCache.containsKey(clazz)) {
                    typeName = "";
                    if (classCache.get(clazz) instanceof Field) {
                        // The cached Field already had setAccessible(true) applied, so private
                        // fields can be read here too. Example: a field value of 2 gives the key
                        // "2", and a null value gives "null".
                        typeName = ((Field)classCache.get(clazz)).get(item) + "";
                    } else if (classCache.get(clazz) instanceof Class<?>) {
                        typeName = ((Class)classCache.get(clazz)).getName();
                    }
                    // The key is empty when the cached value is null, so execution falls through
                    // to the class-name check below.
                    if (!TextUtils.isEmpty((String)typeName)) {
                        return createEntity((String)typeName, item);
                    }
                }

                // 如果这个class没有设置过变量名， 直接push一个null进去，
                // 之后到下次再次使用的时候，ViewItemBuilder::getItemEntity()会在classCache里面有记录，但是value是null，直接通过class的名字应该能找到BaseItemViewEntity
                if (this.typeNames.containsKey(clazz.getName()) && TextUtils.isEmpty(this.typeNames.get(clazz.getName()))) {
                    String clsName = clazz.getName();
                    classCache.put(clazz, null);
                    BaseItemViewEntity viewItemEntity = createEntity(clsName, item);
                    if (null != viewItemEntity) return viewItemEntity;
                    return null;
                }

                // 找不到则遍历寻找
                for (Map.Entry<String, String> iter : typeNames.entrySet()) {

                    try {
                        Field field = null;
                        Object cacheValue = null;
                        typeName = "";
                        if (!TextUtils.isEmpty(iter.getValue())) {
                            // getDeclaredField sees only fields declared on the item's exact
                            // class, not inherited ones. A missing field throws
                            // NoSuchFieldException, and the scan moves on to the next
                            // registration.
                            field = clazz.getDeclaredField(iter.getValue());
                            if (null != field) {
                                field.setAccessible(true);
                                typeName = field.get(item) + "";
                            }
                            // The field is cached once its value gives a non-empty string, before
                            // anyone checks that the string is a registered key. A later iteration
                            // may overwrite the cache entry.
                            cacheValue = field;
                        } else {
                            typeName = iter.getKey();

                            Class<?> superClz = clazz;
                            boolean found = false;
                            // Walks up from the item's class. Example: an item of class B that
                            // extends registered class A matches at A, and A is what gets cached.
                            while (superClz != null) {
                                if (superClz.getName().equals(typeName)) {
                                    found = true;
                                    break;
                                }
                                superClz = superClz.getSuperclass();
                            }
                            if (found) {
                                cacheValue = superClz;
                            } else {
                                // No class in the chain matched, so this registration is skipped.
                                typeName = "";
                            }
                        }
                        if (!TextUtils.isEmpty((String)typeName)) {
                            classCache.put(clazz, cacheValue);
                        }
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                        continue;
                    }  catch (IllegalAccessException e) {
                        // typeName is still empty here, so the check below skips this
                        // registration.
                        e.printStackTrace();
                    }

                    if (!TextUtils.isEmpty((String)typeName)) {
                        BaseItemViewEntity viewItemEntity = createEntity((String)typeName, item);
                        // A null entity means the type check failed, so the scan goes on to the
                        // remaining registrations.
                        if (null != viewItemEntity) return viewItemEntity;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } while (false);
        return null;
    }

    public BaseItemViewEntity getItemEntityByMap(Map<String, Object> viewTypeEntry) {

        do {
            try {

                for (Map.Entry<String, String> iter : typeNames.entrySet()) {
                    // Example: registration "card" with field name "type" matches a map whose
                    // "type" entry is the String "card". Non-String values never match.
                    if (!viewTypeEntry.containsKey(iter.getValue())) continue;
                    if (!(viewTypeEntry.get(iter.getValue()) instanceof String)) continue;
                    if (!TextUtils.equals(iter.getKey(), (String)viewTypeEntry.get(iter.getValue()))) continue;

                    // The whole map becomes the raw data. The registered data class must therefore
                    // be the map's class or one of its superclasses for createEntity to accept it.
                    BaseItemViewEntity viewItemEntity = createEntity(iter.getKey(), viewTypeEntry);
                    if (null != viewItemEntity) return viewItemEntity;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } while (false);

        return null;
    }

    private BaseItemViewEntity createEntity(String key, Object item) {
        BaseItemViewEntity result = null;

        BaseItemMetaEntity itemMetaEntity = entities.get(key);
        Class<? extends BaseItemViewEntity> itemClass = itemMetaEntity.getViewClass();

        BaseitemViewTypeName viewTypeName = itemClass.getAnnotation(BaseitemViewTypeName.class);
        if (null != viewTypeName) {
            // 判断类型是否匹配
            boolean legal = false;
            // Only the class chain is checked: the item's class or a superclass must equal
            // viewDataEntityClass exactly, and interfaces do not count.
            Class dataType = viewTypeName.viewDataEntityClass();

            Class<?> itemDataClass = item.getClass();
            while (null != itemDataClass) {
                if (itemDataClass.equals(dataType)) {
                    legal = true;
                    break;
                }
                itemDataClass = itemDataClass.getSuperclass();
            }

            if (!legal) {
                TLog.e("ViewItemBuilder", "getBaseItemViewEntityByItemType error reason: itemData class is error");
                return result;
            }
            try {
                BaseItemViewEntity entity = itemClass.newInstance();
                result = entity;
                // The view type is the key's registration index from viewTypes.
                entity.init(item, itemMetaEntity, viewTypes.get(key));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TLog.e("ViewItemBuilder", "getBaseItemViewEntityByItemType error reason:ItemViewEntity(" + itemClass + ") has not set @BaseitemViewTypeName explain");
        }

        return result;
    }

    public int getViewTypeCount() {
        // Equals the number of registered keys, including keys whose view class lacks the
        // annotation.
        return viewTypes.size();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {
            // The keys go first, as a list, because readFromParcel restores the map into a
            // HashMap, which loses order. The list puts the order back, so the view type numbers
            // stay the same.
            dest.writeStringList(new ArrayList<>(entities.keySet()));
            // writeMap writes each meta entity as a Parcelable value through that entity's own
            // writeToParcel.
            dest.writeMap(entities);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class Factory {

        protected final Map<String, BaseItemMetaEntity> entities = new LinkedHashMap<>();

        public Factory() {}

        /**
         * Copies an existing builder's registrations so that more can be added to a new one.
         */
        public Factory(ViewItemBuilder viewItemBuilder) {
            if (null != viewItemBuilder && null != viewItemBuilder.entities) {
                this.entities.putAll(viewItemBuilder.entities);
            }
        }

        public Factory addEntity(String key, BaseItemMetaEntity entity) {
            // A repeated key replaces the earlier entity but keeps that key's original position in
            // the LinkedHashMap.
            entities.put(key, entity);
            return this;
        }

        /**
         * The key comes from the view class's annotation. Without a field name, the data class
         * name serves as both key and data name; with a field name, the field value to match is
         * the key. A registration missing the annotation, or missing that value, is logged and
         * skipped.
         */
        public Factory register(Class<? extends BaseItemViewEntity> itemClazz) {
            do {
                BaseitemViewTypeName viewTypeName = itemClazz.getAnnotation(BaseitemViewTypeName.class);
                if (null == viewTypeName) {
                    TLog.e("ViewItemBuilder", "registerBaseSubType error reason:itemClazz has not set @BaseitemViewTypeName explain");
                    break;
                }
                if (TextUtils.isEmpty(viewTypeName.viewDataEntityParamName())) {
                    BaseItemMetaEntity entity = new BaseItemMetaEntity().init(itemClazz, viewTypeName.viewDataEntityClass().getName());
                    addEntity(viewTypeName.viewDataEntityClass().getName(), entity);
                } else {
                    if (TextUtils.isEmpty(viewTypeName.viewDataEntityParamValue())) {
                        TLog.e("ViewItemBuilder", "registerBaseSubType error reason:itemClazz has not set @BaseitemViewTypeName viewDataEntityParamValue");
                        break;
                    }
                    BaseItemMetaEntity entity = new BaseItemMetaEntity().init(itemClazz, viewTypeName.viewDataEntityParamValue());
                    addEntity(viewTypeName.viewDataEntityParamValue(), entity);
                }
            } while (false);

            return this;
        }

        public ViewItemBuilder build() {
            // The constructor copies the map, so later changes to the Factory do not affect the
            // built builder.
            return new ViewItemBuilder(entities);
        }
    }

    @SuppressWarnings("unchecked")
    private static ViewItemBuilder readFromParcel(Parcel in) {
        ViewItemBuilder result = null;

        do {
            try {
                List<String> keys = new ArrayList<>();
                in.readStringList(keys);
                Map<String, BaseItemMetaEntity> entities = new HashMap<>();
                // Each meta entity is rebuilt through BaseItemMetaEntity's CREATOR, which
                // instantiates the subclass named in the parcel.
                in.readMap(entities, BaseItemMetaEntity.class.getClassLoader());

                Map<String, BaseItemMetaEntity> order = new LinkedHashMap<>();
                for (String key : keys) {
                    order.put(key, entities.get(key));
                }
                // Any exception while reading leaves result null.
                result = new ViewItemBuilder(order);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } while (false);

        return result;
    }
}
