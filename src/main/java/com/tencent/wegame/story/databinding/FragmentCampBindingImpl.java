/*
 * Concrete binding for the fragment_camp layout. The constructor finds the layout's views in one
 * pass with mapBindings, which fills a five-slot array. Slots 2, 3 and 4 go to the base class
 * fields, and slots 0 and 1 (the root LinearLayout and a FrameLayout) are kept here. The layout
 * has no variables, so the dirty flag only records whether a rebind is pending.
 */
package com.tencent.wegame.story.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tencent.wegame.common.ui.ViewPagerFixed;
import com.tencent.wegame.story.R;
import com.tencent.wegame.story.campsite.CampTabIndicatorView;

public class FragmentCampBindingImpl extends FragmentCampBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps each view ID to its slot in the bindings array; slots 0 and 1 are not listed and are read
   * in the constructor as the two container views.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.tab_indicator_view, 2);
    sViewsWithIds.put(R.id.edit_icon_view, 3);
    sViewsWithIds.put(R.id.viewpager, 4);
  }

  @NonNull
  private final FrameLayout mboundView1;

  @NonNull
  private final LinearLayout mboundView0;

  public FragmentCampBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 5 is the array size, one slot for each index from 0 to 4.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private FragmentCampBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 0 local field count matches onFieldChange, which watches nothing.
    super(bindingComponent, root, 0
        , (ImageView) bindings[3]
        , (CampTabIndicatorView) bindings[2]
        , (ViewPagerFixed) bindings[4]
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    // Clears the tag that marked this view in the layout so that mapBindings could find it.
    this.mboundView0.setTag(null);
    this.mboundView1 = (FrameLayout) bindings[1];
    this.mboundView1.setTag(null);
    // Links the root view to this binding so that DataBindingUtil can later get the binding from
    // the view.
    setRootTag(root);
    // Schedules the first binding pass as soon as the binding is built.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Replaces the initial all-ones value with the single flag 0x1. hasPendingBindings() then reports pending
        // work until executeBindings() sets the flags back to 0.
        mDirtyFlags = 0x1L;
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
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Reads and resets the flags under the same lock as invalidateAll, so a concurrent request is
    // not lost; with no variables there is nothing to bind.
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // This layout declares no variables.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // There are no observed fields, so a change never asks for a rebind.
    return false;
  }

  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
    flag mapping end*/
}
