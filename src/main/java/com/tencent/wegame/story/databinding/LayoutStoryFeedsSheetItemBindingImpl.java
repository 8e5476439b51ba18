/*
 * Builds the game-sheet item binding. mapBindings fills a ten-slot array with the root at 0 and
 * the nine views of sViewsWithIds at 1 to 9. The private constructor casts slots 1 to 9 into the
 * superclass fields, and the root goes into the private mboundView0. mDirtyFlags is the only
 * mutable state: invalidateAll sets it and requests a pass, executeBindings clears it, and
 * hasPendingBindings reports it.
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
 * Binds R.layout.layout_story_feeds_sheet_item, one game of a game sheet feed item.
 */
public class LayoutStoryFeedsSheetItemBindingImpl extends LayoutStoryFeedsSheetItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Example: R.id.user_head_view maps to slot 8, which is cast to RoundedImageView for
     * userHeadView.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.game_name_view, 1);
        sViewsWithIds.put(R.id.game_pic_view, 2);
        sViewsWithIds.put(R.id.game_plats_view, 3);
        sViewsWithIds.put(R.id.game_score_view, 4);
        sViewsWithIds.put(R.id.game_tags_view, 5);
        sViewsWithIds.put(R.id.mobile_game_pic_bkg_view, 6);
        sViewsWithIds.put(R.id.mobile_game_pic_view, 7);
        sViewsWithIds.put(R.id.user_head_view, 8);
        sViewsWithIds.put(R.id.user_word_view, 9);
    }
    /**
     * The root is kept here because the superclass exposes no field for it; only its tag is
     * touched.
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    private long mDirtyFlags = -1L;

    public LayoutStoryFeedsSheetItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private LayoutStoryFeedsSheetItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (com.makeramen.roundedimageview.RoundedImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (com.makeramen.roundedimageview.RoundedImageView) bindings[7]
            , (com.makeramen.roundedimageview.RoundedImageView) bindings[8]
            , (android.widget.TextView) bindings[9]
            );
        // Slot 0 is cast to RelativeLayout, so the XML root must be one or construction throws
        // ClassCastException.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's plain tag used during mapping before setRootTag stores this binding on
        // the view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and requests the first pass.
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
        // A locked read, so it agrees with writes from invalidateAll and executeBindings.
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
            // Zeroed under the lock; an invalidation after this stays pending for the next pass.
            // Nothing is written to views.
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
