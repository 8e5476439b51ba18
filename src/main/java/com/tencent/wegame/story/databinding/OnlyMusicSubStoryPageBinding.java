/*
 * Holds the views of a music sub-story page: the constructor maps four views into fields and the
 * caller sets them up itself, because executeBindings only takes and clears the dirty flags and
 * writes to no view. The entity, extras and context arrive through setVariable or their setters
 * and are only stored, so setting them schedules no bind pass. bind checks the root's layout tag
 * before building the binding.
 */
package com.tencent.wegame.story.databinding;

import android.content.Context;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.wegame.story.entity.GameStoryEntity;
import com.tencent.wegamex.R;

public class OnlyMusicSubStoryPageBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * Maps view ids to slots 1 to 3; slot 0 is the root, which is matched by its layout tag.
     */
    @Nullable
    private static final SparseIntArray viewIndexes = new SparseIntArray();
    static {
        viewIndexes.put(R.id.story_image_bg, 1);
        viewIndexes.put(R.id.story_music_icon, 2);
        viewIndexes.put(com.tencent.wegame.story.R.id.story_music_play_bt, 3);
    }
    // views
    @NonNull
    public final ImageView storyImageBg;
    @NonNull
    public final RoundedImageView storyMusicIcon;
    @NonNull
    public final ImageView storyMusicPlayBt;
    @NonNull
    public final RelativeLayout rootLayout;
    // variables
    @Nullable
    private GameStoryEntity storyEntity;
    @Nullable
    private Bundle extras;
    @Nullable
    private Context context;
    /**
     * Starts with all bits set. The constructor's invalidateAll turns this into 0x8, and each
     * executeBindings pass resets it to 0.
     */
    private long mDirtyFlags = -1L;

    public OnlyMusicSubStoryPageBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Four slots: the root at 0 plus the three id-mapped views. The casts assume the layout
        // uses these widget types under these ids.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, includedLayouts, viewIndexes);
        this.storyImageBg = (ImageView) bindings[1];
        this.storyMusicIcon = (RoundedImageView) bindings[2];
        this.storyMusicPlayBt = (ImageView) bindings[3];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Schedules a bind pass, and here that pass only clears bit 0x8 so that hasPendingBindings
        // turns false.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is the only place that sets a bit after construction.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This is true from construction until the first executeBindings pass, and again after
            // each invalidateAll call. The setters never set a bit.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // variable ids: 5 rawData, 3 extras, 1 context
        if (5 == variableId) {
            setRawData((GameStoryEntity) variable);
        }
        else if (3 == variableId) {
            setExtras((Bundle) variable);
        }
        else if (1 == variableId) {
            setContext((Context) variable);
        }
        else {
            // Any other id reports false and changes nothing.
            variableSet = false;
        }
            return variableSet;
    }

    public void setRawData(@Nullable GameStoryEntity rawData) {
        // Only stores the entity: no dirty bit, no property notification and no rebind follow.
        this.storyEntity = rawData;
    }
    public void setExtras(@Nullable Bundle extras) {
        this.extras = extras;
    }
    public void setContext(@Nullable Context context) {
        this.context = context;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so nothing inside the entity triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reads and clears the flags in one locked step. With no bound expressions in this
            // layout, that is the whole bind pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static OnlyMusicSubStoryPageBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A root without this layout's tag is rejected, and the exception message carries the tag
        // it did have.
        if (!"layout/only_music_sub_story_page_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new OnlyMusicSubStoryPageBinding(bindingComponent, view);
    }

}
