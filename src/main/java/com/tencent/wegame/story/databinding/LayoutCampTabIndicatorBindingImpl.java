/*
 * Concrete binding for the camp tab indicator. The constructor maps the inflated tree into six
 * slots, with the root at 0 and the five id-tagged views at 1 to 5. It passes them to the base
 * class in parameter order, which differs from slot order. With no variables, binding state is
 * just a dirty flag, set by invalidateAll and cleared by executeBindings without touching any
 * view.
 */
package com.tencent.wegame.story.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tencent.wegame.story.R;

public class LayoutCampTabIndicatorBindingImpl extends LayoutCampTabIndicatorBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbers are the indexes the private constructor reads. For example, hot_icon_view
        // lands in bindings[4] and becomes hotIconView. Changing one side without the other casts
        // the wrong view.
        sViewsWithIds.put(R.id.game_pic_view, 1);
        sViewsWithIds.put(R.id.mobile_game_pic_view, 2);
        sViewsWithIds.put(R.id.game_pic_frame_view, 3);
        sViewsWithIds.put(R.id.hot_icon_view, 4);
        sViewsWithIds.put(R.id.game_pic_container_view, 5);
    }
    /**
     * Starts at -1, with every bit set, so the binding counts as pending from construction on.
     */
    private long mDirtyFlags = -1L;

    public LayoutCampTabIndicatorBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size of 6 is slot 0 for the root FrameLayout plus the five ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private LayoutCampTabIndicatorBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[0]
            , (android.view.View) bindings[3]
            , (android.widget.FrameLayout) bindings[5]
            , (com.makeramen.roundedimageview.RoundedImageView) bindings[1]
            , (android.widget.ImageView) bindings[4]
            , (com.makeramen.roundedimageview.RoundedImageView) bindings[2]
            );
        // rootLayout was already assigned from bindings[0] by the super constructor, so it can be
        // used here.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets the dirty flag and requests a rebind right away, so the new binding gets a first
        // pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared in one locked step. No view is written afterwards,
            // since the layout binds no data.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // This layout declares no variables.
        boolean variableSet = true;
        return variableSet;
    }
}
