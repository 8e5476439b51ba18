/*
 * Binds the vote-detail bottom bar, whose root is a LinearLayout holding three id-mapped
 * TextViews. The constructor fills a four-slot array through mapBindings. It passes slots 2, 1 and
 * 3 to the parent constructor, keeps slot 0 as the root, then invalidates itself. No variables or
 * observed fields are declared, so the dirty flag is the only state, set by invalidateAll and
 * cleared by executeBindings.
 */
package com.tencent.wegame.story.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tencent.wegame.story.R;

public class LayoutVoteDetailBottomBarBindingImpl extends LayoutVoteDetailBottomBarBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The slot numbers follow declaration order here, not field order: fake input gets 1,
        // comment count 2 and like count 3.
        sViewsWithIds.put(R.id.fake_input_view, 1);
        sViewsWithIds.put(R.id.comment_count_view, 2);
        sViewsWithIds.put(R.id.like_count_view, 3);
    }
    @NonNull
    private final LinearLayout mboundView0;
    private long mDirtyFlags = -1L;

    public LayoutVoteDetailBottomBarBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 4 is the root plus three id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private LayoutVoteDetailBottomBarBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments are reordered to match the parent's parameter list. For example,
        // bindings[2] (comment_count_view) becomes commentCountView, bindings[1] (fake_input_view)
        // becomes fakeInputView, and bindings[3] becomes likeCountView.
        super(bindingComponent, root, 0
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            , (TextView) bindings[3]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root so a later bind(view) on the same root can find it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the sole dirty bit, since no local fields exist to claim others.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports pending work only through this flag, because there are no child bindings to
            // ask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

}
