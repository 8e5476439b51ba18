package com.tencent.wegame.mangod;

import com.tencent.wegamex.flutter.core.FlutterCore;
import com.tencent.wgx.rn.RNContextManager;
import com.tencent.wgx.rn.loader.RNJSBundleManager;
import com.tencent.wgx.utils.toast.ToastUtils;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * On a phone MGApplication.onCreate runs once a process; Robolectric creates the application anew
 * for every test in one JVM. After each test this gives the process singletons that onCreate sets
 * up only once (FlutterCore, which throws on a second init, and the React instance with its bundle
 * loader, which ignore one, and the toast ToastUtils reuses) the state of a new process.
 */
public class ProcessStateReset implements ShadowProvider {

    @Override
    public void reset(ClassTracker classTracker) {
        renew(FlutterCore.getInstance());
        renew(RNContextManager.getInstance());
        renew(RNJSBundleManager.getInstance());
        try {
            // the toast that ToastUtils reuses belongs to the previous test's application
            Field toast = ToastUtils.class.getDeclaredField("mToast");
            toast.setAccessible(true);
            toast.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets every field of the singleton to the value a newly constructed one has. */
    private static <T> void renew(T singleton) {
        try {
            Constructor<?> create = singleton.getClass().getDeclaredConstructor();
            create.setAccessible(true);
            Object fresh = create.newInstance();
            for (Field field : singleton.getClass().getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(singleton, field.get(fresh));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String[] getProvidedPackageNames() {
        return new String[0];
    }

    @Override
    public Collection<Map.Entry<String, String>> getShadows() {
        return Collections.emptyList();
    }
}
