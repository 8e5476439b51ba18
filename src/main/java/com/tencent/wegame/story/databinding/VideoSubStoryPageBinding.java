/*
 * Binds the video sub story page layout, with references to its player container, image and text
 * views and two bindable variables, a Context and a GameStoryEntity. Instances come from inflate
 * or bind, and every path uses the same layout resource id. The overloads without a component
 * argument pass DataBindingUtil's default one. Subclasses implement the abstract setters that feed
 * data to the views, and the getters return the stored protected fields.
 */
package com.tencent.wegame.story.databinding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tencent.wegame.story.R;
import com.tencent.wegame.story.entity.GameStoryEntity;

public abstract class VideoSubStoryPageBinding extends ViewDataBinding {
  /**
   * A FrameLayout container whose children the calling code manages, since the binding only holds
   * the reference.
   */
  @NonNull
  public final FrameLayout flVideoPlayer;

  @NonNull
  public final ImageView storyBgAudioSwitch;

  @NonNull
  public final TextView storyVideoBtText;

  @NonNull
  public final ImageView storyVideoPlayBt;

  @NonNull
  public final TextView topicalTitle;

  @NonNull
  public final ImageView videoImageBg;

  /**
   * Bindable so data binding tracks it; null until a subclass setter writes it.
   */
  @Bindable
  protected Context mContext;

  @Bindable
  protected GameStoryEntity mStoryEntity;

  /**
   * The base arguments go to ViewDataBinding first, then six views fill the final fields in
   * declaration order.
   */
  protected VideoSubStoryPageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout flVideoPlayer, ImageView storyBgAudioSwitch, TextView storyVideoBtText,
      ImageView storyVideoPlayBt, TextView topicalTitle, ImageView videoImageBg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flVideoPlayer = flVideoPlayer;
    this.storyBgAudioSwitch = storyBgAudioSwitch;
    this.storyVideoBtText = storyVideoBtText;
    this.storyVideoPlayBt = storyVideoPlayBt;
    this.topicalTitle = topicalTitle;
    this.videoImageBg = videoImageBg;
  }

  /**
   * Subclasses implement this; getContext returns mContext as last written by that implementation.
   */
  public abstract void setContext(@Nullable Context context);

  @Nullable
  public Context getContext() {
    return mContext;
  }

  /**
   * Null is accepted; the getter then returns null, or whatever the implementation stored.
   */
  public abstract void setStoryEntity(@Nullable GameStoryEntity storyEntity);

  @Nullable
  public GameStoryEntity getStoryEntity() {
    return mStoryEntity;
  }

  @NonNull
  public static VideoSubStoryPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VideoSubStoryPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // Inflates the sub story layout; attachToParent decides whether the root is added to parent.
    return ViewDataBinding.<VideoSubStoryPageBinding>inflateInternal(inflater, R.layout.video_sub_story_page, parent, attachToParent, component);
  }

  @NonNull
  public static VideoSubStoryPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VideoSubStoryPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the caller must add the returned root itself.
    return ViewDataBinding.<VideoSubStoryPageBinding>inflateInternal(inflater, R.layout.video_sub_story_page, null, false, component);
  }

  public static VideoSubStoryPageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VideoSubStoryPageBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the binding found for this layout id on view, which should be the root of the sub
    // story layout.
    return (VideoSubStoryPageBinding)bind(component, view, R.layout.video_sub_story_page);
  }
}
