/*
 * Stand-in for RecyclerItemDecoration (com.github.magiepooh:recycler-itemdecoration, not served):
 * the horizontal builder the app calls. A drawable's width is the gap before the first item, after
 * the last and between items of a view type; the drawable is drawn in that gap.
 */
package com.github.magiepooh.recycleritemdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class ItemDecorations {

    public static HorizontalBuilder horizontal(Context context) {
        return new HorizontalBuilder(context);
    }

    public static class HorizontalBuilder {
        private final Context context;
        private Drawable first;
        private Drawable last;
        private final SparseArray<Drawable> types = new SparseArray<>();

        HorizontalBuilder(Context context) {
            this.context = context;
        }

        public HorizontalBuilder first(int drawableRes) {
            first = ContextCompat.getDrawable(context, drawableRes);
            return this;
        }

        public HorizontalBuilder last(int drawableRes) {
            last = ContextCompat.getDrawable(context, drawableRes);
            return this;
        }

        public HorizontalBuilder type(int viewType, int drawableRes) {
            types.put(viewType, ContextCompat.getDrawable(context, drawableRes));
            return this;
        }

        public RecyclerView.ItemDecoration create() {
            return new Horizontal(first, last, types);
        }
    }

    private static class Horizontal extends RecyclerView.ItemDecoration {
        private final Drawable first;
        private final Drawable last;
        private final SparseArray<Drawable> types;

        Horizontal(Drawable first, Drawable last, SparseArray<Drawable> types) {
            this.first = first;
            this.last = last;
            this.types = types;
        }

        private static int width(Drawable d) {
            return d == null ? 0 : d.getIntrinsicWidth();
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (position == RecyclerView.NO_POSITION || parent.getAdapter() == null) {
                return;
            }
            int count = parent.getAdapter().getItemCount();
            outRect.left = position == 0 ? width(first) : 0;
            outRect.right = position == count - 1 ? width(last)
                    : width(types.get(parent.getAdapter().getItemViewType(position)));
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                Rect offsets = new Rect();
                getItemOffsets(offsets, child, parent, state);
                draw(c, first, child.getLeft() - offsets.left, child.getLeft(), child);
                Drawable after = offsets.right == width(last) && last != null ? last
                        : types.get(parent.getAdapter().getItemViewType(parent.getChildAdapterPosition(child)));
                draw(c, after, child.getRight(), child.getRight() + offsets.right, child);
            }
        }

        private static void draw(Canvas c, Drawable d, int left, int right, View child) {
            if (d != null && right > left) {
                d.setBounds(left, child.getTop(), right, child.getBottom());
                d.draw(c);
            }
        }
    }
}
