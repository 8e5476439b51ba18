/*
 * Provides an empty setup hook; calling setup has no effect.
 */
package com.tencent.wegame.mangod;

public final class DebugToolsSetup {
    public static void setup(){
    }
}
