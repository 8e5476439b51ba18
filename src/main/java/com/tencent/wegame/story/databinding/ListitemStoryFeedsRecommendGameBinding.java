/*
 * Exposes the six id-bearing views of the recommended-game feed item as final fields, and offers
 * static factories that either inflate listitem_story_feeds_recommend_game or attach to a view
 * already inflated from it. Each overload without a component argument fetches DataBindingUtil's
 * default component and forwards to the deprecated overload that takes one. That overload passes
 * the layout id to ViewDataBinding's inflateInternal or bind. The concrete subclass in this
 * package locates the views and hands them to the protected constructor.
 */
package com.tencent.wegame.story.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tencent.wegame.story.R;

/**
 * Binding for R.layout.listitem_story_feeds_recommend_game, a recommended game feed item.
 */
public abstract class ListitemStoryFeedsRecommendGameBinding extends ViewDataBinding {
  @NonNull
  public final ImageView bkgView;

  @NonNull
  public final TextView nameView;

  @NonNull
  public final TextView platsView;

  @NonNull
  public final TextView tagsView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView wordView;

  /**
   * The subclass calls this with views it has already found in the inflated tree. _localFieldCount
   * is the number of observed fields, and that subclass passes 0.
   */
  protected ListitemStoryFeedsRecommendGameBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView bkgView,
      TextView nameView,
      TextView platsView,
      TextView tagsView,
      TextView titleView,
      TextView wordView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bkgView = bkgView;
    this.nameView = nameView;
    this.platsView = platsView;
    this.tagsView = tagsView;
    this.titleView = titleView;
    this.wordView = wordView;
  }

  @NonNull
  public static ListitemStoryFeedsRecommendGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot is passed on unchanged. With true the inflated item is added to root; with
    // false, root only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListitemStoryFeedsRecommendGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ListitemStoryFeedsRecommendGameBinding>inflateInternal(inflater, R.layout.listitem_story_feeds_recommend_game, root, attachToRoot, component);
  }

  @NonNull
  public static ListitemStoryFeedsRecommendGameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListitemStoryFeedsRecommendGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and attachToRoot false, so the returned root has no parent
    // layout parameters until the caller adds it somewhere.
    return ViewDataBinding.<ListitemStoryFeedsRecommendGameBinding>inflateInternal(inflater, R.layout.listitem_story_feeds_recommend_game, null, false, component);
  }

  public static ListitemStoryFeedsRecommendGameBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListitemStoryFeedsRecommendGameBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of listitem_story_feeds_recommend_game, because
    // bind picks the binding class by that layout id.
    return (ListitemStoryFeedsRecommendGameBinding)bind(component, view, R.layout.listitem_story_feeds_recommend_game);
  }
}
