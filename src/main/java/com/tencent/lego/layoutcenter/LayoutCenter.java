/*
 * Holds two registries keyed by bean class in one shared instance: builder objects and item
 * constructors. buildItem checks the bean's own class and then each superclass, looking for a
 * builder before a constructor at every level. So the most specific registered class wins, and a
 * builder beats a constructor only at the same level.
 */
package com.tencent.lego.layoutcenter;

import android.content.Context;

import com.tencent.common.log.TLog;
import com.tencent.lego.adapter.bean.ItemBuilder;
import com.tencent.lego.adapter.core.BaseItem;

import java.lang.reflect.Constructor;
import java.util.LinkedHashMap;
import java.util.Map;

// bean到item的注册中心: 以ItemBuilder, 或以item类的构造函数(Context, bean[, String scene])构建
public class LayoutCenter {

    private static final String TAG = "LayoutCenter";
    private static final LayoutCenter INSTANCE = new LayoutCenter();

    private final Map<Class<?>, ItemBuilder> builders = new LinkedHashMap<>();
    private final Map<Class<?>, Constructor<? extends BaseItem>> constructors = new LinkedHashMap<>();

    public static LayoutCenter getInstance() {
        return INSTANCE;
    }

    public <T> void registerItemBuilder(Class<T> beanClass, ItemBuilder<T> builder) {
        builders.put(beanClass, builder);
    }

    /**
     * Registers the item class for the bean type that its constructor takes second; a class with
     * no such constructor maps no bean.
     */
    @SuppressWarnings("unchecked")
    public void registerViewType(Class<? extends BaseItem> itemClass) {
        for (Constructor<?> constructor : itemClass.getConstructors()) {
            Class<?>[] types = constructor.getParameterTypes();
            // Accepts a first parameter of Context or a subtype, any bean type second, and an
            // optional String scene third; a later class for the same bean type replaces the
            // earlier one.
            if (types.length >= 2 && Context.class.isAssignableFrom(types[0])
                    && (types.length == 2 || (types.length == 3 && types[2] == String.class))) {
                constructors.put(types[1], (Constructor<? extends BaseItem>) constructor);
            }
        }
    }

    public static BaseItem buildItem(Context context, Object bean) {
        return buildItem(context, bean, null);
    }

    /**
     * Returns null for a null bean, a bean of no registered type, or a failed construction.
     */
    @SuppressWarnings("unchecked")
    public static BaseItem buildItem(Context context, Object bean, String scene) {
        if (bean == null) {
            return null;
        }
        // Only the class chain is searched, not interfaces; an item registered for a superclass A
        // also serves beans of its subclass B.
        for (Class<?> clazz = bean.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            ItemBuilder builder = INSTANCE.builders.get(clazz);
            if (builder != null) {
                return builder.build(context, bean);
            }
            Constructor<? extends BaseItem> constructor = INSTANCE.constructors.get(clazz);
            if (constructor != null) {
                try {
                    // Two-parameter constructors do not get the scene. An exception, such as a
                    // constructor that wants an Activity receiving another Context, is logged and
                    // gives null.
                    return constructor.getParameterTypes().length == 2
                            ? constructor.newInstance(context, bean)
                            : constructor.newInstance(context, bean, scene);
                } catch (Exception e) {
                    TLog.printStackTrace(e);
                    return null;
                }
            }
        }
        TLog.w(TAG, "no item for bean " + bean.getClass().getName());
        return null;
    }
}
