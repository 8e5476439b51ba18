/*
 * Wraps a single callback value of any type; read-only and covariant in T.
 */
package com.tencent.wegame.common.share

class ActionCallback<out T>(val callback: T)
