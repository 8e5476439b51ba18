/*
 * Describes one tab page for SimpleFragmentPagerAdapter: a unique key, a title, the Fragment class
 * to instantiate and the argument bundle passed to it. The adapter writes the page key and
 * position into args under the two bundle keys. It uses the needRecreated flag to decide when an
 * existing fragment must be replaced.
 */
package com.tencent.dslist.adapterview.tab;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class TabPageMetaData {
    /**
     * Argument key under which the adapter stores the page key so it can match a fragment back to
     * its page.
     */
    public static final String BUNDLE_KEY_PAGE_KEY = "_page_key";
    /**
     * Argument key for the page's last known position, which the adapter updates when the page
     * moves.
     */
    public static final String BUNDLE_KEY_PAGE_POSITION = "_page_position";

    /**
     * 页面唯一id
     */
    public final String key;
    /**
     * 页面标题
     */
    public final String pageTitle;
    /**
     * 子页面Fragment
     */
    public final Class<? extends Fragment> clazz;
    /**
     * 页面参数
     */
    public final Bundle args;


    /**
     * 当前Fragment页面是否要重新创建
     */
    private boolean needRecreated;

    private TabPageMetaData(@NonNull String key,
                            @NonNull String pageTitle,
                            @NonNull Class<? extends Fragment> clazz,
                            @Nullable Bundle args,
                            boolean needRecreated) {
        this.key = key;
        this.pageTitle = pageTitle;
        this.clazz = clazz;
        // A missing bundle becomes an empty one so the adapter can always write its keys into
        // args.
        this.args = (args == null ? new Bundle() : args);
        this.needRecreated = needRecreated;
    }

    public TabPageMetaData(@NonNull String key,
                           @NonNull String pageTitle,
                           @NonNull Class<? extends Fragment> clazz,
                           @Nullable Bundle args) {
        this(key, pageTitle, clazz, args, false);
    }

    /**
     * Uses the key as the page title as well.
     */
    public TabPageMetaData(@NonNull String key,
                           @NonNull Class<? extends Fragment> clazz,
                           @Nullable Bundle args) {
        this(key, key, clazz, args);
    }

    public void setNeedRecreated() {
        needRecreated = true;
    }

    public void resetNeedRecreated() {
        needRecreated = false;
    }

    public boolean needRecreated() {
        return needRecreated;
    }

    @Override
    public String toString() {
        return "TabPageMetaData{" +
                "key='" + key + '\'' +
                ", pageTitle='" + pageTitle + '\'' +
                ", clazz=" + clazz +
                ", args=" + args +
                ", needRecreated=" + needRecreated +
                '}';
    }
}
