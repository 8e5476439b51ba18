/*
 * Holds the six views of a video sub-story page for callers to set up directly: a frame layout,
 * three image views and a text view under the root. executeBindings only takes and clears the
 * dirty flags and writes to no view. The entity, extras and context arrive through setVariable or
 * their setters and are only stored, so setting them schedules no bind pass. bind rejects a root
 * whose tag is not this layout's.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.wegame.story.entity.GameStoryEntity;
import com.tencent.wegamex.R;

public class OnlyVideoSubStoryPageBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * Maps view ids to slots 1 to 5; slot 0 is the root, which is found through its layout tag.
     */
    @Nullable
    private static final SparseIntArray viewIndexes = new SparseIntArray();
    static {
        viewIndexes.put(R.id.fl_video_player, 1);
        viewIndexes.put(R.id.video_image_bg, 2);
        viewIndexes.put(R.id.story_video_play_bt, 3);
        viewIndexes.put(com.tencent.wegame.story.R.id.story_video_bt_text, 4);
        viewIndexes.put(R.id.story_bg_audio_switch, 5);
    }
    // views
    @NonNull
    public final FrameLayout videoPlayerContainer;
    /**
     * Only the root's marker tag is cleared after mapping.
     */
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    public final ImageView storyBgAudioSwitch;
    @NonNull
    public final TextView storyVideoBtText;
    @NonNull
    public final ImageView storyVideoPlayBt;
    @NonNull
    public final ImageView videoImageBg;
    // variables
    @Nullable
    private GameStoryEntity storyEntity;
    @Nullable
    private Bundle extras;
    @Nullable
    private Context context;
    /**
     * Starts with all bits set, becomes 0x8 once the constructor calls invalidateAll, and returns
     * to 0 after each executeBindings pass.
     */
    private long mDirtyFlags = -1L;

    public OnlyVideoSubStoryPageBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Returns six slots, the root at 0 and the id-mapped views at 1 to 5; the casts assume
        // these widget types in the layout.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, includedLayouts, viewIndexes);
        this.videoPlayerContainer = (FrameLayout) bindings[1];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.storyBgAudioSwitch = (ImageView) bindings[5];
        this.storyVideoBtText = (TextView) bindings[4];
        this.storyVideoPlayBt = (ImageView) bindings[3];
        this.videoImageBg = (ImageView) bindings[2];
        setRootTag(root);
        // Schedules a pass, which here only clears the 0x8 bit.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is the only way a bit gets set after construction, since the setters set
                // none.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                // True from construction until the first pass, and again after each invalidateAll
                // call.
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
            // Any other id returns false and leaves the state unchanged.
            variableSet = false;
        }
            return variableSet;
    }

    public void setRawData(@Nullable GameStoryEntity rawData) {
        // Only stores the entity: no dirty bit, notification or rebind follows.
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
        // Nothing is observed, so changes inside the entity never trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reads and resets the flags in one locked step. With nothing bound in this layout,
            // that is all a pass does.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static OnlyVideoSubStoryPageBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag, and the exception message reports the tag it
        // actually had.
        if (!"layout/only_video_sub_story_page_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new OnlyVideoSubStoryPageBinding(bindingComponent, view);
    }

}
