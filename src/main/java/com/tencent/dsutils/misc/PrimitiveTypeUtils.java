package com.tencent.dsutils.misc;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps primitive types to their wrapper classes.
 */
public class PrimitiveTypeUtils {
    private static final Map<Class<?>, Class<?>> PRIMITIVE_TO_WRAPPER = new HashMap<>();

    static {
        PRIMITIVE_TO_WRAPPER.put(boolean.class, Boolean.class);
        PRIMITIVE_TO_WRAPPER.put(byte.class, Byte.class);
        PRIMITIVE_TO_WRAPPER.put(char.class, Character.class);
        PRIMITIVE_TO_WRAPPER.put(short.class, Short.class);
        PRIMITIVE_TO_WRAPPER.put(int.class, Integer.class);
        PRIMITIVE_TO_WRAPPER.put(long.class, Long.class);
        PRIMITIVE_TO_WRAPPER.put(float.class, Float.class);
        PRIMITIVE_TO_WRAPPER.put(double.class, Double.class);
        PRIMITIVE_TO_WRAPPER.put(void.class, Void.class);
    }

    /**
     * Returns the wrapper of a primitive type, and any other class as it is.
     */
    public static Class<?> wrap(Class<?> clazz) {
        Class<?> wrapper = PRIMITIVE_TO_WRAPPER.get(clazz);
        return wrapper != null ? wrapper : clazz;
    }
}
