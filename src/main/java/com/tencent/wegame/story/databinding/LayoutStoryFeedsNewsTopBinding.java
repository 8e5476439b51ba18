/*
 * Holds a final, typed reference to each view of layout_story_feeds_news_top: two ImageViews, a
 * rounded image, several text views and the enclosing LinearLayout. The inflate overloads create
 * the views from the XML, and the bind overloads wrap a root that is already inflated. Every
 * overload lacking a component argument forwards with DataBindingUtil.getDefaultComponent().
 * LayoutStoryFeedsNewsTopBindingImpl finds the views and hands them to the protected constructor.
 */
package com.tencent.wegame.story.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.wegame.story.R;

/**
 * Binding for R.layout.layout_story_feeds_news_top, the author line and text above a feed item.
 */
public abstract class LayoutStoryFeedsNewsTopBinding extends ViewDataBinding {
  @NonNull
  public final ImageView authorFlag;

  @NonNull
  public final RoundedImageView authorImg;

  @NonNull
  public final TextView createTime;

  @NonNull
  public final TextView descView;

  /**
   * Root LinearLayout; the Impl takes it from slot 0, while every other field comes from an id
   * entry.
   */
  @NonNull
  public final LinearLayout storyFeedsTopLayout;

  @NonNull
  public final TextView topAuthorName;

  @NonNull
  public final ImageView topAuthorSign;

  @NonNull
  public final android.widget.TextView title;

  @NonNull
  public final android.widget.TextView fullDescBtnView;

  /**
   * Argument order matters: the Impl passes the root fifth, between descView and topAuthorName,
   * matching this parameter list rather than slot order.
   */
  protected LayoutStoryFeedsNewsTopBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView authorFlag,
      RoundedImageView authorImg,
      TextView createTime,
      TextView descView,
      LinearLayout storyFeedsTopLayout,
      TextView topAuthorName,
      ImageView topAuthorSign,
      android.widget.TextView title,
      android.widget.TextView fullDescBtnView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.authorFlag = authorFlag;
    this.authorImg = authorImg;
    this.createTime = createTime;
    this.descView = descView;
    this.storyFeedsTopLayout = storyFeedsTopLayout;
    this.topAuthorName = topAuthorName;
    this.topAuthorSign = topAuthorSign;
    this.title = title;
    this.fullDescBtnView = fullDescBtnView;
  }

  /**
   * attachToRoot true adds the inflated top section to root; false uses root only for layout
   * parameters.
   */
  @NonNull
  public static LayoutStoryFeedsNewsTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutStoryFeedsNewsTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutStoryFeedsNewsTopBinding>inflateInternal(inflater, R.layout.layout_story_feeds_news_top, root, attachToRoot, component);
  }

  /**
   * Reaches the overload below, which passes a null parent and attachToRoot false.
   */
  @NonNull
  public static LayoutStoryFeedsNewsTopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutStoryFeedsNewsTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutStoryFeedsNewsTopBinding>inflateInternal(inflater, R.layout.layout_story_feeds_news_top, null, false, component);
  }

  public static LayoutStoryFeedsNewsTopBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * ViewDataBinding.bind looks up the binding class by layout id; the view should be the root
   * inflated from this layout.
   */
  @Deprecated
  public static LayoutStoryFeedsNewsTopBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutStoryFeedsNewsTopBinding)bind(component, view, R.layout.layout_story_feeds_news_top);
  }
}
