/*
 * Binds a video story list item layout. The constructor gathers fourteen views into fields, and
 * the one computed value is the entity's tab name, written to tabNameView and hidden when empty.
 * setRawData or setVariable stores the entity, sets dirty bit 0x1, notifies property callbacks and
 * schedules a rebind. executeBindings then swaps out the dirty bits under the instance lock and
 * writes the text and visibility, while the remaining views are left for callers to drive. bind
 * checks the root's layout tag before constructing.
 */
package com.tencent.wegame.story.databinding;

import android.content.Context;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.wegame.common.ui.ratio.RatioFrameLayout;
import com.tencent.wegame.story.entity.GameStoryEntity;
import com.tencent.wegamex.R;
import com.viewpagerindicator.LinePageIndicator;

public class OnlyVideoStoryListItemBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * Maps view ids to slots 2 to 13. Slot 0 holds the root and slot 1 the tab name view, and both
     * have their tags cleared after mapping.
     */
    @Nullable
    private static final SparseIntArray viewIndexes = new SparseIntArray();
    static {
        viewIndexes.put(R.id.story_background, 2);
        viewIndexes.put(R.id.story_image_bg, 3);
        viewIndexes.put(R.id.story_video_top_bg, 4);
        viewIndexes.put(R.id.story_video_bottom_bg, 5);
        viewIndexes.put(R.id.story_bg_audio_switch, 6);
        viewIndexes.put(R.id.topical_info, 7);
        viewIndexes.put(R.id.topical_title, 8);
        viewIndexes.put(com.tencent.wegame.story.R.id.story_name, 9);
        viewIndexes.put(R.id.sub_story_list, 10);
        viewIndexes.put(R.id.topical_story_list, 11);
        viewIndexes.put(R.id.sub_page_flag, 12);
        viewIndexes.put(R.id.sub_topical_title, 13);
    }
    // views
    @NonNull
    private final RelativeLayout rootLayout;
    /**
     * This is the only view that executeBindings writes to.
     */
    @NonNull
    private final TextView tabNameView;
    @NonNull
    public final FrameLayout storyBackground;
    @NonNull
    public final ImageView storyBgAudioSwitch;
    @NonNull
    public final ImageView storyImageBg;
    @NonNull
    public final TextView storyName;
    @NonNull
    public final ImageView storyVideoBottomBg;
    @NonNull
    public final ImageView storyVideoTopBg;
    @NonNull
    public final LinePageIndicator subPageFlag;
    @NonNull
    public final RatioFrameLayout subStoryList;
    @NonNull
    public final TextView subTopicalTitle;
    @NonNull
    public final LinearLayout topicalInfo;
    @NonNull
    public final ViewPager topicalStoryList;
    @NonNull
    public final TextView topicalTitle;
    // variables
    @Nullable
    private GameStoryEntity storyEntity;
    @Nullable
    private Bundle extras;
    @Nullable
    private Context context;
    /**
     * Bit 0x1 marks an entity change and 0x8 marks invalidateAll. The constructor replaces the
     * all-ones start value with 0x8.
     */
    private long mDirtyFlags = -1L;

    public OnlyVideoStoryListItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Returns 14 slots, and each cast below assumes the layout places that widget type in that
        // slot.
        final Object[] bindings = mapBindings(bindingComponent, root, 14, includedLayouts, viewIndexes);
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clearing the marker tag after mapping frees the view's plain tag.
        this.rootLayout.setTag(null);
        this.tabNameView = (TextView) bindings[1];
        this.tabNameView.setTag(null);
        this.storyBackground = (FrameLayout) bindings[2];
        this.storyBgAudioSwitch = (ImageView) bindings[6];
        this.storyImageBg = (ImageView) bindings[3];
        this.storyName = (TextView) bindings[9];
        this.storyVideoBottomBg = (ImageView) bindings[5];
        this.storyVideoTopBg = (ImageView) bindings[4];
        this.subPageFlag = (LinePageIndicator) bindings[12];
        this.subStoryList = (RatioFrameLayout) bindings[10];
        this.subTopicalTitle = (TextView) bindings[13];
        this.topicalInfo = (LinearLayout) bindings[7];
        this.topicalStoryList = (ViewPager) bindings[11];
        this.topicalTitle = (TextView) bindings[8];
        // Attaches this binding to the root view so it can be looked up from that view.
        setRootTag(root);
        // Schedules the first pass. Without an entity the tab name is null, so the view starts
        // hidden.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwriting drops a pending 0x1 bit, which is harmless because 0x8 alone rereads
                // the current entity.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit means a bind pass is still due.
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
            // An unmatched id changes nothing and returns false, so the caller knows the variable
            // is not part of this layout.
            variableSet = false;
        }
            return variableSet;
    }

    public void setRawData(@Nullable GameStoryEntity rawData) {
        this.storyEntity = rawData;
        synchronized(this) {
            // Set under the lock that executeBindings uses, so an update made during a running
            // pass is not lost.
            mDirtyFlags |= 0x1L;
        }
        // Notifies callbacks registered for variable 5, then requests the pass.
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    public void setExtras(@Nullable Bundle extras) {
        // Only stores the value, without a dirty bit or a rebind.
        this.extras = extras;
    }
    public void setContext(@Nullable Context context) {
        this.context = context;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so only setRawData or invalidateAll leads to a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the flags atomically; later bits go only into this local copy.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int tabNameViewVisibility = 0;
        GameStoryEntity rawData = this.storyEntity;
        String rawDataTabName = null;

        // 0x9 matches an entity change (0x1) or invalidateAll (0x8).
        if ((dirtyFlags & 0x9L) != 0) {
            if (rawData != null) {
                // read rawData.tab_name
                rawDataTabName = rawData.tab_name;
            }
            // isEmpty covers both null and "", which includes the case of a null entity.
            boolean tabNameEmpty = TextUtils.isEmpty(rawDataTabName);
            // These bits record the outcome, 0x20 for empty and 0x10 for not empty, and only in
            // the local copy.
            if((dirtyFlags & 0x9L) != 0) {
                if(tabNameEmpty) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            // an empty tab name hides the view
            if (tabNameEmpty) {
                // Otherwise the visibility stays 0, which is View.VISIBLE. For example, tab_name
                // "Clips" is shown, while a null or "" tab_name gives GONE.
                tabNameViewVisibility = View.GONE;
            }
        }
        if ((dirtyFlags & 0x9L) != 0) {
            // The text is written before the visibility, so a hidden view holds no stale text.
            TextViewBindingAdapter.setText(this.tabNameView, rawDataTabName);
            this.tabNameView.setVisibility(tabNameViewVisibility);
        }
    }
    @NonNull
    public static OnlyVideoStoryListItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A root with another layout's tag fails here with that tag in the message.
        if (!"layout/only_video_story_list_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new OnlyVideoStoryListItemBinding(bindingComponent, view);
    }

}
