/*
 * Binds the video sub-story page so its one bound text view, topicalTitle, shows the story
 * entity's title. setStoryEntity stores the entity, sets dirty bit 0x1 under the object lock and
 * requests a rebind. invalidateAll sets 0x4, and executeBindings rewrites the title when either
 * bit is pending. setContext only stores the context. The player frame, background image, play
 * button, its label and the audio switch are found by id and not touched here.
 */
package com.tencent.wegame.story.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.wegame.story.BR;
import com.tencent.wegame.story.R;

public class VideoSubStoryPageBindingImpl extends VideoSubStoryPageBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Id-only views take slots 2 to 6; slot 0 is the root and slot 1 is the title view.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.fl_video_player, 2);
        sViewsWithIds.put(R.id.video_image_bg, 3);
        sViewsWithIds.put(R.id.story_video_play_bt, 4);
        sViewsWithIds.put(R.id.story_video_bt_text, 5);
        sViewsWithIds.put(R.id.story_bg_audio_switch, 6);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    // dirty flags
    private long mDirtyFlags = -1L;

    public VideoSubStoryPageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 slots: the root, the bound title and the five id-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private VideoSubStoryPageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[3]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.topicalTitle.setTag(null);
        setRootTag(root);
        // Replaces the -1L initial flags with 0x4 so the first pass sets the title.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Unknown ids return false; a value of the wrong type throws ClassCastException at the
        // cast.
        if (BR.storyEntity == variableId) {
            setStoryEntity((com.tencent.wegame.story.entity.GameStoryEntity) variable);
        }
        else if (BR.context == variableId) {
            setContext((android.content.Context) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setStoryEntity(@Nullable com.tencent.wegame.story.entity.GameStoryEntity StoryEntity) {
        this.mStoryEntity = StoryEntity;
        synchronized(this) {
            // 0x1 marks the entity as changed; notifyPropertyChanged then informs listeners of
            // storyEntity.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.storyEntity);
        super.requestRebind();
    }
    @Override
    public void setContext(@Nullable android.content.Context Context) {
        // Stored without a dirty bit or a rebind, and never read by executeBindings.
        this.mContext = Context;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.tencent.wegame.story.entity.GameStoryEntity storyEntity = mStoryEntity;
        java.lang.String storyEntityTitle = null;

        // 0x5 combines the entity bit 0x1 and the full-invalidate bit 0x4; a null entity yields a
        // null title.
        if ((dirtyFlags & 0x5L) != 0) {



                if (storyEntity != null) {
                    // read storyEntity.title
                    storyEntityTitle = storyEntity.title;
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // Example: after setStoryEntity with the title "Patch notes", the flags hold 0x1, and
            // the next pass sets that text on topicalTitle.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.topicalTitle, storyEntityTitle);
        }
    }
}
