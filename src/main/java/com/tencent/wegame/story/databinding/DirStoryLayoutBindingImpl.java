/*
 * Concrete binding for dir_story_layout that copies a GameStoryEntity's title and sub_title into
 * two TextViews. Setters record changes as bits in mDirtyFlags and request a rebind.
 * executeBindings later takes and clears those bits under the object lock, and it touches the
 * views only when a relevant bit is set. Bit 0x1 marks a new story entity and 0x4 means everything
 * must be refreshed. The Context variable is stored but sets no bit and feeds no view.
 */
package com.tencent.wegame.story.databinding;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tencent.wegame.story.BR;
import com.tencent.wegame.story.R;
import com.tencent.wegame.story.entity.GameStoryEntity;

public class DirStoryLayoutBindingImpl extends DirStoryLayoutBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Views located by id rather than by a binding tag; each value is that view's slot in the
   * bindings array.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.story_icon, 3);
    sViewsWithIds.put(R.id.linearLayout, 4);
  }
  // views
  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public DirStoryLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings fills a 5-slot array: slot 0 is the root, slots 1 and 2 are the title and
    // summary TextViews, and slots 3 and 4 are the views listed in sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private DirStoryLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[4]
        , (com.makeramen.roundedimageview.RoundedImageView) bindings[3]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[1]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // Clears the tags on the views that carry binding expressions. setRootTag then marks the root
    // so bind can find this binding, and invalidateAll schedules the first full bind.
    this.mboundView0.setTag(null);
    this.storySummary.setTag(null);
    this.storyTitle.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns rather than ORs, so the all-ones starting value and any pending bits are
        // replaced by the single refresh-all bit.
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
    if (BR.storyEntity == variableId) {
      // The cast throws ClassCastException if the value is not a GameStoryEntity; an unknown id
      // returns false instead.
      setStoryEntity((GameStoryEntity) variable);
    }
    else if (BR.context == variableId) {
      setContext((Context) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setStoryEntity(@Nullable GameStoryEntity StoryEntity) {
    this.mStoryEntity = StoryEntity;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.storyEntity);
    super.requestRebind();
  }
  @Override
  public void setContext(@Nullable Context Context) {
    // Only stored: executeBindings never reads mContext, so no dirty bit or rebind is requested.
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
      // Copying and clearing under the lock lets a setter that runs during the bind set fresh bits
      // for the next pass instead of losing them.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String storyEntitySubTitle = null;
    com.tencent.wegame.story.entity.GameStoryEntity storyEntity = mStoryEntity;
    java.lang.String storyEntityTitle = null;

    // 0x5 covers the entity bit and the refresh-all bit. For example, after setStoryEntity the
    // flags are 0x1, and 0x1 & 0x5 is nonzero, so both texts are set again.
    if ((dirtyFlags & 0x5L) != 0) {



        // With a null entity both strings stay null, and both TextViews are given null text.
        if (storyEntity != null) {
          // read storyEntity.sub_title
          storyEntitySubTitle = storyEntity.sub_title;
          // read storyEntity.title
          storyEntityTitle = storyEntity.title;
        }
    }
    if ((dirtyFlags & 0x5L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.storySummary, storyEntitySubTitle);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.storyTitle, storyEntityTitle);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
