/*
 * Abstract view holder for dir_topic_layout that exposes its five views as final fields. It also
 * holds a Context and a GameTopicalStoryEntity as bindable variables, whose setters a subclass
 * implements. Static inflate and bind factories produce instances through ViewDataBinding with
 * R.layout.dir_topic_layout. The overloads without a component forward to the deprecated
 * overloads, passing the library's default component.
 */
package com.tencent.wegame.story.databinding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.wegame.story.R;
import com.tencent.wegame.story.entity.GameTopicalStoryEntity;

public abstract class DirTopicLayoutBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final RoundedImageView storyIcon;

  @NonNull
  public final RelativeLayout storyInfo;

  @NonNull
  public final TextView storyTitle;

  @NonNull
  public final LinearLayout storyTitleLl;

  /**
   * Backing value for getContext, written only by the subclass's setContext.
   */
  @Bindable
  protected Context mContext;

  @Bindable
  protected GameTopicalStoryEntity mStoryEntity;

  protected DirTopicLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout linearLayout, RoundedImageView storyIcon, RelativeLayout storyInfo,
      TextView storyTitle, LinearLayout storyTitleLl) {
    super(_bindingComponent, _root, _localFieldCount);
    this.linearLayout = linearLayout;
    this.storyIcon = storyIcon;
    this.storyInfo = storyInfo;
    this.storyTitle = storyTitle;
    this.storyTitleLl = storyTitleLl;
  }

  public abstract void setContext(@Nullable Context context);

  @Nullable
  public Context getContext() {
    return mContext;
  }

  /**
   * Takes the topical entity type, not the GameStoryEntity used by the story layout binding.
   */
  public abstract void setStoryEntity(@Nullable GameTopicalStoryEntity storyEntity);

  @Nullable
  public GameTopicalStoryEntity getStoryEntity() {
    return mStoryEntity;
  }

  /**
   * With attachToRoot false the new view stays unattached, while root still provides layout
   * parameters.
   */
  @NonNull
  public static DirTopicLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DirTopicLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DirTopicLayoutBinding>inflateInternal(inflater, R.layout.dir_topic_layout, root, attachToRoot, component);
  }

  /**
   * Same as passing a null root with attachToRoot false.
   */
  @NonNull
  public static DirTopicLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DirTopicLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DirTopicLayoutBinding>inflateInternal(inflater, R.layout.dir_topic_layout, null, false, component);
  }

  /**
   * For a view already inflated from dir_topic_layout; no new views are created.
   */
  public static DirTopicLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DirTopicLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is needed because the superclass bind returns a general ViewDataBinding.
    return (DirTopicLayoutBinding)bind(component, view, R.layout.dir_topic_layout);
  }
}
