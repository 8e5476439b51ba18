/*
 * Declares the abstract binding for the story cover layout. It holds final references to twelve of
 * the layout's views and the bindable cover entity, and offers static factories that inflate or
 * bind that layout. The concrete subclass supplies setCoverEntity and decides how the entity's
 * values reach the views. The inflate and bind overloads without a component pass
 * DataBindingUtil.getDefaultComponent() to their deprecated counterparts, which do the work
 * through ViewDataBinding.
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

public abstract class StoryCoverLayoutBinding extends ViewDataBinding {
  @NonNull
  public final View dateInfo;

  @NonNull
  public final TextView storyAuthorName;

  @NonNull
  public final ImageView storyCoverBg;

  @NonNull
  public final View storyCoverHolder;

  @NonNull
  public final CoverImageView storyCoverPic;

  @NonNull
  public final TextView storyReadCount;

  @NonNull
  public final ImageView storyShareBt;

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
   * Set only through the subclass's setCoverEntity, so getCoverEntity returns null until then.
   */
  @Bindable
  protected CoverEntity mCoverEntity;

  /**
   * The subclass passes each view already resolved from the layout; _localFieldCount is how many
   * observable fields the base class tracks.
   */
  protected StoryCoverLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View dateInfo, TextView storyAuthorName, ImageView storyCoverBg, View storyCoverHolder,
      CoverImageView storyCoverPic, TextView storyReadCount, ImageView storyShareBt,
      View storyShareView, TextView storySummary, TextView storyTabName, WrapTextView storyTitle,
      LinearLayout topicalInfo) {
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

  /**
   * StoryCoverLayoutBindingImpl stores the entity, marks it dirty and requests a rebind.
   */
  public abstract void setCoverEntity(@Nullable CoverEntity coverEntity);

  @Nullable
  public CoverEntity getCoverEntity() {
    return mCoverEntity;
  }

  @NonNull
  public static StoryCoverLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StoryCoverLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates story_cover_layout into root, attaching only if attachToRoot is
    // true, and returns its binding as this type.
    return ViewDataBinding.<StoryCoverLayoutBinding>inflateInternal(inflater, R.layout.story_cover_layout, root, attachToRoot, component);
  }

  @NonNull
  public static StoryCoverLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StoryCoverLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // itself.
    return ViewDataBinding.<StoryCoverLayoutBinding>inflateInternal(inflater, R.layout.story_cover_layout, null, false, component);
  }

  @NonNull
  public static StoryCoverLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static StoryCoverLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the binding for a view already inflated from story_cover_layout, cast to this type.
    return (StoryCoverLayoutBinding)bind(component, view, R.layout.story_cover_layout);
  }
}
