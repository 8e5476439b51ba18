/*
 * Abstract view holder for the dir_story_layout layout. It exposes that layout's four views as
 * final fields and keeps two bindable variables, a Context and a GameStoryEntity, whose setters a
 * subclass must supply. Callers get an instance from one of the static inflate or bind factories,
 * and each of these ends in a ViewDataBinding call with R.layout.dir_story_layout. After that,
 * setting the story entity decides what the title and summary views show.
 */
package com.tencent.wegame.story.databinding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.wegame.story.R;
import com.tencent.wegame.story.entity.GameStoryEntity;

public abstract class DirStoryLayoutBinding extends ViewDataBinding {
  /**
   * The view fields are assigned once, in the constructor, from the views found in the inflated
   * layout, so they can be read without further lookups.
   */
  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final RoundedImageView storyIcon;

  @NonNull
  public final TextView storySummary;

  @NonNull
  public final TextView storyTitle;

  /**
   * Backing value for getContext; only the subclass's setContext writes it.
   */
  @Bindable
  protected Context mContext;

  @Bindable
  protected GameStoryEntity mStoryEntity;

  protected DirStoryLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout linearLayout, RoundedImageView storyIcon, TextView storySummary,
      TextView storyTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.linearLayout = linearLayout;
    this.storyIcon = storyIcon;
    this.storySummary = storySummary;
    this.storyTitle = storyTitle;
  }

  public abstract void setContext(@Nullable Context context);

  @Nullable
  public Context getContext() {
    return mContext;
  }

  /**
   * Implementations decide how a new entity reaches the views; getStoryEntity only returns the
   * stored value.
   */
  public abstract void setStoryEntity(@Nullable GameStoryEntity storyEntity);

  @Nullable
  public GameStoryEntity getStoryEntity() {
    return mStoryEntity;
  }

  /**
   * Uses the library's default binding component. With attachToRoot false, root only supplies
   * layout parameters and the new view is not added to it.
   */
  @NonNull
  public static DirStoryLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DirStoryLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DirStoryLayoutBinding>inflateInternal(inflater, R.layout.dir_story_layout, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, the same as passing a null root with attachToRoot false.
   */
  @NonNull
  public static DirStoryLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DirStoryLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DirStoryLayoutBinding>inflateInternal(inflater, R.layout.dir_story_layout, null, false, component);
  }

  /**
   * Wraps a view already inflated from dir_story_layout instead of inflating a new one.
   */
  public static DirStoryLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DirStoryLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is needed because the superclass bind returns a general ViewDataBinding.
    return (DirStoryLayoutBinding)bind(component, view, R.layout.dir_story_layout);
  }
}
