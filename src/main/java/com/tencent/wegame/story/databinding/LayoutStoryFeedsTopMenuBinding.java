/*
 * Gives typed access to the layout_story_feeds_top_menu layout, whose only named view is the
 * picContainerView LinearLayout. Every inflate and bind overload ends in one of two base-class
 * calls, inflateInternal or bind, each made with this layout's resource id. The overloads that
 * take no component fill in DataBindingUtil.getDefaultComponent() and delegate to the deprecated
 * overloads that accept one.
 */
package com.tencent.wegame.story.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tencent.wegame.story.R;

public abstract class LayoutStoryFeedsTopMenuBinding extends ViewDataBinding {

    /**
     * Found by id while the views are mapped, and set once in the constructor.
     */
    public final LinearLayout picContainerView;

    /**
     * Subclasses pass the located view. _localFieldCount is how many observed fields the base
     * class tracks; the Impl passes zero.
     */
    protected LayoutStoryFeedsTopMenuBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout picContainerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.picContainerView = picContainerView;
    }

    @NonNull
    public static LayoutStoryFeedsTopMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static LayoutStoryFeedsTopMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return inflateInternal(inflater, R.layout.layout_story_feeds_top_menu, root, attachToRoot, component);
    }

    @NonNull
    public static LayoutStoryFeedsTopMenuBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static LayoutStoryFeedsTopMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return inflateInternal(inflater, R.layout.layout_story_feeds_top_menu, null, false, component);
    }

    /**
     * Wraps a view already inflated from this layout rather than inflating a new one.
     */
    public static LayoutStoryFeedsTopMenuBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LayoutStoryFeedsTopMenuBinding bind(@NonNull View view, @Nullable Object component) {
        return (LayoutStoryFeedsTopMenuBinding) bind(component, view, R.layout.layout_story_feeds_top_menu);
    }
}
