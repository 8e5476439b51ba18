/*
 * Binds the news feed item and coordinates its two included bindings, the top and bottom layouts,
 * along with the id-mapped grid. mapBindings fills four slots: the root LinearLayout (0), the top
 * include (1), the bottom include (2) and the grid (3). The dirty mask uses three bits under
 * synchronized(this): 0x1 for a top change, 0x2 for a bottom change and 0x4 for invalidateAll.
 * Each lifecycle call acts on this binding first, then on the top include, then on the bottom
 * include.
 */
package com.tencent.wegame.story.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.tencent.dslist.adapterview.WrapContentGridView;
import com.tencent.wegame.story.BR;
import com.tencent.wegame.story.R;

public class ListitemStoryFeedsNewsBindingImpl extends ListitemStoryFeedsNewsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Four slots. The root in slot 0 holds both includes: the top goes into slot 1 and the
        // bottom into slot 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, 
            new String[] {"layout_story_feeds_news_top", "layout_story_feeds_news_bottom"},
            new int[] {1, 2},
            new int[] {R.layout.layout_story_feeds_news_top, R.layout.layout_story_feeds_news_bottom});
        sViewsWithIds = new SparseIntArray();
        // Only the grid is mapped by id; the includes are located through the include table above.
        sViewsWithIds.put(R.id.grid_view, 3);
    }
    @NonNull
    private final LinearLayout mboundView0;
    private long mDirtyFlags = -1L;

    public ListitemStoryFeedsNewsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ListitemStoryFeedsNewsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observed local fields, one per include. bindings[2] becomes
        // bottomContainerView and bindings[1] becomes topContainerView, matching the parent's
        // parameter order.
        super(bindingComponent, root, 2
            , (LayoutStoryFeedsNewsBottomBinding) bindings[2]
            , (WrapContentGridView) bindings[3]
            , (LayoutStoryFeedsNewsTopBinding) bindings[1]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 sits above the two per-include bits, so a full invalidation does not mask
                // out either include's bit.
                mDirtyFlags = 0x4L;
        }
        topContainerView.invalidateAll();
        bottomContainerView.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The two includes are checked only after this binding's own flags, and the first dirty
        // one ends the check.
        if (topContainerView.hasPendingBindings()) {
            return true;
        }
        if (bottomContainerView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Both includes receive the same owner as this binding.
        topContainerView.setLifecycleOwner(lifecycleOwner);
        bottomContainerView.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Field 0 is the top include and field 1 the bottom; any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeTopContainerView((LayoutStoryFeedsNewsTopBinding) object, fieldId);
            case 1 :
                return onChangeBottomContainerView((LayoutStoryFeedsNewsBottomBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTopContainerView(LayoutStoryFeedsNewsTopBinding TopContainerView, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // Sets bit 0x1. For example, flags of 0x4 followed by a top change become 0x5.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBottomContainerView(LayoutStoryFeedsNewsBottomBinding BottomContainerView, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // Sets bit 0x2. A bottom change after a top change gives 0x3.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clears all three bits, then runs the top include's pending bindings before the
            // bottom's.
            mDirtyFlags = 0;
        }
        executeBindingsOn(topContainerView);
        executeBindingsOn(bottomContainerView);
    }

}
