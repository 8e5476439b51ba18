// Stand-in for React Native 0.57 (a JS engine and renderer, not run here): the members the app calls.
package com.facebook.react.bridge;

import android.content.res.AssetManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The bridge: the native module registry and the scripts it ran. */
public class CatalystInstanceImpl implements CatalystInstance {
    private final Map<String, NativeModule> mModules = new LinkedHashMap<>();
    private final List<String> mLoadedScripts = new ArrayList<>();
    private final NativeModuleCallExceptionHandler mExceptionHandler;
    private volatile boolean mDestroyed;

    public CatalystInstanceImpl(Collection<NativeModule> modules, NativeModuleCallExceptionHandler exceptionHandler) {
        for (NativeModule module : modules) {
            NativeModule existing = mModules.get(module.getName());
            if (existing != null && !module.canOverrideExistingModule()) {
                throw new IllegalStateException("Native module " + module.getName() + " tried to override an existing module");
            }
            mModules.put(module.getName(), module);
        }
        mExceptionHandler = exceptionHandler;
        for (NativeModule module : mModules.values()) {
            module.initialize();
        }
    }

    public void loadScriptFromFile(String fileName, String sourceURL, boolean loadSynchronously) {
        // Only checks that the file exists and records the source URL; React Native hands the file
        // to the JS engine to run.
        if (!new File(fileName).isFile()) {
            throw new RuntimeException("Could not open file " + fileName);
        }
        mLoadedScripts.add(sourceURL);
    }

    public void loadScriptFromAssets(AssetManager assetManager, String assetURL, boolean loadSynchronously) {
        // Only opens the asset to check that it exists and records the URL; React Native runs the
        // script in the JS engine.
        try (InputStream in = assetManager.open(assetURL.replaceFirst("^assets://", ""))) {
            mLoadedScripts.add(assetURL);
        } catch (IOException e) {
            throw new RuntimeException("Could not open asset " + assetURL, e);
        }
    }

    @Override
    public List<String> getLoadedScripts() {
        return mLoadedScripts;
    }

    @Override
    public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
        for (NativeModule module : mModules.values()) {
            if (nativeModuleInterface.isInstance(module)) {
                return nativeModuleInterface.cast(module);
            }
        }
        return null;
    }

    @Override
    public NativeModule getNativeModule(String moduleName) {
        return mModules.get(moduleName);
    }

    @Override
    public Collection<NativeModule> getNativeModules() {
        return mModules.values();
    }

    @Override
    public boolean hasNativeModule(Class<? extends NativeModule> nativeModuleInterface) {
        return getNativeModule(nativeModuleInterface) != null;
    }

    @Override
    public boolean isDestroyed() {
        return mDestroyed;
    }

    @Override
    public void destroy() {
        // A second call is not stopped and notifies every module again; React Native returns early
        // once the instance is destroyed.
        mDestroyed = true;
        for (NativeModule module : mModules.values()) {
            module.onCatalystInstanceDestroy();
        }
    }

    @Override
    public void callNativeModule(String moduleName, String methodName, Object... args) {
        try {
            NativeModule module = mModules.get(moduleName);
            if (module == null) {
                throw new NativeArgumentsParseException("No native module " + moduleName);
            }
            Method method = null;
            for (Method m : module.getClass().getMethods()) {
                if (m.getName().equals(methodName) && m.isAnnotationPresent(ReactMethod.class)) {
                    method = m;
                }
            }
            if (method == null) {
                throw new NativeArgumentsParseException(moduleName + "." + methodName + " is not a method of the module");
            }
            Class<?>[] types = method.getParameterTypes();
            boolean promise = types.length > 0 && types[types.length - 1] == Promise.class;
            int jsArgs = promise ? types.length + 1 : types.length;
            if (args.length != jsArgs) {
                throw new NativeArgumentsParseException(moduleName + "." + methodName + " got " + args.length
                        + " arguments, expected " + jsArgs);
            }
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                values[i] = (promise && i == types.length - 1)
                        ? new PromiseImpl((Callback) args[i], (Callback) args[i + 1])
                        : convert(args[i], types[i], moduleName + "." + methodName);
            }
            method.invoke(module, values);
        } catch (InvocationTargetException e) {
            handle(e.getCause() instanceof Exception ? (Exception) e.getCause() : new RuntimeException(e.getCause()));
        } catch (IllegalAccessException e) {
            handle(new RuntimeException(e));
        } catch (RuntimeException e) {
            handle(e);
        }
    }

    private void handle(Exception e) {
        if (mExceptionHandler == null) {
            throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
        }
        mExceptionHandler.handleException(e);
    }

    private static Object convert(Object arg, Class<?> type, String method) {
        Object value = Arguments.fromJava(arg);
        if (type.isPrimitive() && value == null) {
            throw new NativeArgumentsParseException(method + ": null for a " + type.getName() + " argument");
        }
        if (type == int.class || type == Integer.class) return value == null ? null : ((Number) value).intValue();
        if (type == double.class || type == Double.class) return value == null ? null : ((Number) value).doubleValue();
        if (type == float.class || type == Float.class) return value == null ? null : ((Number) value).floatValue();
        if (type == long.class || type == Long.class) return value == null ? null : ((Number) value).longValue();
        if (value != null && !(type.isPrimitive() ? type == boolean.class && value instanceof Boolean : type.isInstance(value))) {
            throw new NativeArgumentsParseException(method + ": " + value + " is not a " + type.getSimpleName());
        }
        return value;
    }
}
