package com.handmark.pulltorefresh;

import android.view.View;

/**
 * A list view that reports clicks on its items by their position in the data, header cells left out.
 */
public interface ItemClickable {

    void setItemClickListener(ItemClickListener listener);

    interface ItemClickListener {
        void onItemClick(View view, int position, Object item);
    }
}
