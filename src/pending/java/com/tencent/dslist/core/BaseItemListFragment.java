/*
 * Drives a pull-to-refresh list of BaseItem rows configured from fragment arguments. parseArgs
 * reads the layout, item builder and load-proxy class, plus optional extras, header configs and
 * adapter class; the adapter and headers are then built from these. Each load creates a fresh
 * proxy that fetches a page, and its callbacks are dropped once the view is destroyed. Results
 * replace or append items. Both success and failure end in handleFailure, which re-enables pulling
 * when items exist and shows the empty state when none do.
 */
package com.tencent.dslist.core;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class BaseItemListFragment extends BaseListFragment implements BaseItem.Listener {

    protected ItemBuilder itemBuilder;

    protected Class<? extends GetItemListProxy> proxyClazz;

    protected Bundle extras = new Bundle();

    protected int layoutResId;

    protected boolean hasMore;

    /**
     * Token for the next page; replaced only when the last result reported more pages.
     */
    protected Object pageToken;

    protected List<FragmentHeaderCfg> headerCfgList = new ArrayList<>();

    protected Class<? extends BaseItemAdapter> adapterClazz = BaseItemAdapter.class;

    private List<FragmentHeader> headers = new ArrayList<>();

    @Override
    protected boolean parseArgs(Bundle args) {
        if (!super.parseArgs(args)) {
            return false;
        }

        try {
            // getInt yields 0 for a missing key, so an absent layout is rejected by the check
            // below.
            int resId = args.getInt("layout_res_id");
            if (resId <= 0) {
                Log.e(logTag, String.format("[parseArgs] INVALID: args[%s]=%s", "layout_res_id", resId));
                return false;
            }

            // The layout, builder and proxy class are required; the later keys are optional and
            // keep their defaults when missing.
            ItemBuilder builder = (ItemBuilder) args.getParcelable("item_builder");
            if (builder == null) {
                Log.e(logTag, String.format("[parseArgs] INVALID: args[%s]=%s", "item_builder", builder));
                return false;
            }

            Object tempProxyClazz = args.getSerializable("get_item_list_proxy_clazz");
            if(!(tempProxyClazz instanceof Class)) {
                Log.e(logTag, String.format("[parseArgs] INVALID: args[%s]=%s", "get_item_list_proxy_clazz", tempProxyClazz));
                return false;
            }

            layoutResId = resId;
            itemBuilder = builder;
            // Only that the value is a Class is checked here; the proxy type is first used when
            // createProxy instantiates it.
            proxyClazz = (Class<? extends GetItemListProxy>) tempProxyClazz;

            Bundle tempExtras = args.getBundle("extras");
            if(tempExtras != null) {
                this.extras = tempExtras;
            }

            ArrayList<FragmentHeaderCfg> tempHeaders = args.getParcelableArrayList("fragment_header_cfg_list");
            if (tempHeaders != null) {
                this.headerCfgList.addAll(tempHeaders);
            }

            Object tempAdapterClazz = args.getSerializable("adapter_clazz");
            if(tempAdapterClazz instanceof Class) {
                adapterClazz = (Class<? extends BaseItemAdapter>) tempAdapterClazz;
            }
        } catch (Exception e) {
            Log.e(logTag, String.format("[parseArgs] EXCEPTION: e=%s", e));
            e.printStackTrace();
            return false;
        }

        return true;
    }

    @NonNull
    @Override
    protected LinkedHashMap<String, View> createHeaderViews(ViewGroup parent) {
        LinkedHashMap<String, View> headerViews = super.createHeaderViews(parent);

        for (FragmentHeaderCfg cfg : headerCfgList) {
            FragmentHeader header = cfg.createHeader();
            // Configs that produce no header, and headers that produce no view, are skipped and
            // never receive load callbacks; headers are keyed by cfg.key, so a repeated key
            // replaces the earlier view in the map.
            if(header == null) {
                continue;
            }

            View headerView = header.createView(this, parent, extras, cfg);

            if(headerView != null) {
                headerViews.put(cfg.key, headerView);

                this.headers.add(header);
            }
        }

        return headerViews;
    }

    @Override
    protected BaseAdapter createAdapter() {
        try {
            // getDeclaredConstructor only finds constructors declared on the class itself, so a
            // custom adapter class must declare a (Context, ItemBuilder, Bundle, Listener)
            // constructor; this fragment is passed as the item listener.
            Constructor<? extends BaseItemAdapter> constructor = adapterClazz.getDeclaredConstructor(
                    Context.class,
                    ItemBuilder.class,
                    Bundle.class,
                    BaseItem.Listener.class
            );
            constructor.setAccessible(true);

            return constructor.newInstance(
                    getHostContext(),
                    itemBuilder,
                    extras,
                    this
            );
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Fragment.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        }

        // Any reflection failure is printed and yields a null adapter.
        return null;
    }

    protected BaseItemAdapter getItemAdapter() {
        return (BaseItemAdapter) this.adapter;
    }

    @Override
    public void onEvent(BaseItem item, Object... par) {

    }

    @Override
    protected int getLayoutRes() {
        return layoutResId;
    }

    @Override
    protected void onInitialLoad() {
        super.onInitialLoad();

        // Both pull gestures stay off until the first load finishes and handleFailure turns them
        // back on.
        this.refreshView.setPullDownEnabled(false);
        this.refreshView.setPullUpEnabled(false);

        this.onPrepareLoad();

        this.loadItems(true);
    }

    protected void onPrepareLoad()
    {}

    @Override
    protected void onRefresh() {
        super.onRefresh();

        this.loadItems(true);
    }

    @Override
    protected void onLoadMore() {
        super.onLoadMore();

        this.loadItems(false);
    }

    protected void loadItems(final boolean refresh) {
        // A new proxy instance is created for every load, so no instance state carries over
        // between pages.
        GetItemListProxy proxy = this.createProxy();
        if (proxy == null) {
            // Without a proxy the load ends at once: pull-down is turned back on and pull-up
            // follows the last known hasMore.
            this.refreshView.onRefreshComplete();
            this.refreshView.setPullDownEnabled(true);
            this.refreshView.setPullUpEnabled(this.hasMore);
            return;
        }

        proxy.getItemList(
                this.getHostContext(),
                this.extras,
                this.itemBuilder,
                refresh,
                (refresh ? null: this.pageToken),
                new CallbackOnUIThread<ItemListResult>() {
                    @Override
                    public void onSuccess(@NonNull ItemListResult result) {
                        // Results that arrive after the view is gone are dropped without touching
                        // the refresh view or adapter.
                        if(isViewDestroyed()) {
                            return;
                        }

                        handleResult(refresh, result);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if(isViewDestroyed()) {
                            return;
                        }

                        handleError(refresh, code, message);
                    }
                }
        );

        for (FragmentHeader header: this.headers) {
            header.onStartLoad(refresh);
        }
    }

    protected GetItemListProxy createProxy() {
        try {
            return this.proxyClazz.newInstance();
        } catch (Fragment.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        }

        return null;
    }

    protected void handleResult(boolean refresh, @NonNull ItemListResult result) {
        this.refreshView.onRefreshComplete();

        this.hasMore = result.hasMore;
        // When no more pages exist the old token stays, but pull-up is disabled by handleFailure,
        // so it is not sent again.
        if (this.hasMore) {
            pageToken = result.nextPageToken;
        }

        if (refresh) {
            this.getItemAdapter().replaceItems(result.items);
        } else {
            this.getItemAdapter().appendItems(result.items);
        }

        // Success also goes through handleFailure, with code 0 and the result's message, so an
        // empty result shows the empty state and pull gestures are set as after an error.
        handleFailure(0, result.message);

        for (FragmentHeader header: this.headers) {
            header.onLoadSuccess(refresh, result);
        }
    }

    protected void handleError(boolean refresh, int code, String message) {
        this.refreshView.onRefreshComplete();

        this.handleFailure(code, message);

        for (FragmentHeader header: this.headers) {
            header.onLoadFailure(refresh, code, message);
        }
    }

    protected void handleFailure(int code, String message) {
        // With items already shown, an error keeps the list: a failed load-more after 20 items
        // turns pull-down back on and leaves pull-up on only if hasMore was true.
        if (!this.getItemAdapter().hasNoItems()) {
            this.refreshView.setPullDownEnabled(true);
            this.refreshView.setPullUpEnabled(this.hasMore);

            return;
        }

        // An empty list disables both gestures and calls onFailureEmpty, which does nothing by
        // default.
        this.refreshView.setPullDownEnabled(false);
        this.refreshView.setPullUpEnabled(false);

        this.onFailureEmpty(code, message);
    }

    protected void onFailureEmpty(int code, String message)
    {}
}
