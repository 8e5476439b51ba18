/*
 * Creates an object by reflection through its no-argument constructor, even when that constructor
 * is private.
 */
package com.tencent.wglogin.framework.utils;

public class ClassUtils {
    /**
     * 用无参构造函数创建实例，失败时抛出RuntimeException
     */
    public static <T> T createInstaceMayException(Class<T> cls) {
        try {
            java.lang.reflect.Constructor<T> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            // Every failure is wrapped, with the class named in the message: a missing
            // constructor, an abstract class, a constructor that throws, or a null class (the
            // message then reads "null").
            throw new RuntimeException("can't create instance of " + cls, e);
        }
    }
}
