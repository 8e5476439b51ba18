/*
 * Exception that carries only a message string and no cause.
 */
package com.tencent.wg.bird.core

class BirdCheckException(msg:String):Exception(msg) {}
