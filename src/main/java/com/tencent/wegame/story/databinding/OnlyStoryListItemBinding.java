/*
 * Binds a story list item by filling three text views from one story entity. The sub title is
 * shown as is. The tab name is hidden when empty. The source line shows the source organisation's
 * name when the entity has organisation info with a non-empty name, and the author name otherwise.
 * setStoryEntity sets bit 0x1 and schedules a rebind, and invalidateAll sets 0x4. executeBindings
 * takes and clears those bits under the lock, then adds derived bits to its local copy to choose
 * which fields to read. The other mapped views are exposed for callers to drive themselves.
 */
package com.tencent.wegame.story.databinding;

import android.content.Context;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.wegame.story.entity.GameStoryEntity;
import com.tencent.wegamex.R;

public class OnlyStoryListItemBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * Maps view ids to slots 4 to 10. Slots 0 to 3 hold the root, subTitle, tabName and
     * authorName, and the constructor clears their tags after mapping.
     */
    @Nullable
    private static final SparseIntArray viewIndexes = new SparseIntArray();
    static {
        viewIndexes.put(R.id.story_background, 4);
        viewIndexes.put(R.id.story_image_bg, 5);
        viewIndexes.put(R.id.story_video_top_bg, 6);
        viewIndexes.put(R.id.story_video_bottom_bg, 7);
        viewIndexes.put(R.id.story_bg_audio_switch, 8);
        viewIndexes.put(R.id.topical_info, 9);
        viewIndexes.put(R.id.story_title, 10);
    }
    // views
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    public final TextView authorName;
    @NonNull
    public final FrameLayout storyBackground;
    @NonNull
    public final ImageView storyBgAudioSwitch;
    @NonNull
    public final ImageView storyImageBg;
    @NonNull
    public final TextView subTitle;
    @NonNull
    public final TextView tabName;
    @NonNull
    public final TextView storyTitle;
    @NonNull
    public final ImageView storyVideoBottomBg;
    @NonNull
    public final ImageView storyVideoTopBg;
    @NonNull
    public final LinearLayout topicalInfo;
    // variables
    @Nullable
    private GameStoryEntity storyEntity;
    @Nullable
    private Context context;
    /**
     * Bit 0x1 means the entity changed and 0x4 means invalidateAll. The constructor replaces the
     * initial all-ones value with 0x4.
     */
    private long mDirtyFlags = -1L;

    public OnlyStoryListItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Returns 11 slots, one per view field, and each cast relies on the layout using that
        // widget type at that slot.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, includedLayouts, viewIndexes);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.authorName = (TextView) bindings[3];
        this.authorName.setTag(null);
        this.storyBackground = (FrameLayout) bindings[4];
        this.storyBgAudioSwitch = (ImageView) bindings[8];
        this.storyImageBg = (ImageView) bindings[5];
        this.subTitle = (TextView) bindings[1];
        this.subTitle.setTag(null);
        this.tabName = (TextView) bindings[2];
        this.tabName.setTag(null);
        this.storyTitle = (TextView) bindings[10];
        this.storyVideoBottomBg = (ImageView) bindings[7];
        this.storyVideoTopBg = (ImageView) bindings[6];
        this.topicalInfo = (LinearLayout) bindings[9];
        setRootTag(root);
        // The first bind pass has no entity yet, so all three texts become null and tabName is
        // hidden.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This overwrites any pending bits, but 0x4 alone still makes executeBindings read
                // every field of the current entity.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit counts as a pending bind.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // variable ids: 6 story entity, 1 context
        if (6 == variableId) {
            setStoryEntity((GameStoryEntity) variable);
        }
        else if (1 == variableId) {
            setContext((Context) variable);
        }
        else {
            // Any other id reports false and leaves the state untouched.
            variableSet = false;
        }
            return variableSet;
    }

    public void setStoryEntity(@Nullable GameStoryEntity storyEntity) {
        this.storyEntity = storyEntity;
        synchronized(this) {
            // Set under the lock that executeBindings uses to swap out the flags, so a change made
            // during a pass survives for the next one.
            mDirtyFlags |= 0x1L;
        }
        // Notifies property callbacks registered for variable 6 before scheduling the pass.
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    public void setContext(@Nullable Context context) {
        this.context = context;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Fields inside the entity are not observed. Changing them needs another setStoryEntity
        // call or invalidateAll.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Snapshots and resets the flags in one locked step. Every bit added below goes only
            // into this local copy.
            mDirtyFlags = 0;
        }
        String storyEntityTabName = null;
        GameStoryEntity storyEntity = this.storyEntity;
        String storyEntitySubTitle = null;
        GameStoryEntity.SourceOrgInfo storyEntitySourceOrgInfo = null;
        boolean hasSourceOrgInfo;
        int tabNameVisibility;

        // 0x5 matches an entity change (0x1) or invalidateAll (0x4). A null entity leaves the tab
        // name, sub title and organisation info all null.
        if ((dirtyFlags & 0x5L) != 0) {
            if (storyEntity != null) {
                storyEntityTabName = storyEntity.tab_name;
                storyEntitySubTitle = storyEntity.sub_title;
                storyEntitySourceOrgInfo = storyEntity.source_org_info;
            }
            boolean tabNameEmpty = TextUtils.isEmpty(storyEntityTabName);
            hasSourceOrgInfo = storyEntitySourceOrgInfo != null;
            // These are derived bits: 0x40 for an empty tab name and 0x20 for a non-empty one,
            // then 0x100 when organisation info is present and 0x80 when it is absent.
            if((dirtyFlags & 0x5L) != 0) {
                if(tabNameEmpty) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(hasSourceOrgInfo) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
            // an empty tab name hides the view
            tabNameVisibility = tabNameEmpty ? View.GONE : View.VISIBLE;
        }
        else {
            // Neither trigger bit is set, so nothing is read from the entity and no view is
            // written below.
            tabNameVisibility = 0;
            storyEntityTabName = null;
            hasSourceOrgInfo = false;
            storyEntitySubTitle = null;
            storyEntitySourceOrgInfo = null;
        }
        String sourceOrgInfoOrgName;
        boolean hasOrgName;
        // org_name is read only when organisation info exists. For example, info whose org_name is
        // "" gives hasOrgName false.
        if ((dirtyFlags & 0x100L) != 0) {
            if (storyEntitySourceOrgInfo != null) {
                sourceOrgInfoOrgName = storyEntitySourceOrgInfo.org_name;
            }
            else {
                sourceOrgInfoOrgName = null;
            }
            hasOrgName = !TextUtils.isEmpty(sourceOrgInfoOrgName);
        }
        else {
            sourceOrgInfoOrgName = null;
            hasOrgName = false;
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // Missing organisation info always counts as having no organisation name.
            if (!hasSourceOrgInfo) {
                hasOrgName = false;
            }
            // 0x10 marks that the organisation name will be shown, and 0x8 marks that the author
            // name is needed instead.
            if((dirtyFlags & 0x5L) != 0) {
                if(hasOrgName) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
        }
        else {
            hasOrgName = false;
        }
        // With 0x10 set, org_name is read again and gives the same value that was read under
        // 0x100.
        if ((dirtyFlags & 0x10L) != 0 && storyEntitySourceOrgInfo != null) {
            sourceOrgInfoOrgName = storyEntitySourceOrgInfo.org_name;
        }
        // auther_name is read only under 0x8, that is, when no usable organisation name exists.
        // For example, org_name "Studio" shows "Studio" and auther_name is never read, while an
        // empty org_name or absent info shows auther_name, which may itself be null.
        String storyEntityAutherName = (dirtyFlags & 0x8L) != 0 && storyEntity != null ? storyEntity.auther_name : null;
        // the organisation name is shown when present, the author name otherwise
        if ((dirtyFlags & 0x5L) != 0) {
            // This swaps in the author name whenever the organisation name was null or empty.
            if (!hasOrgName) {
                sourceOrgInfoOrgName = storyEntityAutherName;
            }
        }
        else {
            // With no trigger bit the value is discarded, just as the view writes below are
            // skipped.
            sourceOrgInfoOrgName = null;
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // All four writes happen together whenever 0x5 matched, so a null entity resets every
            // text to null.
            TextViewBindingAdapter.setText(this.authorName, sourceOrgInfoOrgName);
            TextViewBindingAdapter.setText(this.subTitle, storyEntitySubTitle);
            TextViewBindingAdapter.setText(this.tabName, storyEntityTabName);
            // tabNameVisibility is GONE for a null or empty tab_name and VISIBLE otherwise.
            this.tabName.setVisibility(tabNameVisibility);
        }
    }
    @NonNull
    public static OnlyStoryListItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag, and any other root fails here with its actual tag
        // in the message.
        if (!"layout/only_story_list_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new OnlyStoryListItemBinding(bindingComponent, view);
    }

}
