package com.facebook.soloader;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for SoLoader's set-up of the app's native library directories, for the Robolectric
 * host: registered in robolectric.properties as the shadow of SoLoader. The JVM host has no
 * directory of the app's native libraries (ApplicationInfo.nativeLibraryDir is null there), so
 * init (which Fresco.initialize calls) puts SoLoader in its own test mode, in which a library is
 * loaded through System.loadLibrary.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {

    @Implementation
    protected static void init(Context context, int flags) {
        SoLoader.setInTestMode();
    }
}
