/*
 * Gives typed access to the layout_vote_detail_bottom_bar layout and its three TextViews: comment
 * count, fake input and like count. The static factory methods either inflate that layout or wrap
 * a view already built from it. The overloads without a component supply
 * DataBindingUtil.getDefaultComponent() and delegate to the deprecated overloads. Those overloads
 * call the base inflateInternal or bind with this layout's resource id.
 */
package com.tencent.wegame.story.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tencent.wegame.story.R;

public abstract class LayoutVoteDetailBottomBarBinding extends ViewDataBinding {

    /**
     * Shows the comment count; the view is located by id and fixed at construction.
     */
    public final TextView commentCountView;

    /**
     * A TextView in the bar standing where an input field would be; it is a plain TextView, not an
     * editable field.
     */
    public final TextView fakeInputView;

    public final TextView likeCountView;

    /**
     * The parameter order here sets which slot lands in which field, and the Impl's casts must
     * follow it.
     */
    protected LayoutVoteDetailBottomBarBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView commentCountView, TextView fakeInputView, TextView likeCountView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.commentCountView = commentCountView;
        this.fakeInputView = fakeInputView;
        this.likeCountView = likeCountView;
    }

    @NonNull
    public static LayoutVoteDetailBottomBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static LayoutVoteDetailBottomBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return inflateInternal(inflater, R.layout.layout_vote_detail_bottom_bar, root, attachToRoot, component);
    }

    @NonNull
    public static LayoutVoteDetailBottomBarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static LayoutVoteDetailBottomBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // The null root and false attach give a view with no parent and no parent-supplied layout
        // params.
        return inflateInternal(inflater, R.layout.layout_vote_detail_bottom_bar, null, false, component);
    }

    public static LayoutVoteDetailBottomBarBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LayoutVoteDetailBottomBarBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only when the view came from this binding's layout.
        return (LayoutVoteDetailBottomBarBinding) bind(component, view, R.layout.layout_vote_detail_bottom_bar);
    }
}
