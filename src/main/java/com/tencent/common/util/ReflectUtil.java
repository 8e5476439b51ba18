/*
 * Wraps Java reflection to load classes by name, read system properties through the platform's
 * SystemProperties class, read and write instance or static fields by name, copy same-named fields
 * between two objects, and call public methods. Field access goes through getField, which searches
 * the class and then each superclass, so private and inherited fields are reachable. Most methods
 * catch failures and return null, "" or false, but getFieldValue can throw when the field is
 * missing and invokeMethod passes its exceptions on to the caller.
 */
package com.tencent.common.util;

import android.text.TextUtils;

import com.tencent.common.log.TLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 反射工具类
 */
public class ReflectUtil {

    private static final String TAG = "ReflectUtil";


    private static final String TYPE_NAME_PREFIX = "class ";




    /**
     * 根据类名获取类
     * @param className 类名
     * @return 动态加载的类对象
     */
    public static Class<?> getClass(String className) {
        // Empty or null names and any Exception from Class.forName both give null, so callers must
        // null-check the result.
        if(TextUtils.isEmpty(className)) {
            return null;
        }
        Class<?> result = null;
        try {
            result = Class.forName(className);
        } catch (Exception e) {
            TLog.e(TAG,"", e);
        }
        return result;
    }

    /**
     * 获取build.prop中的信息
     */
    public static String getBuildPropInfo(String key) {
        String result = "";

        Class clz = ReflectUtil.getClass("android.os.SystemProperties");
        if (clz == null) {
            return result;
        }

        try {
            Method method = clz.getMethod("get", String.class, String.class);
            method.setAccessible(true);
            // The receiver is null because get is static; "unknown" is the default that comes back
            // for an unset key.
            String buildinfo = (String) method.invoke(null, key, "unknown");
            // Empty values and the default both leave result at "", so a property set to the
            // literal "unknown" also reads as "".
            if (!TextUtils.isEmpty(buildinfo)
                    && !"unknown".equals(buildinfo)) {
                result = buildinfo;
            }
        } catch (Exception e) {
            TLog.e(TAG,"", e);
        }

        return result;
    }

    /**
     * 获取静态字段值
     */
    public static Object getStaticFieldValue(Class clz, String fieldName) {
        Object obj = null;
        // field.get is called without setAccessible, so a field the caller cannot access prints
        // the IllegalAccessException and yields null; null is also returned for a missing field or
        // a field holding null.
        Field field = ReflectUtil.getField(clz, fieldName);
        if (field != null) {
            try {
                obj = field.get(null);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return obj;
    }

    /**
     * 获取Object的成员变量
     */
    public static Object getObjectFildValue(Object obj, String fieldName) {
        Object ret = null;
        if (obj != null && fieldName != null) {
            Field field = ReflectUtil.getField(obj.getClass(), fieldName);
            if (field != null) {
                field.setAccessible(true);
                try {
                    ret = field.get(obj);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    public static Field getField(Class clz, String fieldName) {
        Field field = null;
        // Tries each class from clz up the superclass chain and returns the first declared match,
        // private or not; interfaces are not searched, and null comes back when no class declares
        // the name.
        while (clz != null) {
            try {
                field = clz.getDeclaredField(fieldName);
                return field;
            } catch (NoSuchFieldException e) {
                clz = clz.getSuperclass();
            } catch (SecurityException e) {
                clz = clz.getSuperclass();
            }
        }
        return field;
    }

    public static Object getFieldValue(Object obj, String fieldName) {
        Class<?> cls = obj.getClass();
        // No null checks here: a null obj or a name no class declares throws NullPointerException
        // to the caller.
        Field field = getField(cls, fieldName);
        field.setAccessible(true);
        try {
            return field.get(obj);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean setField(Object obj, String fieldName, Object value) {
        boolean result = false;
        try {
            Class<?> cls = obj.getClass();
            // A missing field gives a null Field, and the NullPointerException is caught below, so
            // that case returns false too.
            Field field = getField(cls, fieldName);
            field.setAccessible(true);
            field.set(obj, value);
            result = true;
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }
        return result;
    }

    public static boolean setStaticField(Class cls, String fieldName, Object value) {
        boolean result = false;
        try {
            Field field = getField(cls, fieldName);
            field.setAccessible(true);
            field.set(null, value);
            result = true;
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }
        return result;
    }

    public static boolean copyFields(Object obj, Object target) {
        boolean result = false;
        if (obj == null || target == null) {
            return result;
        }

        try {
            Class<?> srcClazz = obj.getClass();
            Class<?> objClazz = target.getClass();

            Field[] srcFields = srcClazz.getDeclaredFields();
            Field[] objFields = objClazz.getDeclaredFields();
            if (srcFields != null && objFields != null) {
                // Loops over fields declared directly on target's class (srcField) and copies the
                // same-named field declared on obj's class (objField) when their types are
                // identical; inherited fields are not visited.
                for (Field srcField : objFields) {
                    try {
                        srcField.setAccessible(true);
                        // getDeclaredField throws instead of returning null when obj's class lacks
                        // the name, so the catch ends the copy with false after earlier fields
                        // were already written.
                        Field objField = srcClazz.getDeclaredField(srcField.getName());
                        if (objField == null) {
                            continue;
                        }
                        objField.setAccessible(true);
                        Class<?> srctype = srcField.getType();
                        Class<?> objtype = objField.getType();
                        if (objtype.equals(srctype)) {
                            srcField.set(target, objField.get(obj));
                        }
                    } catch (Exception e) {
                        TLog.printStackTrace(e);
                        return result;
                    }
                }
                result = true;
            }
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }
        return result;
    }

    /**
     * 反射调用方法
     * @param object           要调用方法的对象
     * @param methodName       要调用的方法名
     * @param args             参数
     * @param parameterTypes   参数类型
     */
    public static Object invokeMethod(Object object, String methodName, Object[] args, Class<?>... parameterTypes)throws Exception {
        if (object == null) {
            return null;
        }
        // getMethod finds only public methods, inherited ones included, with exactly matching
        // parameter types; lookup errors propagate, and exceptions thrown by the method arrive
        // wrapped in InvocationTargetException.
        Method method = object.getClass().getMethod(methodName, parameterTypes);
        return method.invoke(object, args);
    }

}
