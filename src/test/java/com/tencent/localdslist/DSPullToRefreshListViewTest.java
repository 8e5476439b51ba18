/*
 * Checks how DSPullToRefreshListView turns its two enable switches into a pull mode, and that a
 * programmatic refresh reaches the registered listener as a pull-down. The listener records each
 * call in a list. After completion, the main looper is drained before the refreshing state is
 * checked.
 */
package com.tencent.localdslist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.tencent.dslist.core.DSRefreshableAdapterView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DSPullToRefreshListViewTest {

    @Test
    public void pullModesFollowTheSwitchesAndARefreshReachesTheListFragmentListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DSPullToRefreshListView listView = new DSPullToRefreshListView(activity);
        final List<String> calls = new ArrayList<>();
        listView.setOnDSRefreshListener(new DSRefreshableAdapterView.OnDSRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                calls.add("down");
            }

            @Override
            public void onPullUpToLoadMore() {
                calls.add("up");
            }
        });

        // The BOTH result implies that pull-down is on by default; turning pull-down off then
        // leaves only PULL_FROM_END.
        listView.setPullUpRefreshEnabled(true);
        assertEquals(PullToRefreshBase.Mode.BOTH, listView.getMode());
        listView.setPullDownRefreshEnabled(false);
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, listView.getMode());
        // Pull-down is re-enabled before the refresh, and the listener is then expected to see
        // exactly one "down" call and no "up".
        listView.setPullDownRefreshEnabled(true);

        listView.setRefreshing();
        assertTrue(listView.isRefreshing());
        assertEquals("[down]", calls.toString());

        listView.onDSRefreshComplete();
        // Idling runs any work that onDSRefreshComplete posted, before isRefreshing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(listView.isRefreshing());
    }
}
