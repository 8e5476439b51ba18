/*
 * Lays out one row view per adapter item in a vertical column, without recycling. setAdapter moves
 * the data observer from the old adapter to the new one and fills the rows. Each later change or
 * invalidation of the data rebuilds every row through fillRows, which also wires row clicks to the
 * item click listener.
 */
package com.tencent.wegame.common.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;

/**
 * Vertical LinearLayout that shows every row of an adapter (for short lists inside a scrolling
 * item), rebuilt when the adapter's data changes.
 */
public class AdapterVerticalLinearLayout extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(View parent, View itemView, int position, long id);
    }

    private Adapter adapter;
    private OnItemClickListener onItemClickListener;

    /**
     * Both callbacks rebuild all rows, as nothing tracks which items changed.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillRows();
        }

        @Override
        public void onInvalidated() {
            fillRows();
        }
    };

    public AdapterVerticalLinearLayout(Context context) {
        this(context, null);
    }

    public AdapterVerticalLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setAdapter(Adapter adapter) {
        // The old adapter is released first, so its later changes no longer rebuild this layout.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fillRows();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    private void fillRows() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convert view makes the adapter build each row anew, so every rebuild costs
            // work in proportion to the item count.
            final View row = adapter.getView(i, null, this);
            final int position = i;
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // Listener and id are read at click time, so a listener set after the rows
                        // were filled still gets the clicks.
                        onItemClickListener.onItemClick(AdapterVerticalLinearLayout.this, row, position, adapter.getItemId(position));
                    }
                }
            });
            addView(row);
        }
    }
}
