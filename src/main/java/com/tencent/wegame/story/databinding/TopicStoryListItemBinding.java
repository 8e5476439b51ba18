/*
 * Generated data binding for the topic story list item: it maps the inflated view tree into typed
 * view fields and writes the entity's story count into storyCountText. setEntity and invalidateAll
 * each set a bit in mDirtyFlags and request a rebind. executeBindings later takes and clears those
 * bits under the object lock, and writes the text only when a relevant bit is set.
 */
package com.tencent.wegame.story.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.tencent.wegamex.R;

public class TopicStoryListItemBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views with ids but no expressions, keyed to their slots in the bindings array; slots 0 and
     * 1, the root and the count text, are found by tag instead.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.story_background, 2);
        sViewsWithIds.put(R.id.story_image_bg, 3);
        sViewsWithIds.put(R.id.story_video_top_bg, 4);
        sViewsWithIds.put(R.id.story_video_bottom_bg, 5);
        sViewsWithIds.put(R.id.story_bg_audio_switch, 6);
        sViewsWithIds.put(R.id.topical_info, 7);
        sViewsWithIds.put(R.id.topical_title, 8);
        sViewsWithIds.put(R.id.sub_story_list, 9);
        sViewsWithIds.put(R.id.topical_story_list, 10);
        sViewsWithIds.put(R.id.sub_page_flag, 11);
    }
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    @NonNull
    public final android.widget.FrameLayout storyBackground;
    @NonNull
    public final android.widget.ImageView storyBgAudioSwitch;
    @NonNull
    public final android.widget.ImageView storyImageBg;
    @NonNull
    public final android.widget.TextView storyCountText;
    @NonNull
    public final android.widget.ImageView storyVideoBottomBg;
    @NonNull
    public final android.widget.ImageView storyVideoTopBg;
    @NonNull
    public final com.viewpagerindicator.LinePageIndicator subPageFlag;
    @NonNull
    public final com.tencent.wegame.common.ui.ratio.RatioFrameLayout subStoryList;
    @NonNull
    public final android.widget.LinearLayout topicalInfo;
    @NonNull
    public final android.support.v4.view.ViewPager topicalStoryList;
    @NonNull
    public final android.widget.TextView topicalTitle;
    // variables
    @Nullable
    private com.tencent.wegame.story.entity.GameTopicalStoryEntity entity;
    /**
     * Stored through setVariable only; setting it marks no dirty bit and requests no rebind, and
     * no expression in executeBindings reads it.
     */
    @Nullable
    private android.content.Context context;
    // dirty flag
    private  long mDirtyFlags = -1L;

    /**
     * Resolves all 12 view slots in one mapBindings pass and clears the tags left on the root and
     * the count text. It ends with invalidateAll so that the first text write is scheduled.
     */
    public TopicStoryListItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.storyBackground = (android.widget.FrameLayout) bindings[2];
        this.storyBgAudioSwitch = (android.widget.ImageView) bindings[6];
        this.storyImageBg = (android.widget.ImageView) bindings[3];
        this.storyCountText = (android.widget.TextView) bindings[1];
        this.storyCountText.setTag(null);
        this.storyVideoBottomBg = (android.widget.ImageView) bindings[5];
        this.storyVideoTopBg = (android.widget.ImageView) bindings[4];
        this.subPageFlag = (com.viewpagerindicator.LinePageIndicator) bindings[11];
        this.subStoryList = (com.tencent.wegame.common.ui.ratio.RatioFrameLayout) bindings[9];
        this.topicalInfo = (android.widget.LinearLayout) bindings[7];
        this.topicalStoryList = (android.support.v4.view.ViewPager) bindings[10];
        this.topicalTitle = (android.widget.TextView) bindings[8];
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Replaces all pending bits with 0x4, the rebind-everything bit, so the next pass writes the
     * text even if no entity was ever set.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * Also true right after construction, since mDirtyFlags starts at -1 with every bit set.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Id 6 goes to setEntity and id 1 to setContext; any other id is ignored, and the false result
     * tells the caller it was not consumed.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (6 == variableId) {
            setEntity((com.tencent.wegame.story.entity.GameTopicalStoryEntity) variable);
        }
        else if (1 == variableId) {
            setContext((android.content.Context) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setEntity(@Nullable com.tencent.wegame.story.entity.GameTopicalStoryEntity Entity) {
        this.entity = Entity;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    public void setContext(@Nullable android.content.Context Context) {
        this.context = Context;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Flags are copied and zeroed inside the lock, so a setter running mid-pass sets fresh bits
     * for the next pass instead of being lost. Mask 0x5 covers the entity bit 0x1 and the full bit
     * 0x4: after setEntity the flags are 0x1, 0x1 & 0x5 = 1, so the text is written. A null entity
     * gives null text.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field com.tencent.wegame.story.entity.GameTopicalStoryEntity.storyCountString
        java.lang.String entityStoryCountString = null;
        // read com.tencent.wegame.story.entity.GameTopicalStoryEntity.storyCountString
        entityStoryCountString = ((entity != null) ? entity.storyCountString : null);

        if ((dirtyFlags & 0x5L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.storyCountText, entityStoryCountString);
        }
    }

    /**
     * Only a view carrying this layout's tag is accepted; any other tag, or none, throws a
     * RuntimeException naming the tag found.
     */
    @NonNull
    public static TopicStoryListItemBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/topic_story_list_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new TopicStoryListItemBinding(bindingComponent, view);
    }
}
