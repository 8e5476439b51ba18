/*
 * Exposes a smart refresh layout to React Native as a native view container. The enabled and
 * refreshing props from JavaScript are passed on to the layout. When the user pulls to refresh,
 * the layout's listener posts a RefreshEvent through the UI manager's event dispatcher. The
 * exported direct-event table maps that event's "topRefresh" name to the onRefresh prop, so the
 * names here and in RefreshEvent have to stay in step.
 */
package com.tencent.wegame.rn.modules.views.refresh;

import android.view.ViewGroup;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.wegamex.components.refreshlayout.WGSmartRefreshLayout;

import java.util.Map;

import javax.annotation.Nullable;

@ReactModule(name = WGSmartRefreshLayoutManager.REACT_CLASS)
public class WGSmartRefreshLayoutManager extends ViewGroupManager<WGSmartRefreshLayout> {

    /**
     * Used both in the module annotation and in getName, so JavaScript must request the native
     * component by this exact string.
     */
    protected static final String REACT_CLASS = "WGSmartRefreshLayout";

    @Override
    protected WGSmartRefreshLayout createViewInstance(final ThemedReactContext reactContext) {
        WGSmartRefreshLayout wgSmartRefreshLayout = new WGSmartRefreshLayout(reactContext) {
            @Override
            protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
                // Runs the normal layout first, then turns child clipping on for whatever parent
                // holds the layout, again on every layout pass; the parent must be a ViewGroup for
                // the cast to hold.
                super.onLayout(changed, left, top, right, bottom);
                // 每次布局后让父布局裁剪子视图
                ViewGroup vg = (ViewGroup) getParent();
                vg.setClipChildren(true);
            }
        };
        return wgSmartRefreshLayout;
    }

    @ReactProp(name = "enabled", defaultBoolean = true)
    public void setEnabled(WGSmartRefreshLayout smartRefreshLayout, boolean enabled) {
        smartRefreshLayout.setEnabled(enabled);
    }

    @ReactProp(name = "colors", customType = "ColorArray")
    public void setColors(WGSmartRefreshLayout smartRefreshLayout, @Nullable ReadableArray colors) {
    }

    @ReactProp(name = "progressBackgroundColor", defaultInt = 0, customType = "Color")
    public void setProgressBackgroundColor(WGSmartRefreshLayout smartRefreshLayout, int color) {
    }


    @ReactProp(name = "refreshing")
    public void setRefreshing(WGSmartRefreshLayout smartRefreshLayout, boolean refreshing) {
        // Passes the refreshing flag from JavaScript to the layout on each prop update.
        smartRefreshLayout.setRefreshing(refreshing);
    }

    @ReactProp(name = "size", defaultInt = 1)
    public void setSize(WGSmartRefreshLayout smartRefreshLayout, int size) {
    }

    @ReactProp(name = "progressViewOffset", defaultFloat = 0f)
    public void setProgressViewOffset(WGSmartRefreshLayout smartRefreshLayout, float progressViewOffset) {
    }

    @Override
    protected void addEventEmitters(final ThemedReactContext reactContext, final WGSmartRefreshLayout view) {
        view.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The context and the UI manager module are both checked before dispatch; if
                // either is missing, the refresh produces no JavaScript event.
                if (reactContext != null && reactContext.getNativeModule(UIManagerModule.class) != null) {
                    reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher().dispatchEvent(
                            new RefreshEvent(view.getId()));
                }
            }
        });
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedViewConstants() {
        // SIZE.DEFAULT is 1, which matches the default value of the size prop.
        return MapBuilder.<String, Object>of("SIZE", MapBuilder.of("DEFAULT", 1, "LARGE", 0));
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {

        // Maps native event names to the JavaScript prop names that receive them.
        return MapBuilder.<String, Object>builder()
                .put("topRefresh", MapBuilder.of("registrationName", "onRefresh"))
                .put("onScroll", MapBuilder.of("registrationName", "onScroll"))
                .build();
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }


}
