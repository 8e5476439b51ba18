/*
 * Callbacks a drag manager fires: start on pickup, drag on each swap, drop on release.
 */
package com.mobeta.android.dslv.linear;

public interface DragSortListener {
    void drag(int from, int to);
    void drop();

    void start();
}
