package com.tencent.dslist.core;

/**
 * Told when a list fragment becomes visible to the user or stops being visible.
 */
public interface FragmentVisibleChangeListener {
    void onFragmentVisible();

    void onFragmentInvisible();
}
