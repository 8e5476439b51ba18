package com.handmark.pulltorefresh;

import android.widget.AbsListView;
import android.widget.ListAdapter;

/**
 * A pull-to-refresh view around a list.
 */
public interface IAdapterView {
    AbsListView getListView();

    void setAdapter(ListAdapter adapter);

    boolean isListCountChange();
}
