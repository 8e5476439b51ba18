/*
 * Holds final, typed references to the three views of layout_story_feeds_news_pic: the
 * RatioFrameLayout container, the count label and the image. The inflate overloads create the
 * views from the XML, and the bind overloads wrap a root that is already inflated. Overloads
 * without a component forward with DataBindingUtil.getDefaultComponent().
 * LayoutStoryFeedsNewsPicBindingImpl supplies the views to the protected constructor.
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

import com.tencent.wegame.common.ui.ratio.RatioFrameLayout;
import com.tencent.wegame.story.R;

/**
 * Binding for R.layout.layout_story_feeds_news_pic, one picture of a news feed item with the picture count.
 */
public abstract class LayoutStoryFeedsNewsPicBinding extends ViewDataBinding {
  /**
   * Root of the layout; the Impl takes it from slot 0, and picCountView and picView are found
   * inside its tree.
   */
  @NonNull
  public final RatioFrameLayout picContainerView;

  @NonNull
  public final TextView picCountView;

  @NonNull
  public final ImageView picView;

  protected LayoutStoryFeedsNewsPicBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RatioFrameLayout picContainerView,
      TextView picCountView,
      ImageView picView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.picContainerView = picContainerView;
    this.picCountView = picCountView;
    this.picView = picView;
  }

  @NonNull
  public static LayoutStoryFeedsNewsPicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The component is typed Object; the three-argument overload passes the default component here.
   */
  @Deprecated
  @NonNull
  public static LayoutStoryFeedsNewsPicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutStoryFeedsNewsPicBinding>inflateInternal(inflater, R.layout.layout_story_feeds_news_pic, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutStoryFeedsNewsPicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Null parent and attachToRoot false: the container comes back detached, and its XML layout_
   * attributes have no parent to apply to.
   */
  @Deprecated
  @NonNull
  public static LayoutStoryFeedsNewsPicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutStoryFeedsNewsPicBinding>inflateInternal(inflater, R.layout.layout_story_feeds_news_pic, null, false, component);
  }

  public static LayoutStoryFeedsNewsPicBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * ViewDataBinding.bind selects the binding class from the layout id, so the view should be this
   * layout's root.
   */
  @Deprecated
  public static LayoutStoryFeedsNewsPicBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutStoryFeedsNewsPicBinding)bind(component, view, R.layout.layout_story_feeds_news_pic);
  }
}
