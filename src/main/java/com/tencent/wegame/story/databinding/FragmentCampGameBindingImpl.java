/*
 * Concrete binding for the fragment_camp_game layout. The constructor fills a four-slot array with
 * mapBindings, passes slots 1, 2 and 3 to the base class fields and keeps slot 0 (the root
 * LinearLayout). The layout declares no variables, so the dirty flag only shows whether a binding
 * pass is still pending.
 */
package com.tencent.wegame.story.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tencent.wegame.common.ui.ViewPagerFixed;
import com.tencent.wegame.story.R;
import com.tencent.wegame.story.campsite.CampGameTabIndicatorView;

public class FragmentCampGameBindingImpl extends FragmentCampGameBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps each view ID to its slot; slot 0 is not listed and is read in the constructor as the root
   * container.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.tab_indicator_view, 1);
    sViewsWithIds.put(R.id.split_line_view, 2);
    sViewsWithIds.put(R.id.viewpager, 3);
  }

  @NonNull
  private final LinearLayout mboundView0;

  public FragmentCampGameBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 4 is the array size, one slot for each index from 0 to 3.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private FragmentCampGameBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (View) bindings[2]
        , (CampGameTabIndicatorView) bindings[1]
        , (ViewPagerFixed) bindings[3]
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    // Clears the tag that marked the root in the layout so that mapBindings could find it.
    this.mboundView0.setTag(null);
    // Links the root view to this binding so that DataBindingUtil can later get the binding from
    // the view.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Only flag 0x1 is used. hasPendingBindings() stays true until executeBindings() clears it.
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
    synchronized(this) {
        // Taking and clearing the flags under the lock keeps this step in step with invalidateAll.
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
    // No observed fields exist, so nothing here ever asks for a rebind.
    return false;
  }

  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
    flag mapping end*/
}
