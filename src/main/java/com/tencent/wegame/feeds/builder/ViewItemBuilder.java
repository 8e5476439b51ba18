/*
 * Turns feed item data into view entities for LayoutCenter by picking a registered
 * BaseItemMetaEntity and constructing its view class. Registrations live in an insertion-ordered
 * map, filled through the singleton Factory, which also registers the shared builder with
 * LayoutCenter for each data class. For an object, build scores every registration with
 * metchObject and keeps the best. For a Map, it takes the first registration whose parameter value
 * appears as a String in the map. getBaseItemViewEntityByItemType then checks the data class
 * against the view class annotation, converts JsonObject data with Gson when needed and calls a
 * two-argument constructor.
 */
package com.tencent.wegame.feeds.builder;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.lego.adapter.bean.ItemBuilder;
import com.tencent.lego.layoutcenter.LayoutCenter;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 动态中对应的子类型创建类
 */
public class ViewItemBuilder implements ItemBuilder, Parcelable {

    private static final String TAG = "ViewItemBuilder";
    protected Gson gson = new Gson();

    /**
     * Key order is registration order; it decides ties in build and the numbering in
     * type2ViewType.
     */
    protected final Map<String, BaseItemMetaEntity> type2MetaData = new LinkedHashMap<>();//对应关系保持顺序
    protected final Map<String, Integer> type2ViewType = new HashMap<>();
    /**
     * View type numbers handed out by getViewType, keyed by view entity class name.
     */
    public Map<String, Integer> viewTypeMap = new HashMap<>();

    /**
     * Numbers entries from 0 in map order, so keys A, B, C get 0, 1, 2; a null or empty map leaves
     * both maps empty.
     */
    protected ViewItemBuilder(Map<String, BaseItemMetaEntity> type2MetaData) {//用于注册各个类与view，view类型的关系
        if (type2MetaData != null && !type2MetaData.isEmpty()) {
            this.type2MetaData.putAll(type2MetaData);
            int viewType = 0;
            type2ViewType.clear();
            Set<Map.Entry<String, BaseItemMetaEntity>> entries = this.type2MetaData.entrySet();
            for (Map.Entry<String, BaseItemMetaEntity> entry : entries) {
                type2ViewType.put(entry.getKey(), viewType++);
            }
        }
    }

    @Override
    public BaseItemViewEntity build(Context context, Object itemData) {// 此方法用于检测与itemData类型与dataType中的类型匹配关系，找出最吻合的viewdata
        try {
            // Map data goes to the parameter-lookup overload instead of the scoring below.
            if (itemData instanceof Map) {
                return build(context, (Map) itemData);
            }
            BaseItemMetaEntity.DataTypeMetchLevel maxMatchLevel = BaseItemMetaEntity.DataTypeMetchLevel.NO;
            BaseItemMetaEntity maxMatchDataType = null;
            Set<Map.Entry<String, BaseItemMetaEntity>> entries = this.type2MetaData.entrySet();
            for (Map.Entry<String, BaseItemMetaEntity> entry : entries) {//和各个viewdata与object对比，哪一个最吻合
                if (entry.getKey() == null || entry.getValue() == null)
                    continue;
                BaseItemMetaEntity.DataTypeMetchLevel level = entry.getValue().dataType.metchObject(itemData);
                // Only a strictly higher level replaces the best so far, so between equal levels
                // the earlier registration wins.
                if (level != BaseItemMetaEntity.DataTypeMetchLevel.NO && level.value > maxMatchLevel.value) {
                    maxMatchDataType = entry.getValue();
                    maxMatchLevel = level;
                }
                // MAX cannot be beaten, so later registrations are not scored.
                if (level == BaseItemMetaEntity.DataTypeMetchLevel.MAX) {
                    break;
                }
            }
            if (maxMatchDataType == null || maxMatchLevel == BaseItemMetaEntity.DataTypeMetchLevel.NO) {
                return null;
            }
            BaseItemViewEntity baseItemViewEntity = getBaseItemViewEntityByItemType(context, maxMatchDataType, itemData);
            if (baseItemViewEntity != null) {
                return baseItemViewEntity;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public BaseItemViewEntity build(Context context, Map<String, Object> paramMap) {// 此方法用于查找paramMap中名字为dataParaName的param值与dataParaValue一致的类型
        try {
            Set<Map.Entry<String, BaseItemMetaEntity>> entries = this.type2MetaData.entrySet();
            for (Map.Entry<String, BaseItemMetaEntity> entry : entries) {
                // Only String values are compared; a registration whose parameter is missing from
                // the map, or holds a non-String, is skipped, and if construction returns null the
                // next one is tried.
                if (paramMap.containsKey(entry.getValue().dataType.dataParaName) && paramMap.get(entry.getValue().dataType.dataParaName) instanceof String && TextUtils.equals(entry.getValue().dataType.dataParaValue, (String) paramMap.get(entry.getValue().dataType.dataParaName))) {
                    BaseItemViewEntity baseItemViewEntity = getBaseItemViewEntityByItemType(context, entry.getValue(), paramMap);
                    if (baseItemViewEntity != null)
                        return baseItemViewEntity;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    private BaseItemViewEntity getBaseItemViewEntityByItemType(Context context, BaseItemMetaEntity maxMatchDataType, Object itemData) {
        BaseItemViewEntity itemViewEntity = null;
        // The view class must carry BaseitemViewTypeName, whose data class is checked against
        // itemData below.
        BaseitemViewTypeName baseitemViewTypeName = maxMatchDataType.getViewModelClass().getAnnotation(BaseitemViewTypeName.class);
        if (baseitemViewTypeName == null) {
            Log.e(TAG,"getBaseItemViewEntityByItemType error reason:ItemViewEntity("+maxMatchDataType.getViewModelClass()+") has not set @BaseitemViewTypeName explain");
            return null;
        }
        Class dataClazz = baseitemViewTypeName.viewDataEntityClazz();

        boolean isRightclazz = false;
        Class clazz = itemData.getClass();
        // Walks itemData's class and its superclasses; interfaces are not visited, so the
        // annotation must name a class in that chain, e.g. a JsonObject item passes for JsonObject
        // or JsonElement.
        do {
            if (clazz == null) break;
            if (clazz.equals(dataClazz)) {
                isRightclazz = true;
                break;
            }
            clazz = clazz.getSuperclass();
        }while (clazz != null);
        if (!isRightclazz){
            Log.e(TAG,"getBaseItemViewEntityByItemType error reason: itemData class is error");
            return null;
        }

        try {

            Class<?> dataModelClass = null;
            // The first type argument of the view class's direct generic parent is taken as its
            // data model, e.g. a view extending a parent typed with Foo gives Foo.
            Type genericSuperclass = maxMatchDataType.getViewModelClass().getGenericSuperclass();
            if (genericSuperclass instanceof ParameterizedType) {
                dataModelClass = (Class) ((ParameterizedType) genericSuperclass).getActualTypeArguments()[0];
            }
            // JSON items are converted with Gson into that model before construction, so the
            // constructor receives typed data.
            if (itemData instanceof JsonObject && !itemData.getClass().equals(dataModelClass)) {
                itemData = gson.fromJson((JsonObject) itemData, dataModelClass);
            }
            // The first public constructor found with two parameters is called as (context,
            // itemData); if none exists, null is returned.
            Constructor[] Constructors = maxMatchDataType.getViewModelClass().getConstructors();
            for (Constructor constructor : Constructors) {
                int length = constructor.getParameterTypes().length;
                if (length == 2) {

                    itemViewEntity = (BaseItemViewEntity) constructor.newInstance(context, itemData);
                    itemViewEntity.setBaseItemMetaEntity(maxMatchDataType);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemViewEntity;
    }

    /**
     * Counts registered entries, not the numbers already handed out by getViewType.
     */
    public int getViewTypeCount() {
        return type2MetaData.keySet().size();
    }

    /**
     * Numbers are assigned lazily in first-seen order, so classes A, B, A yield 0, 1, 0.
     */
    public int getViewType(BaseItemViewEntity baseItemViewEntity) {//获取当前使用的是哪一个view类型，rawvalue，不作处理
        if (!viewTypeMap.containsKey(baseItemViewEntity.getClass().getName())) {
            viewTypeMap.put(baseItemViewEntity.getClass().getName(), viewTypeMap.keySet().size());
        }
        return viewTypeMap.get(baseItemViewEntity.getClass().getName());
    }

    //构造器
    public static class Factory {
        private ViewItemBuilder builder;

        private Factory() {
            builder = new ViewItemBuilder(null);
        }

        /**
         * Holder class: its static field keeps the one shared Factory and its builder.
         */
        public static class Instance {
            public static Factory factory = new Factory();
        }

        public ViewItemBuilder getBuilder() {
            return builder;
        }

        public BaseItemViewEntity buildItem(Context context, Object itemData) {
            return (BaseItemViewEntity) LayoutCenter.buildItem(context, itemData);
        }

        /**
         * Putting an existing key again replaces its meta but keeps its original position in the
         * LinkedHashMap; the same builder is registered with LayoutCenter under the data class.
         */
        public Factory registerSubType(String type, BaseItemMetaEntity baseItemMetaEntity) {
            builder.type2MetaData.put(type, baseItemMetaEntity);
            LayoutCenter.getInstance().registerItemBuilder(baseItemMetaEntity.dataType.dataClass, builder);
            return this;
        }

        /**
         * Builds the meta entity from the class's annotation and registers it under the class's
         * full name; without the annotation nothing is registered.
         */
        public Factory registerBaseSubType(Class<? extends BaseItemViewEntity> itemClazz) {
            BaseitemViewTypeName baseitemViewTypeName = itemClazz.getAnnotation(BaseitemViewTypeName.class);
            if (baseitemViewTypeName == null) {
                Log.e(TAG,"registerBaseSubType error reason:itemClazz has not set @BaseitemViewTypeName explain");
                return this;
            }
            BaseItemMetaEntity baseItemMetaEntity = new BaseItemMetaEntity();
            baseItemMetaEntity = baseItemMetaEntity.init(itemClazz,
                    new BaseItemMetaEntity.DataType(baseitemViewTypeName.viewDataEntityClazz(),
                            baseitemViewTypeName.viewDataEntityParamName(),
                            baseitemViewTypeName.viewDataEntityParamValue()));
            return registerSubType(itemClazz.getName(), baseItemMetaEntity);
        }
    }

    public static final Creator<ViewItemBuilder> CREATOR = new Creator<ViewItemBuilder>() {
        public ViewItemBuilder createFromParcel(Parcel source) {
            return build(source);
        }

        public ViewItemBuilder[] newArray(int size) {
            return new ViewItemBuilder[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        try {

            // The keys are written separately because readMap fills a HashMap, which loses the
            // order; build uses this list to restore it.
            List<String> itemList = new ArrayList<>(type2MetaData.keySet());
            dest.writeStringList(itemList);
            dest.writeMap(type2MetaData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the map in the saved key order and passes it through the constructor, which
     * recomputes type2ViewType; any failure yields null.
     */
    private static ViewItemBuilder build(Parcel dest) {
        try {
            List<String> nameList = new ArrayList<>();
            dest.readStringList(nameList);
            Map<String, BaseItemMetaEntity> itemMap = new HashMap<>();
            dest.readMap(itemMap, BaseItemMetaEntity.class.getClassLoader());
            Map<String, BaseItemMetaEntity> finalitemMap = new LinkedHashMap<>();
            for (String name : nameList) {
                finalitemMap.put(name, itemMap.get(name));
            }
            return new ViewItemBuilder(finalitemMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
