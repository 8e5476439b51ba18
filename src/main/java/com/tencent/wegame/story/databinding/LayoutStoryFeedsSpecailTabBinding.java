/*
 * Holds final, typed references to the four id-bearing views of layout_story_feeds_specail_tab: a
 * RecyclerView, a plain View, a LinearLayout and a TextView. The LinearLayout root is reached
 * through getRoot(), since no field holds it. The inflate overloads create the views, the bind
 * overloads wrap an inflated root, and overloads lacking a component use
 * DataBindingUtil.getDefaultComponent().
 */
package com.tencent.wegame.story.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.wegame.story.R;

/**
 * Binding for R.layout.layout_story_feeds_specail_tab, a titled row of special tabs.
 */
public abstract class LayoutStoryFeedsSpecailTabBinding extends ViewDataBinding {
  /**
   * Typed RecyclerView; the Impl casts slot 1 to it, so the view with id scrollview must be a
   * RecyclerView.
   */
  @NonNull
  public final RecyclerView scrollview;

  /**
   * Kept as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View splitLine;

  @NonNull
  public final LinearLayout titleLayout;

  @NonNull
  public final TextView titleText;

  protected LayoutStoryFeedsSpecailTabBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView scrollview,
      View splitLine,
      LinearLayout titleLayout,
      TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.scrollview = scrollview;
    this.splitLine = splitLine;
    this.titleLayout = titleLayout;
    this.titleText = titleText;
  }

  /**
   * attachToRoot true adds the row to root; false uses root only for layout parameters.
   */
  @NonNull
  public static LayoutStoryFeedsSpecailTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutStoryFeedsSpecailTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutStoryFeedsSpecailTabBinding>inflateInternal(inflater, R.layout.layout_story_feeds_specail_tab, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutStoryFeedsSpecailTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Null parent and attachToRoot false: the row is returned detached.
   */
  @Deprecated
  @NonNull
  public static LayoutStoryFeedsSpecailTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutStoryFeedsSpecailTabBinding>inflateInternal(inflater, R.layout.layout_story_feeds_specail_tab, null, false, component);
  }

  public static LayoutStoryFeedsSpecailTabBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The layout id steers ViewDataBinding.bind to the binding class; the view should be this
   * layout's root.
   */
  @Deprecated
  public static LayoutStoryFeedsSpecailTabBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutStoryFeedsSpecailTabBinding)bind(component, view, R.layout.layout_story_feeds_specail_tab);
  }
}
