/*
 * Concrete binding that fills the cover layout from a CoverEntity: title, subtitle, author name,
 * tab name and a read-count line. It hides the author and tab views when their text is empty.
 * setCoverEntity sets dirty bit 0x1 and invalidateAll sets 0x2. executeBindings snapshots and
 * clears the flags under the lock, reads each entity value once, and derives the strings and
 * visibilities. It then writes the text and visibility of the five bound TextViews whenever either
 * bit is present. Bits 0x4 to 0x20 exist only in the local copy and record which branch each
 * emptiness test took.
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
import com.tencent.wegame.story.entity.CoverEntity;

public class FragmentStoryCoverLayoutBindingImpl extends FragmentStoryCoverLayoutBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Seven views found by id, mapped to slots 6 to 12. Slots 1 to 5 hold the tagged text views and
   * slot 0 holds the root.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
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

  public FragmentStoryCoverLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 13 slots in total: the root, five tagged TextViews and seven id-mapped views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }
  private FragmentStoryCoverLayoutBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Arguments follow the superclass parameter order, not slot order. For example,
    // storyAuthorName comes from slot 3 and storyTitle from slot 1.
    super(bindingComponent, root, 0
        , (android.view.View) bindings[6]
        , (android.widget.TextView) bindings[3]
        , (android.widget.ImageView) bindings[9]
        , (android.view.View) bindings[7]
        , (com.tencent.wegame.story.view.CoverImageView) bindings[8]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[11]
        , (android.view.View) bindings[12]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[4]
        , (com.tencent.wegame.common.ui.WrapTextView) bindings[1]
        , (android.widget.LinearLayout) bindings[10]
        );
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
    // Clears binding tags on the root and the five bound text views. setRootTag then ties the root
    // to this binding, and invalidateAll queues the first full bind.
    this.mboundView0.setTag(null);
    this.storyAuthorName.setTag(null);
    this.storyReadCount.setTag(null);
    this.storySummary.setTag(null);
    this.storyTabName.setTag(null);
    this.storyTitle.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Replaces the all-ones starting value and any pending bits with the refresh-all bit 0x2.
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
    if (BR.coverEntity == variableId) {
      // A value of another type throws ClassCastException; any other id returns false.
      setCoverEntity((CoverEntity) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setCoverEntity(@Nullable CoverEntity CoverEntity) {
    this.mCoverEntity = CoverEntity;
    synchronized(this) {
      // Marks the entity bit; the views are refreshed on the next executeBindings pass, not at
      // once.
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
    long dirtyFlags = 0;
    synchronized(this) {
      // Snapshot and clear happen together, so a change arriving mid-bind sets bits for another
      // pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.tencent.wegame.story.entity.CoverEntity coverEntity = mCoverEntity;
    java.lang.String coverEntityTitle = null;
    java.lang.String coverEntityOrgName = null;
    int coverEntityTabNameEmptyCoverEntityTabNameVISIBLEGONE = 0;
    int coverEntityReadCount = 0;
    boolean coverEntityOrgNameEmpty = false;
    int coverEntityOrgNameEmptyCoverEntityOrgNameVISIBLEGONE = 0;
    boolean coverEntityTabNameEmpty = false;
    java.lang.String coverEntitySubTitle = null;
    java.lang.String coverEntityReadCountJavaLangObjectNullStorReadCountJavaLangObjectNullCoverPageReadCount = null;
    java.lang.String coverEntityTabName = null;
    java.lang.String stringValueOfCoverEntityReadCount = null;

    // Mask 0x3 is the entity bit plus the refresh-all bit; after setCoverEntity the flags are 0x1
    // and the block runs.
    if ((dirtyFlags & 0x3L) != 0) {



        // With a null entity the strings stay null and readCount stays 0. Both names then count as
        // empty, both views are hidden and the read line starts with "0".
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
        coverEntityTabNameEmpty = android.text.TextUtils.isEmpty(coverEntityTabName);
        // read TextUtils.isEmpty(coverEntity.orgName)
        coverEntityOrgNameEmpty = android.text.TextUtils.isEmpty(coverEntityOrgName);
        // read String.valueOf(coverEntity.readCount)
        stringValueOfCoverEntityReadCount = java.lang.String.valueOf(coverEntityReadCount);
      // Branch bits are written only to the local dirtyFlags: 0x8 when the tab name is empty, 0x4
      // otherwise.
      if((dirtyFlags & 0x3L) != 0) {
        if(coverEntityTabNameEmpty) {
                dirtyFlags |= 0x8L;
            }
            else {
                dirtyFlags |= 0x4L;
            }
      }
      // Same pattern for orgName: 0x20 when empty, 0x10 otherwise.
      if((dirtyFlags & 0x3L) != 0) {
        if(coverEntityOrgNameEmpty) {
                dirtyFlags |= 0x20L;
            }
            else {
                dirtyFlags |= 0x10L;
            }
      }


        // read (TextUtils.isEmpty(coverEntity.tabName)) ? (View.GONE) : (View.VISIBLE)
        coverEntityTabNameEmptyCoverEntityTabNameVISIBLEGONE = ((coverEntityTabNameEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        // read (TextUtils.isEmpty(coverEntity.orgName)) ? (View.GONE) : (View.VISIBLE)
        coverEntityOrgNameEmptyCoverEntityOrgNameVISIBLEGONE = ((coverEntityOrgNameEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));


        // read (String.valueOf(coverEntity.readCount)) + (storyReadCount.getResources().getString(R.string.cover_page_read_count))
        coverEntityReadCountJavaLangObjectNullStorReadCountJavaLangObjectNullCoverPageReadCount = (stringValueOfCoverEntityReadCount) + (storyReadCount.getResources().getString(R.string.cover_page_read_count));
    }
    if ((dirtyFlags & 0x3L) != 0) {

      // storyAuthorName becomes GONE when orgName is null or zero-length, as TextUtils.isEmpty
      // reports, and VISIBLE for any other text.
      this.storyAuthorName.setVisibility(coverEntityOrgNameEmptyCoverEntityOrgNameVISIBLEGONE);
    }
    if ((dirtyFlags & 0x3L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.storyAuthorName, coverEntityOrgName);
      // The read line is String.valueOf(readCount) followed by the cover_page_read_count resource
      // string; readCount 12 gives "12" then that string.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.storyReadCount, coverEntityReadCountJavaLangObjectNullStorReadCountJavaLangObjectNullCoverPageReadCount);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.storySummary, coverEntitySubTitle);
      // Tab text is set before its visibility below, so an empty tab name is written and then
      // hidden.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.storyTabName, coverEntityTabName);
    }
    if ((dirtyFlags & 0x3L) != 0) {

      // Hidden by the same rule as the author name, using TextUtils.isEmpty on tabName.
      this.storyTabName.setVisibility(coverEntityTabNameEmptyCoverEntityTabNameVISIBLEGONE);
    }
    if ((dirtyFlags & 0x3L) != 0) {

      // storyTitle is a WrapTextView but goes through the TextView adapter; a null entity gives it
      // null text.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.storyTitle, coverEntityTitle);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
