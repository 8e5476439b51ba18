/*
 * Exposes the music story page's background image, rounded music icon and play button as final
 * fields. It also holds two bindable variables, a Context and a GameStoryEntity, which are written
 * only through abstract setters that a subclass implements. The getters return whatever value was
 * last stored in the protected fields, and null before any setter has run. Static inflate and bind
 * factories load or attach music_sub_story_page. The overloads without a component fetch
 * DataBindingUtil's default component and delegate to the deprecated overloads that take one.
 */
package com.tencent.wegame.story.databinding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.wegame.story.R;
import com.tencent.wegame.story.entity.GameStoryEntity;

/**
 * Binding for R.layout.music_sub_story_page, a music page of a topical story.
 */
public abstract class MusicSubStoryPageBinding extends ViewDataBinding {
  @NonNull
  public final ImageView storyImageBg;

  @NonNull
  public final RoundedImageView storyMusicIcon;

  @NonNull
  public final ImageView storyMusicPlayBt;

  @Bindable
  protected Context mContext;

  /**
   * Reached through BR.storyEntity in the subclass's setVariable, and stored by setStoryEntity.
   */
  @Bindable
  protected GameStoryEntity mStoryEntity;

  /**
   * The subclass passes the three views already cast from its mapped slots. The two variables are
   * not set here, so they start as null.
   */
  protected MusicSubStoryPageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView storyImageBg,
      RoundedImageView storyMusicIcon,
      ImageView storyMusicPlayBt) {
    super(_bindingComponent, _root, _localFieldCount);
    this.storyImageBg = storyImageBg;
    this.storyMusicIcon = storyMusicIcon;
    this.storyMusicPlayBt = storyMusicPlayBt;
  }

  /**
   * The subclass in this package only stores the value; it neither sets a dirty bit nor requests a
   * rebind.
   */
  public abstract void setContext(@Nullable Context context);

  @Nullable
  public Context getContext() {
    // Returns null until setContext has run.
    return mContext;
  }

  /**
   * Like setContext, the subclass implementation only stores the value.
   */
  public abstract void setStoryEntity(@Nullable GameStoryEntity storyEntity);

  @Nullable
  public GameStoryEntity getStoryEntity() {
    // Returns null until setStoryEntity has stored an entity.
    return mStoryEntity;
  }

  @NonNull
  public static MusicSubStoryPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MusicSubStoryPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passes the music page layout id and attachToRoot to ViewDataBinding, which inflates the
    // layout and builds the matching binding class.
    return ViewDataBinding.<MusicSubStoryPageBinding>inflateInternal(inflater, R.layout.music_sub_story_page, root, attachToRoot, component);
  }

  @NonNull
  public static MusicSubStoryPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MusicSubStoryPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Always inflates with no parent and attachToRoot false, so the caller must attach the
    // returned root itself.
    return ViewDataBinding.<MusicSubStoryPageBinding>inflateInternal(inflater, R.layout.music_sub_story_page, null, false, component);
  }

  public static MusicSubStoryPageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MusicSubStoryPageBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of music_sub_story_page.
    return (MusicSubStoryPageBinding)bind(component, view, R.layout.music_sub_story_page);
  }
}
