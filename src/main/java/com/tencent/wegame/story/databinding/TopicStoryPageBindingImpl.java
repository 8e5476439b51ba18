/*
 * Fills the topic story page from a GameStoryEntity. Title and tab name go straight to their text
 * views, and the tab name view is hidden when that name is empty. The author line shows the source
 * organisation's name when one is present, and otherwise the author name. setStoryEntity stores
 * the entity, sets a dirty bit and requests a rebind. executeBindings takes and clears the bits,
 * then adds bits of its own to choose which entity fields to read.
 */
package com.tencent.wegame.story.databinding;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.tencent.wegame.story.R;

public class TopicStoryPageBindingImpl extends TopicStoryPageBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the background image and the author row are listed by id, in slots 4 and 5. Slots 1
        // to 3 hold the title, tab name and author views, whose tags the constructor clears.
        sViewsWithIds.put(R.id.story_image_bg, 4);
        sViewsWithIds.put(R.id.story_author_ll, 5);
    }
    private long mDirtyFlags = -1L;

    public TopicStoryPageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private TopicStoryPageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            );
        this.authorView.setTag(null);
        this.tabNameView.setTag(null);
        this.rootLayout.setTag(null);
        this.titleView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-invalidate bit. executeBindings tests the mask 0x6, so this
                // rebinds every view just as a new entity, bit 0x2, does.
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
        // Matches the BR id to a setter. An unknown id returns false so the caller can tell it was
        // not handled.
        if (com.tencent.wegame.story.BR.context == variableId) {
            setContext((Context) variable);
            return true;
        }
        if (com.tencent.wegame.story.BR.storyEntity == variableId) {
            setStoryEntity((com.tencent.wegame.story.entity.GameStoryEntity) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setContext(@Nullable Context Context) {
        // Stores the value with no dirty bit and no requestRebind, so a new Context alone does not
        // refresh the views.
        this.mContext = Context;
    }

    @Override
    public void setStoryEntity(@Nullable com.tencent.wegame.story.entity.GameStoryEntity StoryEntity) {
        this.mStoryEntity = StoryEntity;
        synchronized(this) {
            // 0x2 marks the entity as changed. notifyPropertyChanged then tells observers of
            // BR.storyEntity, and requestRebind schedules executeBindings.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(com.tencent.wegame.story.BR.storyEntity);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The bits are copied and cleared under the lock, so a setStoryEntity that arrives
            // mid-pass sets fresh bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String storyEntityTitle = null;
        java.lang.String storyEntityTabName = null;
        int storyEntityTabNameVfisibility = 0;
        // The field is read once, so the whole pass works on one entity even if it is replaced
        // meanwhile.
        com.tencent.wegame.story.entity.GameStoryEntity storyEntity = mStoryEntity;
        java.lang.String storyEntityAutherName = null;
        java.lang.String storyEntitySourceOrgInfoOrgName = null;
        boolean storyEntitySourceOrgInfoHasOrgName = false;
        com.tencent.wegame.story.entity.GameStoryEntity.SourceOrgInfo storyEntitySourceOrgInfo = null;
        boolean storyEntityTabNameEmpty = false;
        boolean storyEntitySourceOrgInfoNotNull = false;
        java.lang.String storyEntityAuthorText = null;

        // With a null entity, title, tab name and org info stay null. The tab name then counts as
        // empty and its view is hidden.
        if ((dirtyFlags & 0x6L) != 0) {

                if (storyEntity != null) {
                    storyEntityTitle = storyEntity.title;
                    storyEntityTabName = storyEntity.tab_name;
                    storyEntitySourceOrgInfo = storyEntity.source_org_info;
                }

                storyEntityTabNameEmpty = TextUtils.isEmpty(storyEntityTabName);
                storyEntitySourceOrgInfoNotNull = (storyEntitySourceOrgInfo) != (null);
            // 0x10 and 0x8 record whether the tab name is empty, and 0x40 and 0x20 whether
            // source_org_info is present. Of these four, only 0x40 is tested later, to read
            // org_name.
            if((dirtyFlags & 0x6L) != 0) {
                if(storyEntityTabNameEmpty) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(storyEntitySourceOrgInfoNotNull) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }

            storyEntityTabNameVfisibility = ((storyEntityTabNameEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // org_name is read only when org info exists. An empty or null name makes the org name not
        // count.
        if ((dirtyFlags & 0x40L) != 0) {
                if (storyEntitySourceOrgInfo != null) {
                    storyEntitySourceOrgInfoOrgName = storyEntitySourceOrgInfo.org_name;
                }
                storyEntitySourceOrgInfoHasOrgName = !TextUtils.isEmpty(storyEntitySourceOrgInfoOrgName);
        }
        if ((dirtyFlags & 0x6L) != 0) {
                // The org name counts only when the org info exists and its name is non-empty. The
                // result sets 0x100, use org_name, or 0x80, read auther_name, so each full pass
                // reads exactly one of the two.
                storyEntitySourceOrgInfoHasOrgName = storyEntitySourceOrgInfoNotNull ? storyEntitySourceOrgInfoHasOrgName : false;
            if((dirtyFlags & 0x6L) != 0) {
                if(storyEntitySourceOrgInfoHasOrgName) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
        } else {
                // Without bit 0x2 or 0x4 this stays false, and the view writes below are skipped.
                storyEntitySourceOrgInfoHasOrgName = false;
        }
        if ((dirtyFlags & 0x80L) != 0) {
                if (storyEntity != null) {
                    storyEntityAutherName = storyEntity.auther_name;
                }
        }
        if ((dirtyFlags & 0x100L) != 0) {
                if (storyEntitySourceOrgInfo != null) {
                    storyEntitySourceOrgInfoOrgName = storyEntitySourceOrgInfo.org_name;
                }
        }
        // For example, org info with org_name "Studio" yields "Studio". Org info with an empty
        // org_name, or no org info at all, falls back to auther_name, which may itself be null.
        if ((dirtyFlags & 0x6L) != 0) {
                // the organisation name, when set, replaces the author name
                storyEntityAuthorText = storyEntitySourceOrgInfoHasOrgName ? storyEntitySourceOrgInfoOrgName : storyEntityAutherName;
        }
        // All four view writes happen only when 0x2 or 0x4 was set. With a null entity every text
        // is set to null.
        if ((dirtyFlags & 0x6L) != 0) {
            TextViewBindingAdapter.setText(this.authorView, storyEntityAuthorText);
            TextViewBindingAdapter.setText(this.tabNameView, storyEntityTabName);
            this.tabNameView.setVisibility(storyEntityTabNameVfisibility);
            TextViewBindingAdapter.setText(this.titleView, storyEntityTitle);
        }
    }
}
