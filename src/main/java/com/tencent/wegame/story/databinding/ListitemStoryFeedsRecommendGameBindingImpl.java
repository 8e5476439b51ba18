/*
 * Connects the recommended-game item's inflated tree to its binding. A static table maps each view
 * id to a slot, mapBindings fills a seven-slot array with the root at slot 0 and the six views at
 * slots 1 to 6, and the private constructor casts each slot and hands it to the superclass. Dirty
 * state is a single long guarded by the instance lock: invalidateAll sets it and requests a
 * rebind, and executeBindings clears it. No variables or observed fields exist, so a rebind writes
 * to none of the views.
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
 * Binds R.layout.listitem_story_feeds_recommend_game, a recommended game feed item.
 */
public class ListitemStoryFeedsRecommendGameBindingImpl extends ListitemStoryFeedsRecommendGameBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // These slot numbers must match the constructor's casts. For example, bkg_view is read
        // back as bindings[1] and cast to ImageView, and word_view as bindings[6] cast to
        // TextView.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bkg_view, 1);
        sViewsWithIds.put(R.id.name_view, 2);
        sViewsWithIds.put(R.id.plats_view, 3);
        sViewsWithIds.put(R.id.tags_view, 4);
        sViewsWithIds.put(R.id.title_view, 5);
        sViewsWithIds.put(R.id.word_view, 6);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    private long mDirtyFlags = -1L;

    public ListitemStoryFeedsRecommendGameBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size is 7: slot 0 for the root, plus the six views listed in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ListitemStoryFeedsRecommendGameBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag the root carried while it was being inflated; setRootTag then stores this
        // binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only bit this class sets. Any nonzero value makes hasPendingBindings
                // return true until executeBindings resets the flags to 0.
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
        // No observable fields are registered, since the local field count is 0, so no field
        // change can ever request a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The flags are read and cleared under one lock, so an invalidateAll that lands after
            // this point sets the flag again rather than being lost.
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // This layout declares no variables.
        boolean variableSet = true;
        // Returns true for every variableId, including ids that this layout never uses.
        return variableSet;
    }
}
