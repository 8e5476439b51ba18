/*
 * Gives typed access to the news feed list item, made of an included top binding, a
 * WrapContentGridView and an included bottom binding. The constructor assigns each field and
 * registers both included bindings as contained in this one. The static inflate and bind overloads
 * all reach inflateInternal or bind with the listitem_story_feeds_news layout id. Those without a
 * component pass DataBindingUtil.getDefaultComponent() to the deprecated forms.
 */
package com.tencent.wegame.story.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tencent.dslist.adapterview.WrapContentGridView;
import com.tencent.wegame.story.R;

public abstract class ListitemStoryFeedsNewsBinding extends ViewDataBinding {

    /**
     * A nested binding for the included bottom layout, kept in step with this binding by the Impl.
     */
    public final LayoutStoryFeedsNewsBottomBinding bottomContainerView;

    /**
     * A grid view from com.tencent.dslist, found by id in slot 3.
     */
    public final WrapContentGridView gridView;

    /**
     * A nested binding for the included top layout. It is field 0 in the Impl's change handling,
     * while the bottom binding is field 1.
     */
    public final LayoutStoryFeedsNewsTopBinding topContainerView;

    protected ListitemStoryFeedsNewsBinding(Object _bindingComponent, View _root, int _localFieldCount, LayoutStoryFeedsNewsBottomBinding bottomContainerView, WrapContentGridView gridView, LayoutStoryFeedsNewsTopBinding topContainerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomContainerView = bottomContainerView;
        // Each included binding is registered as contained once its field is assigned, so its
        // rebind requests go through this binding.
        setContainedBinding(this.bottomContainerView);
        this.gridView = gridView;
        this.topContainerView = topContainerView;
        setContainedBinding(this.topContainerView);
    }

    @NonNull
    public static ListitemStoryFeedsNewsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ListitemStoryFeedsNewsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return inflateInternal(inflater, R.layout.listitem_story_feeds_news, root, attachToRoot, component);
    }

    @NonNull
    public static ListitemStoryFeedsNewsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ListitemStoryFeedsNewsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With a null root and no attachment, the caller must add the returned root view to a
        // parent itself.
        return inflateInternal(inflater, R.layout.listitem_story_feeds_news, null, false, component);
    }

    public static ListitemStoryFeedsNewsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ListitemStoryFeedsNewsBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes the view was inflated from listitem_story_feeds_news.
        return (ListitemStoryFeedsNewsBinding) bind(component, view, R.layout.listitem_story_feeds_news);
    }
}
