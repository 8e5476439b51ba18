/*
 * Binds a news list row to a game story entity: the title view gets the entity's title, and the
 * second text view gets the source organisation's name, or the author name when no usable
 * organisation name exists. Setters store values and set bits in mDirtyFlags under the object lock
 * before requesting a rebind. executeBindings takes and clears those bits and writes text only
 * when the entity bit 0x2 or the full-invalidate bit 0x8 is set. Bits 0x10 to 0x80 are set only on
 * a local copy there, to choose which name to read. The type-icon and context setters only store
 * their values.
 */
package com.tencent.wegame.story.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.wegame.story.BR;
import com.tencent.wegame.story.R;

public class SimpleNewsListItemBindingImpl extends SimpleNewsListItemBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Id-only views and their slots 3 and 4 in the bindings array.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.news_icon_view_bg, 3);
        sViewsWithIds.put(R.id.news_type_icon, 4);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    // dirty flags
    private long mDirtyFlags = -1L;

    /**
     * Fills a 5-slot array: slot 0 is the root RelativeLayout, slots 1 and 2 are the two text
     * views, and slots 3 and 4 are the views listed in sViewsWithIds.
     */
    public SimpleNewsListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private SimpleNewsListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are tracked, so onFieldChange always
        // returns false.
        super(bindingComponent, root, 0
            , (com.makeramen.roundedimageview.RoundedImageView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.newsTitle.setTag(null);
        this.orgName.setTag(null);
        setRootTag(root);
        // Replaces the -1L set by the field initializer with just 0x8 and schedules the first
        // bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning drops a pending 0x2, but 0x8 alone passes every 0xa check, so all text
                // is still rewritten.
                mDirtyFlags = 0x8L;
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
        // An unknown id returns false; a value of the wrong type throws ClassCastException, and a
        // null typeIconRes fails when unboxed to int.
        boolean variableSet = true;
        if (BR.typeIconRes == variableId) {
            setTypeIconRes((Integer) variable);
        }
        else if (BR.storyEntity == variableId) {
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
    public void setTypeIconRes(int TypeIconRes) {
        // Stored only: no dirty bit is set, no rebind is requested, and executeBindings never
        // reads it; setContext behaves the same way.
        this.mTypeIconRes = TypeIconRes;
    }
    @Override
    public void setStoryEntity(@Nullable com.tencent.wegame.story.entity.GameStoryEntity StoryEntity) {
        this.mStoryEntity = StoryEntity;
        synchronized(this) {
            // 0x2 marks the entity as changed; notifyPropertyChanged informs listeners and
            // requestRebind schedules executeBindings.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.storyEntity);
        super.requestRebind();
    }
    @Override
    public void setContext(@Nullable android.content.Context Context) {
        this.mContext = Context;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Because the flags are taken and zeroed under the lock, a setter running during this pass
        // sets fresh bits for the next pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.tencent.wegame.story.entity.GameStoryEntity storyEntity = mStoryEntity;
        java.lang.String storyEntityTitle = null;
        boolean storyEntitySourceOrgInfoIsNotEmpty = false;
        com.tencent.wegame.story.entity.GameStoryEntity.SourceOrgInfo storyEntitySourceOrgInfo = null;
        boolean orgNameIsNotEmpty = false;
        boolean storyEntitySourceOrgInfoHasOrgName = false;
        java.lang.String orgNameStoryEntitySourceOrgInfoOrgName = null;
        java.lang.String storyEntityAutherName = null;
        java.lang.String storyEntitySourceOrgInfoEmptyOrgName = null;
        java.lang.String autherNameOrgName = null;

        if ((dirtyFlags & 0xaL) != 0) {



                if (storyEntity != null) {
                    // read storyEntity.title
                    storyEntityTitle = storyEntity.title;
                    // read storyEntity.source_org_info
                    storyEntitySourceOrgInfo = storyEntity.source_org_info;
                }


                // read storyEntity.source_org_info != null
                storyEntitySourceOrgInfoIsNotEmpty = storyEntitySourceOrgInfo != null;
            if((dirtyFlags & 0xaL) != 0) {
                // Sets 0x20 when org info exists, so org_name is read below; otherwise sets 0x10.
                if(storyEntitySourceOrgInfoIsNotEmpty) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
        }
        // read !TextUtils.isEmpty(storyEntity.source_org_info.org_name)
        orgNameIsNotEmpty = false;
        // orgNameIsNotEmpty stays false when there is no org info; TextUtils.isEmpty counts both
        // null and "" as empty.
        if ((dirtyFlags & 0x20L) != 0) {


                if (storyEntitySourceOrgInfo != null) {
                    // read storyEntity.source_org_info.org_name
                    orgNameStoryEntitySourceOrgInfoOrgName = storyEntitySourceOrgInfo.org_name;
                }


                // read !TextUtils.isEmpty(storyEntity.source_org_info.org_name)
                orgNameIsNotEmpty = !android.text.TextUtils.isEmpty(orgNameStoryEntitySourceOrgInfoOrgName);
        }

        if ((dirtyFlags & 0xaL) != 0) {

            // Short-circuit AND: the result is info != null && org_name not empty, and simply
            // false when there is no org info.
            if(storyEntitySourceOrgInfoIsNotEmpty) {
                    storyEntitySourceOrgInfoHasOrgName = orgNameIsNotEmpty;
            }
            else {
                    storyEntitySourceOrgInfoHasOrgName = storyEntitySourceOrgInfoIsNotEmpty;
            }
            if((dirtyFlags & 0xaL) != 0) {
                // 0x80 selects the organisation name and 0x40 the author name; at most one of the
                // two reads below runs.
                if(storyEntitySourceOrgInfoHasOrgName) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
        }
        // read storyEntity.source_org_info.org_name
        if ((dirtyFlags & 0x80L) != 0) {



                if (storyEntitySourceOrgInfo != null) {
                    // read storyEntity.source_org_info.org_name
                    storyEntitySourceOrgInfoEmptyOrgName = storyEntitySourceOrgInfo.org_name;
                }

            orgNameStoryEntitySourceOrgInfoOrgName = storyEntitySourceOrgInfoEmptyOrgName;
        }
        // read storyEntity.auther_name
        if ((dirtyFlags & 0x40L) != 0) {



                // With a null entity the author stays null, so the second view gets null text.
                if (storyEntity != null) {
                    // read storyEntity.auther_name
                    storyEntityAutherName = storyEntity.auther_name;
                }

            autherNameOrgName = storyEntityAutherName;
        }
        // the organisation name when present and non-empty, otherwise the author name
        if ((dirtyFlags & 0xaL) != 0) {

                // Example: org_name "Studio" shows "Studio"; org_name "" or missing org info shows
                // auther_name instead.
                autherNameOrgName = (storyEntitySourceOrgInfoHasOrgName) ? (orgNameStoryEntitySourceOrgInfoOrgName) : (autherNameOrgName);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            // Only the title and the chosen name are written; the icon resource and the context
            // never reach the views here.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.newsTitle, storyEntityTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.orgName, autherNameOrgName);
        }
    }
}
