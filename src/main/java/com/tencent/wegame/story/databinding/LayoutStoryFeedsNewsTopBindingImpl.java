/*
 * Builds the top-section binding in two constructor steps. mapBindings collects the root into slot
 * 0 and the eight id-listed views into slots 1 to 8, then the private constructor casts each slot
 * into its superclass field. With no data bound, mDirtyFlags alone records whether a pass is
 * pending: invalidateAll sets it and requests the pass, and executeBindings clears it.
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
 * Binds R.layout.layout_story_feeds_news_top, the author line and text above a feed item.
 */
public class LayoutStoryFeedsNewsTopBindingImpl extends LayoutStoryFeedsNewsTopBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Example: R.id.title maps to slot 7, which the private constructor casts to TextView for the
     * title field.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.author_flag, 1);
        sViewsWithIds.put(R.id.author_img, 2);
        sViewsWithIds.put(R.id.create_time, 3);
        sViewsWithIds.put(R.id.desc_view, 4);
        sViewsWithIds.put(R.id.top_author_name, 5);
        sViewsWithIds.put(R.id.top_author_sign, 6);
        sViewsWithIds.put(R.id.title, 7);
        sViewsWithIds.put(R.id.full_desc_btn_view, 8);
    }
    private long mDirtyFlags = -1L;

    public LayoutStoryFeedsNewsTopBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 is the eight ids plus the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private LayoutStoryFeedsNewsTopBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (com.makeramen.roundedimageview.RoundedImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            );
        // Drops the root's plain tag used during mapping; setRootTag then stores this binding on
        // the view.
        this.storyFeedsTopLayout.setTag(null);
        setRootTag(root);
        // Sets the dirty flag so the first rebind pass runs.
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
        // A local field count of 0 means nothing is observed, so changes are never handled.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Swaps the flag out under the lock so an invalidation after this point stays pending;
            // no view is touched.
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
