/*
 * Concrete binding for dir_topic_layout whose only bound view is storyTitle. That view shows the
 * story_dir_topical_tag string followed by the entity title. Changes are tracked in mDirtyFlags:
 * setStoryEntity sets 0x1 and invalidateAll sets 0x4. executeBindings snapshots and clears the
 * flags under the lock before it rebuilds the text. The Context variable is stored but no binding
 * reads it.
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
import com.tencent.wegame.story.entity.GameTopicalStoryEntity;

public class DirTopicLayoutBindingImpl extends DirTopicLayoutBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Four views found by id, each mapped to its slot in the bindings array. Slot 0 is the root
    // and slot 1 is the tagged title.
    sViewsWithIds.put(R.id.story_info, 2);
    sViewsWithIds.put(R.id.story_icon, 3);
    sViewsWithIds.put(R.id.linearLayout, 4);
    sViewsWithIds.put(R.id.story_title_ll, 5);
  }
  // views
  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public DirTopicLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Six slots in all: the root, storyTitle and the four id-mapped views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private DirTopicLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[4]
        , (com.makeramen.roundedimageview.RoundedImageView) bindings[3]
        , (android.widget.RelativeLayout) bindings[2]
        , (android.widget.TextView) bindings[1]
        , (android.widget.LinearLayout) bindings[5]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Only the root and storyTitle carry binding tags to clear. setRootTag then links the root to
    // this binding, and invalidateAll queues the first bind.
    this.storyTitle.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assignment, not OR, so the initial all-ones value and any pending bits collapse into the
        // refresh-all bit.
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
      // Throws ClassCastException for a value of another type; unknown ids make the method return
      // false.
      setStoryEntity((GameTopicalStoryEntity) variable);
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
  public void setStoryEntity(@Nullable GameTopicalStoryEntity StoryEntity) {
    this.mStoryEntity = StoryEntity;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.storyEntity);
    super.requestRebind();
  }
  @Override
  public void setContext(@Nullable Context Context) {
    // No dirty bit is set because executeBindings never reads mContext.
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
      // Taking and zeroing the flags together keeps a change made during binding for the next
      // pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.tencent.wegame.story.entity.GameTopicalStoryEntity storyEntity = mStoryEntity;
    java.lang.String storyEntityTitleJavaLangObjectNullStoryDirTopicalTagStoryEntityTitle = null;
    java.lang.String storyEntityTitle = null;

    // Mask 0x5 combines the entity bit and the refresh-all bit, so flags of 0x1 after
    // setStoryEntity pass the test.
    if ((dirtyFlags & 0x5L) != 0) {



        if (storyEntity != null) {
          // read storyEntity.title
          storyEntityTitle = storyEntity.title;
        }


        // read (@string/story_dir_topical_tag) + (storyEntity.title)
        storyEntityTitleJavaLangObjectNullStoryDirTopicalTagStoryEntityTitle = (storyTitle.getResources().getString(R.string.story_dir_topical_tag)) + (storyEntityTitle);
    }
    if ((dirtyFlags & 0x5L) != 0) {

      // The prefix is read from storyTitle's resources on every pass. Java string concatenation
      // turns a null title into the text "null", so a null entity shows the tag string followed by
      // "null". A title of "Abc" gives the tag string followed by "Abc".
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.storyTitle, storyEntityTitleJavaLangObjectNullStoryDirTopicalTagStoryEntityTitle);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
