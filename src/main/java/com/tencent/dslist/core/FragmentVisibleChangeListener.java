package com.tencent.dslist.core;

import android.support.v4.app.Fragment;

/**
 * Told when a list fragment becomes visible to the user or stops being visible.
 */
public interface FragmentVisibleChangeListener {
    void onFragmentVisible(Fragment fragment);

    void onFragmentInvisible(Fragment fragment);
}
