/*
 * Concrete binding for the vote-detail layout. Its static tables tell mapBindings to fill three
 * slots: the root LinearLayout at 0, the included bottom bar at 1 and the fragment frame at 2. It
 * stores no variables, so its dirty flags only track the bottom bar, and each invalidate, pending
 * check, lifecycle change or binding pass is passed on to that child binding.
 */
package com.tencent.wegame.story.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.wegame.story.BR;

public class ActivityVoteDetailBindingImpl extends ActivityVoteDetailBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Three slots in all; the include table hangs layout_vote_detail_bottom_bar off slot 0 and
        // puts its binding in slot 1.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, 
            new String[] {"layout_vote_detail_bottom_bar"},
            new int[] {1},
            new int[] {com.tencent.wegame.story.R.layout.layout_vote_detail_bottom_bar});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.tencent.wegame.story.R.id._fragment_container_, 2);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityVoteDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivityVoteDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed local fields; the bottom bar is field 0, as handled in
        // onFieldChange.
        super(bindingComponent, root, 1
            , (android.widget.FrameLayout) bindings[2]
            , (com.tencent.wegame.story.databinding.LayoutVoteDetailBottomBarBinding) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the initial all-ones value with flag 0x2, which maps to no field, so
                // hasPendingBindings reports true even though nothing changed.
                mDirtyFlags = 0x2L;
        }
        bottomBarContainerView.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included bottom bar counts as pending here too.
        if (bottomBarContainerView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        bottomBarContainerView.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeBottomBarContainerView((com.tencent.wegame.story.databinding.LayoutVoteDetailBottomBarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBottomBarContainerView(com.tencent.wegame.story.databinding.LayoutVoteDetailBottomBarBinding BottomBarContainerView, int fieldId) {
        // Only a whole-object change (BR._all) sets flag 0x1; a change to a single property
        // returns false and leaves the flags alone.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any id and stores nothing, as there are no variable fields to set.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Flags are cleared before the child is bound, so a flag raised during that call
            // leaves a rebind pending.
            mDirtyFlags = 0;
        }
        executeBindingsOn(bottomBarContainerView);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): bottomBarContainerView
        flag 1 (0x2L): null
    flag mapping end*/
}
