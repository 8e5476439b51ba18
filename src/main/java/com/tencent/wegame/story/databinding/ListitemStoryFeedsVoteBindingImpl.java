/*
 * Builds the vote feed item's binding from its inflated tree. The static id table assigns seven
 * views to slots 1 to 7, and mapBindings collects them with the root LinearLayout at slot 0. The
 * private constructor then casts each slot and passes it to the superclass in slot order: four
 * TextViews, a LinearLayout, a RoundedImageView and a RoundAngleFrameLayout. A single dirty-flag
 * long, guarded by the instance lock, is set by invalidateAll and cleared by executeBindings. With
 * no variables, a rebind writes to none of the views.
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
 * Binds R.layout.listitem_story_feeds_vote, a vote feed item.
 */
public class ListitemStoryFeedsVoteBindingImpl extends ListitemStoryFeedsVoteBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The constructor's casts depend on these numbers. sub_title, title, to_vote_page and
        // user_num are TextViews in slots 1 to 4, user_num_layout is a LinearLayout in slot 5,
        // vote_cover is a RoundedImageView in slot 6 and vote_layout is a RoundAngleFrameLayout in
        // slot 7.
        sViewsWithIds.put(R.id.sub_title, 1);
        sViewsWithIds.put(R.id.title, 2);
        sViewsWithIds.put(R.id.to_vote_page, 3);
        sViewsWithIds.put(R.id.user_num, 4);
        sViewsWithIds.put(R.id.user_num_layout, 5);
        sViewsWithIds.put(R.id.vote_cover, 6);
        sViewsWithIds.put(R.id.vote_layout, 7);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    private long mDirtyFlags = -1L;

    public ListitemStoryFeedsVoteBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size is 8: the root in slot 0, plus the seven views from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ListitemStoryFeedsVoteBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (com.makeramen.roundedimageview.RoundedImageView) bindings[6]
            , (com.tencent.wegame.common.ui.RoundAngleFrameLayout) bindings[7]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's inflation tag before setRootTag stores this binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only bit set here. hasPendingBindings reports any nonzero value as
                // pending until executeBindings clears it.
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
        // The local field count is 0, so no observed change can trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The flags are read and zeroed under one lock, so a concurrent invalidateAll sets
            // them again rather than being overwritten.
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // This layout declares no variables.
        boolean variableSet = true;
        // Returns true whatever variableId is passed.
        return variableSet;
    }
}
