/*
 * Holds a final, typed reference to each view of layout_story_feeds_news_bottom, so callers reach
 * the bar's icon, labels, groups and share image without findViewById. Instances come from the
 * inflate overloads, which create the views from the XML, or from the bind overloads, which wrap a
 * root that is already inflated. Each overload without a component argument forwards with
 * DataBindingUtil.getDefaultComponent(). LayoutStoryFeedsNewsBottomBindingImpl locates the views
 * and passes them to the protected constructor, the only place the fields are assigned.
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
 * Binding for R.layout.layout_story_feeds_news_bottom, the author, praise and comment bar under a feed item.
 */
public abstract class LayoutStoryFeedsNewsBottomBinding extends ViewDataBinding {
  @NonNull
  public final RoundedImageView bottomAuthorIcon;

  @NonNull
  public final TextView bottomAuthorName;

  @NonNull
  public final TextView bottomAuthorNameTitle;

  @NonNull
  public final TextView commentButton;

  @NonNull
  public final LinearLayout commentButtonLayout;

  /**
   * Root LinearLayout of the bar; the Impl fills it from slot 0 of the mapped array rather than
   * from an id entry.
   */
  @NonNull
  public final LinearLayout newsBottomLayout;

  @NonNull
  public final TextView pariseCount;

  @NonNull
  public final ImageView pariseCountIcon;

  @NonNull
  public final LinearLayout pariseCountLayout;

  @NonNull
  public final android.widget.ImageView shareButton;

  /**
   * Receives views the Impl has already found and cast; the Impl passes _localFieldCount as 0
   * because it tracks no observable fields.
   */
  protected LayoutStoryFeedsNewsBottomBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RoundedImageView bottomAuthorIcon,
      TextView bottomAuthorName,
      TextView bottomAuthorNameTitle,
      TextView commentButton,
      LinearLayout commentButtonLayout,
      LinearLayout newsBottomLayout,
      TextView pariseCount,
      ImageView pariseCountIcon,
      LinearLayout pariseCountLayout,
      android.widget.ImageView shareButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomAuthorIcon = bottomAuthorIcon;
    this.bottomAuthorName = bottomAuthorName;
    this.bottomAuthorNameTitle = bottomAuthorNameTitle;
    this.commentButton = commentButton;
    this.commentButtonLayout = commentButtonLayout;
    this.newsBottomLayout = newsBottomLayout;
    this.pariseCount = pariseCount;
    this.pariseCountIcon = pariseCountIcon;
    this.pariseCountLayout = pariseCountLayout;
    this.shareButton = shareButton;
  }

  /**
   * With attachToRoot true the bar is added to root; with false, root only lends layout parameters
   * and the caller adds getRoot() itself later.
   */
  @NonNull
  public static LayoutStoryFeedsNewsBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutStoryFeedsNewsBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutStoryFeedsNewsBottomBinding>inflateInternal(inflater, R.layout.layout_story_feeds_news_bottom, root, attachToRoot, component);
  }

  /**
   * Ends in the overload below with a null parent and attachToRoot false, so the returned root
   * stays detached until the caller adds it.
   */
  @NonNull
  public static LayoutStoryFeedsNewsBottomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutStoryFeedsNewsBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutStoryFeedsNewsBottomBinding>inflateInternal(inflater, R.layout.layout_story_feeds_news_bottom, null, false, component);
  }

  public static LayoutStoryFeedsNewsBottomBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes the layout id to ViewDataBinding.bind, which chooses the binding class for that id; the
   * view should be the root inflated from this layout.
   */
  @Deprecated
  public static LayoutStoryFeedsNewsBottomBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutStoryFeedsNewsBottomBinding)bind(component, view, R.layout.layout_story_feeds_news_bottom);
  }
}
