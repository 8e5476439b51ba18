// Stand-in for React Native 0.57 (a JS engine and renderer, not run here): the members the app calls.
package com.facebook.react.bridge;

import android.content.Context;

public abstract class JSBundleLoader {
    public static JSBundleLoader createAssetLoader(final Context context, final String assetUrl, final boolean loadSynchronously) {
        return new JSBundleLoader() {
            @Override
            public String loadScript(CatalystInstance instance) {
                ((CatalystInstanceImpl) instance).loadScriptFromAssets(context.getAssets(), assetUrl, loadSynchronously);
                return assetUrl;
            }
        };
    }

    public static JSBundleLoader createFileLoader(String fileName) {
        return createFileLoader(fileName, fileName, false);
    }

    public static JSBundleLoader createFileLoader(final String fileName, final String assetUrl, final boolean loadSynchronously) {
        return new JSBundleLoader() {
            @Override
            public String loadScript(CatalystInstance instance) {
                ((CatalystInstanceImpl) instance).loadScriptFromFile(fileName, assetUrl, loadSynchronously);
                return fileName;
            }
        };
    }

    public abstract String loadScript(CatalystInstance instance);
}
