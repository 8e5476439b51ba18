package com.tencent.wegame.quickpage.adapter.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The data an item view of a quick page shows, read by ViewItemBuilder when it registers the view
 * and builds one for a data item.
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface BaseitemViewTypeName {
    /**
     * The data class the view shows; the data item must be this class or a subclass of it.
     */
    Class<?> viewDataEntityClass();

    /**
     * The name of the data param that picks this view; empty when the data class alone does.
     */
    String viewDataEntityParamName() default "";

    /**
     * The value of that param for this view.
     */
    String viewDataEntityParamValue() default "";
}
