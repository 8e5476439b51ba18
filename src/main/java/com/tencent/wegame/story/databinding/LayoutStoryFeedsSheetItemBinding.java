/*
 * Holds a final, typed reference to each id-bearing view of layout_story_feeds_sheet_item: three
 * RoundedImageView, one ImageView and five TextView. No field holds the root; callers reach the
 * RelativeLayout root through getRoot(). The inflate overloads create the views from the XML, the
 * bind overloads wrap an inflated root, and those without a component forward with
 * DataBindingUtil.getDefaultComponent().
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

import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.wegame.story.R;

/**
 * Binding for R.layout.layout_story_feeds_sheet_item, one game of a game sheet feed item.
 */
public abstract class LayoutStoryFeedsSheetItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView gameNameView;

  @NonNull
  public final RoundedImageView gamePicView;

  @NonNull
  public final TextView gamePlatsView;

  @NonNull
  public final TextView gameScoreView;

  @NonNull
  public final TextView gameTagsView;

  /**
   * A plain ImageView, while the picture fields beside it are RoundedImageView; the Impl casts
   * slot 6 to match.
   */
  @NonNull
  public final ImageView mobileGamePicBkgView;

  @NonNull
  public final RoundedImageView mobileGamePicView;

  @NonNull
  public final RoundedImageView userHeadView;

  @NonNull
  public final TextView userWordView;

  /**
   * The Impl passes slots 1 to 9 in order; the root stays in the Impl's own field.
   */
  protected LayoutStoryFeedsSheetItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView gameNameView,
      RoundedImageView gamePicView,
      TextView gamePlatsView,
      TextView gameScoreView,
      TextView gameTagsView,
      ImageView mobileGamePicBkgView,
      RoundedImageView mobileGamePicView,
      RoundedImageView userHeadView,
      TextView userWordView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.gameNameView = gameNameView;
    this.gamePicView = gamePicView;
    this.gamePlatsView = gamePlatsView;
    this.gameScoreView = gameScoreView;
    this.gameTagsView = gameTagsView;
    this.mobileGamePicBkgView = mobileGamePicBkgView;
    this.mobileGamePicView = mobileGamePicView;
    this.userHeadView = userHeadView;
    this.userWordView = userWordView;
  }

  /**
   * attachToRoot true adds the item to root; false uses root only for its layout parameters.
   */
  @NonNull
  public static LayoutStoryFeedsSheetItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutStoryFeedsSheetItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutStoryFeedsSheetItemBinding>inflateInternal(inflater, R.layout.layout_story_feeds_sheet_item, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutStoryFeedsSheetItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates detached, with a null parent and attachToRoot false, using the given component.
   */
  @Deprecated
  @NonNull
  public static LayoutStoryFeedsSheetItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutStoryFeedsSheetItemBinding>inflateInternal(inflater, R.layout.layout_story_feeds_sheet_item, null, false, component);
  }

  public static LayoutStoryFeedsSheetItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * ViewDataBinding.bind picks the binding class by layout id, so the view should be this layout's
   * root.
   */
  @Deprecated
  public static LayoutStoryFeedsSheetItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutStoryFeedsSheetItemBinding)bind(component, view, R.layout.layout_story_feeds_sheet_item);
  }
}
