package com.tencent.wegame.feeds.builder;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 动态中，每个子类型对应的视图元数据
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface BaseitemViewTypeName {
    /**
     * 指定该viewItemEntity对应数据类型，会用于构建时的过滤
     */
    Class<?> viewDataEntityClazz();

    /**
     * 指定该viewItemEntity对应数据中过滤的param名称，为空，则不用通过参数过滤
     */
    String viewDataEntityParamName();

    /**
     * 指定该viewItemEntity对应数据中过滤的param值
     */
    String viewDataEntityParamValue();
}
