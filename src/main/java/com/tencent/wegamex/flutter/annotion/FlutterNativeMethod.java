/*
 * Marker for handler methods; runtime retention lets reflection see it when a module collects its
 * handlers.
 */
package com.tencent.wegamex.flutter.annotion;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface FlutterNativeMethod {
}
