/*
 * Builds a name-to-Method map of the annotated methods a class declares itself, leaving out
 * inherited ones.
 */
package com.tencent.wegamex.flutter.annotion;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class FlutterNativeMethodAnnotation {

    private static final Class annClass = com.tencent.wegamex.flutter.annotion.FlutterNativeMethod.class;
    public static Map<String, Method> injectMethodInfo(Class<?> clazz) {
        Map<String, Method> eventHandler = new HashMap<>();
        for(Method method : clazz.getDeclaredMethods()) {
            Annotation annotation = method.getAnnotation(annClass);
            if (null != annotation) {
                // Keyed by name alone, so overloads collide and whichever comes last wins;
                // getDeclaredMethods has no fixed order.
                eventHandler.put(method.getName(), method);
            }
        }
        return eventHandler;
    }
}
