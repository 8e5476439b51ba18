/*
 * Turns an inflated bar tree into a binding. mapBindings walks the tree, putting the root at slot
 * 0 and each view listed in sViewsWithIds at its slot, and the private constructor casts the slots
 * into the superclass fields. No data is bound, so mDirtyFlags is the only state: invalidateAll
 * sets it and schedules a pass, executeBindings clears it, and hasPendingBindings reports it.
 */
package com.tencent.wegame.story.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tencent.wegame.story.R;

/**
 * Binds R.layout.layout_story_feeds_news_bottom, the author, praise and comment bar under a feed item.
 */
public class LayoutStoryFeedsNewsBottomBindingImpl extends LayoutStoryFeedsNewsBottomBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Id-to-slot table; slot 0 is reserved for the root, so ids start at 1 and the array holds 9
     * ids plus the root, the 10 passed to mapBindings.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bottom_author_icon, 1);
        sViewsWithIds.put(R.id.bottom_author_name, 2);
        sViewsWithIds.put(R.id.bottom_author_name_title, 3);
        sViewsWithIds.put(R.id.comment_button, 4);
        sViewsWithIds.put(R.id.comment_button_layout, 5);
        sViewsWithIds.put(R.id.parise_count, 6);
        sViewsWithIds.put(R.id.parise_count_icon, 7);
        sViewsWithIds.put(R.id.parise_count_layout, 8);
        sViewsWithIds.put(R.id.share_button, 9);
    }
    private long mDirtyFlags = -1L;

    public LayoutStoryFeedsNewsBottomBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Example: the view with R.id.parise_count lands at index 6, which the private constructor
        // casts to TextView for pariseCount.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private LayoutStoryFeedsNewsBottomBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.makeramen.roundedimageview.RoundedImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.ImageView) bindings[9]
            );
        // Clears the root's plain tag, which mapBindings used to find it; setRootTag then stores
        // this binding on the view for DataBindingUtil.getBinding.
        this.newsBottomLayout.setTag(null);
        setRootTag(root);
        // Sets the dirty flag so a first rebind pass is scheduled even though nothing has changed.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable field is registered, so every change report is declined.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Read and reset under one lock: an invalidateAll that lands after the reset keeps the
            // flag set for the next pass. No view is written here.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // This layout declares no variables.
        boolean variableSet = true;
        return variableSet;
    }
}
