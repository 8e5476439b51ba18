/*
 * Builds and releases the dragged item's snapshot for the float ImageView.
 */
package com.mobeta.android.dslv.linear;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

public class MyFloatViewManager implements DragSortLinearLayout.FloatViewManager {
    private static final String TAG = "MyFloatViewManager";
    private int mFloatBGColor = 0xb2eeeff0;
    private Bitmap mFloatBitmap;

    /**
     * Clears the pressed state so it is not captured. It then copies the drawing cache into its
     * own bitmap, since the cache is given up when caching is disabled, and shows the copy on a
     * translucent background.
     */
    public void onCreateFloatView(View itemView, ImageView floatView) {
        if (itemView == null) {
            return;
        }
        itemView.setPressed(false);

        itemView.setDrawingCacheEnabled(true);

        // Create a copy of the drawing cache, which is released below
        mFloatBitmap = Bitmap.createBitmap(itemView.getDrawingCache());

        itemView.setDrawingCacheEnabled(false);

        floatView.setBackgroundColor(mFloatBGColor);
        floatView.setImageBitmap(mFloatBitmap);
    }

    @Override
    public void onDestroyFloatView(View v) {
        if (v != null && v instanceof ImageView) {
            ImageView iv = (ImageView) v;
            iv.setImageDrawable(null);
        }
        if (mFloatBitmap != null) {
            mFloatBitmap.recycle();
            mFloatBitmap = null;
        }
    }
}
