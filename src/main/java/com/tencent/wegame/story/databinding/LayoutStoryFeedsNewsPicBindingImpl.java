/*
 * Builds the picture binding. mapBindings fills a three-slot array, with the root at 0 and the
 * count label and image at the slots sViewsWithIds gives, and the private constructor casts them
 * into the superclass fields. mDirtyFlags is the only state: invalidateAll sets it and requests a
 * pass, executeBindings clears it without touching any view, and hasPendingBindings reads it.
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
 * Binds R.layout.layout_story_feeds_news_pic, one picture of a news feed item with the picture count.
 */
public class LayoutStoryFeedsNewsPicBindingImpl extends LayoutStoryFeedsNewsPicBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Two ids at slots 1 and 2, plus the root at 0, give the array size 3.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.pic_count_view, 1);
        sViewsWithIds.put(R.id.pic_view, 2);
    }
    private long mDirtyFlags = -1L;

    public LayoutStoryFeedsNewsPicBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private LayoutStoryFeedsNewsPicBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is cast to RatioFrameLayout, so the layout root must be that type or construction
        // throws ClassCastException.
        super(bindingComponent, root, 0
            , (com.tencent.wegame.common.ui.ratio.RatioFrameLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            );
        // Clears the root's plain tag used by mapBindings; setRootTag then attaches this binding
        // to the view.
        this.picContainerView.setTag(null);
        setRootTag(root);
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
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taken and zeroed under the same lock invalidateAll uses, so a concurrent
            // invalidation is not lost.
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
