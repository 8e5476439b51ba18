/*
 * Abstract view holder for fragment_story_cover_layout that exposes twelve views as final fields.
 * It holds one bindable variable, a CoverEntity, whose setter a subclass implements to push the
 * cover's data into those views. Static inflate and bind factories create instances through
 * ViewDataBinding with R.layout.fragment_story_cover_layout. The overloads without a component use
 * the library default.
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
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tencent.wegame.common.ui.WrapTextView;
import com.tencent.wegame.story.R;
import com.tencent.wegame.story.entity.CoverEntity;
import com.tencent.wegame.story.view.CoverImageView;

public abstract class FragmentStoryCoverLayoutBinding extends ViewDataBinding {
  /**
   * Typed as a plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View dateInfo;

  @NonNull
  public final TextView storyAuthorName;

  @NonNull
  public final ImageView storyCoverBg;

  @NonNull
  public final View storyCoverHolder;

  /**
   * The implementation casts the found views to CoverImageView here and to WrapTextView for
   * storyTitle. The layout must use those types, or construction fails with ClassCastException.
   */
  @NonNull
  public final CoverImageView storyCoverPic;

  @NonNull
  public final TextView storyReadCount;

  @NonNull
  public final TextView storyShareBt;

  @NonNull
  public final View storyShareView;

  @NonNull
  public final TextView storySummary;

  @NonNull
  public final TextView storyTabName;

  @NonNull
  public final WrapTextView storyTitle;

  @NonNull
  public final LinearLayout topicalInfo;

  /**
   * Backing value for getCoverEntity, written only by the subclass's setCoverEntity.
   */
  @Bindable
  protected CoverEntity mCoverEntity;

  /**
   * Views arrive in alphabetical field order, which differs from their slot order in the layout's
   * bindings array; each is stored once.
   */
  protected FragmentStoryCoverLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View dateInfo, TextView storyAuthorName, ImageView storyCoverBg,
      View storyCoverHolder, CoverImageView storyCoverPic, TextView storyReadCount,
      TextView storyShareBt, View storyShareView, TextView storySummary, TextView storyTabName,
      WrapTextView storyTitle, LinearLayout topicalInfo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dateInfo = dateInfo;
    this.storyAuthorName = storyAuthorName;
    this.storyCoverBg = storyCoverBg;
    this.storyCoverHolder = storyCoverHolder;
    this.storyCoverPic = storyCoverPic;
    this.storyReadCount = storyReadCount;
    this.storyShareBt = storyShareBt;
    this.storyShareView = storyShareView;
    this.storySummary = storySummary;
    this.storyTabName = storyTabName;
    this.storyTitle = storyTitle;
    this.topicalInfo = topicalInfo;
  }

  public abstract void setCoverEntity(@Nullable CoverEntity coverEntity);

  @Nullable
  public CoverEntity getCoverEntity() {
    return mCoverEntity;
  }

  /**
   * With attachToRoot false the view stays detached, while root supplies layout parameters.
   */
  @NonNull
  public static FragmentStoryCoverLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentStoryCoverLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentStoryCoverLayoutBinding>inflateInternal(inflater, R.layout.fragment_story_cover_layout, root, attachToRoot, component);
  }

  /**
   * Same as a null root with attachToRoot false.
   */
  @NonNull
  public static FragmentStoryCoverLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentStoryCoverLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentStoryCoverLayoutBinding>inflateInternal(inflater, R.layout.fragment_story_cover_layout, null, false, component);
  }

  /**
   * Wraps a view already inflated from fragment_story_cover_layout.
   */
  public static FragmentStoryCoverLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentStoryCoverLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast is required because the superclass bind returns a general ViewDataBinding.
    return (FragmentStoryCoverLayoutBinding)bind(component, view, R.layout.fragment_story_cover_layout);
  }
}
