// Stand-in for React Native 0.57 (a JS engine and renderer, not run here): the members the app calls.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.Method;
import java.util.Map;

public abstract class ViewManager<T extends View, C extends ReactShadowNode> extends BaseJavaModule {
    private static int sNextTag = 1;

    /** What the renderer does for a new native view: creates it, gives it a tag, adds its event emitters. */
    public final T createView(ThemedReactContext reactContext) {
        T view = createViewInstance(reactContext);
        view.setId(sNextTag += 2);
        addEventEmitters(reactContext, view);
        return view;
    }

    /** Sets one prop the way JS does: through the manager's {@link ReactProp} setter of that name. */
    public void updateProperty(T view, String name, Object value) {
        for (Method m : getClass().getMethods()) {
            ReactProp prop = m.getAnnotation(ReactProp.class);
            if (prop != null && prop.name().equals(name)) {
                try {
                    Class<?> type = m.getParameterTypes()[1];
                    Object arg = value;
                    if (value == null && type == boolean.class) arg = prop.defaultBoolean();
                    else if (value == null && type == int.class) arg = prop.defaultInt();
                    else if (value == null && type == float.class) arg = prop.defaultFloat();
                    else if (type == int.class) arg = ((Number) value).intValue();
                    else if (type == float.class) arg = ((Number) value).floatValue();
                    m.invoke(this, view, arg);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
                return;
            }
        }
        throw new IllegalArgumentException(getName() + " has no prop " + name);
    }

    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public C createShadowNodeInstance() {
        return null;
    }

    public Class<? extends C> getShadowNodeClass() {
        return null;
    }

    protected void addEventEmitters(ThemedReactContext reactContext, T view) {
    }

    public void onDropViewInstance(T view) {
    }

    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        return null;
    }

    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return null;
    }

    public Map<String, Object> getExportedViewConstants() {
        return null;
    }
}
