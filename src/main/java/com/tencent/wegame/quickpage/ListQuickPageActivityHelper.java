/*
 * Supplies the quick-page activity layout and a way to put a fragment into its view_stub
 * container.
 */
package com.tencent.wegame.quickpage;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class ListQuickPageActivityHelper {
    static final String TAG         = "ListQuickPageActivityHelper";

    public static int getLayoutId() {
        return R.layout.activity_quick_page;
    }

    /**
     * Does nothing if either argument is null. It uses add rather than replace, so repeated calls
     * stack fragments in one container, and commitAllowingStateLoss lets it commit even after the
     * activity state was saved.
     */
    public static void replaceFragment(Fragment fragment, FragmentActivity context) {
        if (fragment == null || context == null) {
            return;
        }
        context.getSupportFragmentManager().beginTransaction()
                .add(R.id.view_stub, fragment)
                .commitAllowingStateLoss();
    }

}
