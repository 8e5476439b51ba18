/*
 * Wires the music story page binding to its inflated tree and routes variables to their fields.
 * mapBindings fills a four-slot array, with the root RelativeLayout at 0 and the three image views
 * at 1 to 3, and the constructor casts those slots for the superclass. setVariable dispatches on
 * BR ids to setContext or setStoryEntity. Those setters only store their value, and
 * executeBindings only clears the flags under the instance lock. So assigning either variable
 * changes no view.
 */
package com.tencent.wegame.story.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tencent.wegame.story.BR;
import com.tencent.wegame.story.R;

/**
 * Binds R.layout.music_sub_story_page, a music page of a topical story.
 */
public class MusicSubStoryPageBindingImpl extends MusicSubStoryPageBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.story_image_bg, 1);
        sViewsWithIds.put(R.id.story_music_icon, 2);
        sViewsWithIds.put(R.id.story_music_play_bt, 3);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    private long mDirtyFlags = -1L;

    public MusicSubStoryPageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size is 4: slot 0 for the root, plus the background, icon and play-button
        // views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private MusicSubStoryPageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (com.makeramen.roundedimageview.RoundedImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's inflation tag; setRootTag then stores this binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // invalidateAll stores 0x4. Any nonzero value keeps hasPendingBindings true until
                // executeBindings resets the flags.
                mDirtyFlags = 0x4L;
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Example: setVariable(BR.storyEntity, entity) skips the context branch and calls
        // setStoryEntity. An id that matches neither branch returns false and stores nothing. A
        // value of the wrong type for a matched id throws ClassCastException at the cast.
        if (BR.context == variableId) {
            setContext((android.content.Context) variable);
        }
        else if (BR.storyEntity == variableId) {
            setStoryEntity((com.tencent.wegame.story.entity.GameStoryEntity) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setContext(@Nullable android.content.Context Context) {
        // Only stores the context; no dirty bit is set and no rebind is requested.
        this.mContext = Context;
    }
    @Override
    public void setStoryEntity(@Nullable com.tencent.wegame.story.entity.GameStoryEntity StoryEntity) {
        // Stores the entity with no flag change or rebind, so hasPendingBindings is unaffected.
        this.mStoryEntity = StoryEntity;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so this never requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Reads and zeroes the flags under the lock; nothing else happens in this pass.
            mDirtyFlags = 0;
        }
    }
}
