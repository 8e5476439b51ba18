/*
 * Binds the story cover layout to a cover entity: title, summary, author (organisation) name, tab
 * name and a read-count label go into five text views, and the author and tab views are hidden
 * when their text is empty. setCoverEntity stores the entity, sets dirty bit 0x1 under the object
 * lock and requests a rebind, while invalidateAll sets 0x2. executeBindings snapshots and clears
 * the bits, then recomputes and writes every bound value whenever either bit was set. The
 * remaining views are only located by id and are not touched here.
 */
package com.tencent.wegame.story.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.wegame.story.BR;
import com.tencent.wegame.story.R;

public class StoryCoverLayoutBindingImpl extends StoryCoverLayoutBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Id-only views and their slots 6 to 12 in the bindings array; slots 1 to 5 hold the text
        // views with binding expressions, and slot 0 holds the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.date_info, 6);
        sViewsWithIds.put(R.id.story_cover_holder, 7);
        sViewsWithIds.put(R.id.story_cover_pic, 8);
        sViewsWithIds.put(R.id.story_cover_bg, 9);
        sViewsWithIds.put(R.id.topical_info, 10);
        sViewsWithIds.put(R.id.story_share_bt, 11);
        sViewsWithIds.put(R.id.story_share_view, 12);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    // dirty flags
    private long mDirtyFlags = -1L;

    public StoryCoverLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 slots cover the root, the five bound text views and the seven id-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private StoryCoverLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are watched, so onFieldChange always
        // returns false.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[9]
            , (android.view.View) bindings[7]
            , (com.tencent.wegame.story.view.CoverImageView) bindings[8]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[11]
            , (android.view.View) bindings[12]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (com.tencent.wegame.common.ui.WrapTextView) bindings[1]
            , (android.widget.LinearLayout) bindings[10]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.storyAuthorName.setTag(null);
        this.storyReadCount.setTag(null);
        this.storySummary.setTag(null);
        this.storyTabName.setTag(null);
        this.storyTitle.setTag(null);
        setRootTag(root);
        // Overwrites the -1L initial flags with 0x2 so the first bind writes all views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 passes the same 0x3 check as 0x1, so replacing a pending entity bit still
                // rewrites every view.
                mDirtyFlags = 0x2L;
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
        // Only the coverEntity id is accepted and any other id returns false; a value of the wrong
        // type throws ClassCastException.
        if (BR.coverEntity == variableId) {
            setCoverEntity((com.tencent.wegame.story.entity.CoverEntity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCoverEntity(@Nullable com.tencent.wegame.story.entity.CoverEntity CoverEntity) {
        this.mCoverEntity = CoverEntity;
        synchronized(this) {
            // notifyPropertyChanged tells listeners about the bindable coverEntity; requestRebind
            // then schedules executeBindings.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.coverEntity);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Snapshotting and clearing under the lock lets a setter called during this pass queue
        // another rebind instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.tencent.wegame.story.entity.CoverEntity coverEntity = mCoverEntity;
        java.lang.String coverEntityOrgName = null;
        java.lang.String textUtilsIsEmptyCoverEntityTabNameStringCoverEntityReadCountStoryReadCountGetResourcesGetStringContextRStringCoverPageReadCount = null;
        java.lang.String coverEntitySubTitle = null;
        java.lang.String coverEntityTitle = null;
        boolean textUtilsIsEmptyCoverEntityTabName = false;
        boolean textUtilsIsEmptyCoverEntityOrgName = false;
        int textUtilsIsEmptyCoverEntityTabNameViewVISIBLEViewGONE = 0;
        int textUtilsIsEmptyCoverEntityOrgNameViewVISIBLEViewGONE = 0;
        java.lang.String stringValueOfCoverEntityReadCount = null;
        java.lang.String coverEntityTabName = null;
        int coverEntityReadCount = 0;

        // With a null entity all strings stay null and readCount stays 0, so both names count as
        // empty.
        if ((dirtyFlags & 0x3L) != 0) {



                if (coverEntity != null) {
                    // read coverEntity.tabName
                    coverEntityTabName = coverEntity.getTabName();
                    // read coverEntity.subTitle
                    coverEntitySubTitle = coverEntity.getSubTitle();
                    // read coverEntity.orgName
                    coverEntityOrgName = coverEntity.getOrgName();
                    // read coverEntity.readCount
                    coverEntityReadCount = coverEntity.getReadCount();
                    // read coverEntity.title
                    coverEntityTitle = coverEntity.getTitle();
                }


                // read TextUtils.isEmpty(coverEntity.tabName)
                textUtilsIsEmptyCoverEntityTabName = android.text.TextUtils.isEmpty(coverEntityTabName);
                // read TextUtils.isEmpty(coverEntity.orgName)
                textUtilsIsEmptyCoverEntityOrgName = android.text.TextUtils.isEmpty(coverEntityOrgName);
                // read String.valueOf(coverEntity.readCount)
                stringValueOfCoverEntityReadCount = java.lang.String.valueOf(coverEntityReadCount);
            if((dirtyFlags & 0x3L) != 0) {
                // Records 0x8 for an empty tab name or 0x4 otherwise, and below that 0x20 or 0x10
                // for the org name, as local branch bits.
                if(textUtilsIsEmptyCoverEntityTabName) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(textUtilsIsEmptyCoverEntityOrgName) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
        }
        // read TextUtils.isEmpty(coverEntity.tabName) ? View.GONE : View.VISIBLE
        if ((dirtyFlags & 0x3L) != 0) {

                // read TextUtils.isEmpty(coverEntity.tabName) ? View.GONE : View.VISIBLE
                textUtilsIsEmptyCoverEntityTabNameViewVISIBLEViewGONE = ((textUtilsIsEmptyCoverEntityTabName) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // read TextUtils.isEmpty(coverEntity.orgName) ? View.GONE : View.VISIBLE
        if ((dirtyFlags & 0x3L) != 0) {

                // read TextUtils.isEmpty(coverEntity.orgName) ? View.GONE : View.VISIBLE
                textUtilsIsEmptyCoverEntityOrgNameViewVISIBLEViewGONE = ((textUtilsIsEmptyCoverEntityOrgName) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }

        // Example: readCount 1200 yields "1200" followed by the cover_page_read_count string,
        // looked up through storyReadCount's resources; a null entity yields "0" plus that string.
        if ((dirtyFlags & 0x3L) != 0) {

            // read String.valueOf(coverEntity.readCount) + storyReadCount.getResources().getString(R.string.cover_page_read_count)
            textUtilsIsEmptyCoverEntityTabNameStringCoverEntityReadCountStoryReadCountGetResourcesGetStringContextRStringCoverPageReadCount = ((stringValueOfCoverEntityReadCount) + (storyReadCount.getResources().getString(R.string.cover_page_read_count)));

            // TextUtils.isEmpty treats null and "" alike, so an org name of "" sets the author
            // view's text but makes the view GONE.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.storyAuthorName, coverEntityOrgName);
            this.storyAuthorName.setVisibility(textUtilsIsEmptyCoverEntityOrgNameViewVISIBLEViewGONE);
            // The read-count view is never hidden, and its text always starts with the count.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.storyReadCount, textUtilsIsEmptyCoverEntityTabNameStringCoverEntityReadCountStoryReadCountGetResourcesGetStringContextRStringCoverPageReadCount);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.storySummary, coverEntitySubTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.storyTabName, coverEntityTabName);
            // The tab name follows the same rule as the author: null or empty makes the view GONE,
            // which also removes its space from the layout.
            this.storyTabName.setVisibility(textUtilsIsEmptyCoverEntityTabNameViewVISIBLEViewGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.storyTitle, coverEntityTitle);
        }
    }
}
