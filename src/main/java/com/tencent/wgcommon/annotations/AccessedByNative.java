/*
 * Field marker kept in class files but not visible through runtime reflection; NativeThread.name
 * carries it.
 */
package com.tencent.wgcommon.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.FIELD})
public @interface AccessedByNative {
}
