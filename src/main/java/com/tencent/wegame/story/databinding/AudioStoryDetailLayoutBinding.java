/*
 * Binds the audio story detail layout and offers two ways to get an instance: inflate the layout,
 * optionally into a parent, or bind a view already inflated from it. The overloads without a
 * component pass DataBindingUtil's default one and lead to the same inflateInternal or bind call.
 * The context and story entity are written only through the abstract setters, which a subclass
 * implements, and read back through the getters.
 */
package com.tencent.wegame.story.databinding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.wegame.story.R;
import com.tencent.wegame.story.entity.GameStoryEntity;
import com.tencent.wegame.story.view.DetailScrollView;
import com.tencent.wegamex.components.refreshlayout.WGSmartRefreshLayout;

/**
 * Binding for R.layout.audio_story_detail_layout, the audio story detail page. Views that have ids are exposed as final fields; context and storyEntity are the bindable variables.
 */
public abstract class AudioStoryDetailLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView aboutGameCountView;

  @NonNull
  public final LinearLayout aboutGameLl;

  @NonNull
  public final TextView aboutGameText;

  @NonNull
  public final TextView aboutNewsCountView;

  @NonNull
  public final LinearLayout aboutNewsLl;

  @NonNull
  public final LinearLayout aboutNewsMoreBt;

  @NonNull
  public final TextView aboutNewsText;

  /**
   * aboutOrgLl, storyCreateInfo and storyOrgLl are typed as plain View, so callers need a cast for
   * any widget-specific method.
   */
  @NonNull
  public final View aboutOrgLl;

  @NonNull
  public final RelativeLayout activityVideoLayout;

  @NonNull
  public final LinearLayout audioPlayView;

  @NonNull
  public final LinearLayout commentFragment;

  @NonNull
  public final TextView endText;

  @NonNull
  public final ListView lvGameList;

  @NonNull
  public final ListView lvNewsList;

  @NonNull
  public final TextView musicArtist;

  @NonNull
  public final TextView musicName;

  @NonNull
  public final ImageView playPause;

  @NonNull
  public final WGSmartRefreshLayout refreshLayoutGameList;

  @NonNull
  public final WGSmartRefreshLayout refreshLayoutNewsList;

  @NonNull
  public final RoundedImageView rotateImg;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TextView startText;

  @NonNull
  public final View storyCreateInfo;

  @NonNull
  public final DetailScrollView storyInfoLl;

  @NonNull
  public final View storyOrgLl;

  @NonNull
  public final TextView storySummary;

  @NonNull
  public final TextView storyTitle;

  /**
   * Read back by getContext; written only through the subclass's setContext.
   */
  @Bindable
  protected Context mContext;

  @Bindable
  protected GameStoryEntity mStoryEntity;

  /**
   * _localFieldCount goes to ViewDataBinding with the component and root; the views follow in the
   * same order as the fields, and each is stored without a null check.
   */
  protected AudioStoryDetailLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView aboutGameCountView,
      LinearLayout aboutGameLl,
      TextView aboutGameText,
      TextView aboutNewsCountView,
      LinearLayout aboutNewsLl,
      LinearLayout aboutNewsMoreBt,
      TextView aboutNewsText,
      View aboutOrgLl,
      RelativeLayout activityVideoLayout,
      LinearLayout audioPlayView,
      LinearLayout commentFragment,
      TextView endText,
      ListView lvGameList,
      ListView lvNewsList,
      TextView musicArtist,
      TextView musicName,
      ImageView playPause,
      WGSmartRefreshLayout refreshLayoutGameList,
      WGSmartRefreshLayout refreshLayoutNewsList,
      RoundedImageView rotateImg,
      SeekBar seekBar,
      TextView startText,
      View storyCreateInfo,
      DetailScrollView storyInfoLl,
      View storyOrgLl,
      TextView storySummary,
      TextView storyTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.aboutGameCountView = aboutGameCountView;
    this.aboutGameLl = aboutGameLl;
    this.aboutGameText = aboutGameText;
    this.aboutNewsCountView = aboutNewsCountView;
    this.aboutNewsLl = aboutNewsLl;
    this.aboutNewsMoreBt = aboutNewsMoreBt;
    this.aboutNewsText = aboutNewsText;
    this.aboutOrgLl = aboutOrgLl;
    this.activityVideoLayout = activityVideoLayout;
    this.audioPlayView = audioPlayView;
    this.commentFragment = commentFragment;
    this.endText = endText;
    this.lvGameList = lvGameList;
    this.lvNewsList = lvNewsList;
    this.musicArtist = musicArtist;
    this.musicName = musicName;
    this.playPause = playPause;
    this.refreshLayoutGameList = refreshLayoutGameList;
    this.refreshLayoutNewsList = refreshLayoutNewsList;
    this.rotateImg = rotateImg;
    this.seekBar = seekBar;
    this.startText = startText;
    this.storyCreateInfo = storyCreateInfo;
    this.storyInfoLl = storyInfoLl;
    this.storyOrgLl = storyOrgLl;
    this.storySummary = storySummary;
    this.storyTitle = storyTitle;
  }

  /**
   * Abstract: a subclass supplies how the value is stored in mContext.
   */
  public abstract void setContext(@Nullable Context context);

  /**
   * Returns mContext as last stored, or null before any context is stored.
   */
  @Nullable
  public Context getContext() {
    return mContext;
  }

  public abstract void setStoryEntity(@Nullable GameStoryEntity storyEntity);

  /**
   * Returns whatever mStoryEntity holds, or null before any entity is stored.
   */
  @Nullable
  public GameStoryEntity getStoryEntity() {
    return mStoryEntity;
  }

  /**
   * Inflates into root when attachToRoot is true, and otherwise only uses root for layout params;
   * the default component is passed on.
   */
  @NonNull
  public static AudioStoryDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Overload that takes the component directly; inflateInternal inflates
   * R.layout.audio_story_detail_layout and returns its binding.
   */
  @Deprecated
  @NonNull
  public static AudioStoryDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AudioStoryDetailLayoutBinding>inflateInternal(inflater, R.layout.audio_story_detail_layout, root, attachToRoot, component);
  }

  /**
   * Same as inflating with no parent and no attach, through the default component.
   */
  @NonNull
  public static AudioStoryDetailLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AudioStoryDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and false, the view is created detached, so the caller must add getRoot()
    // to a parent.
    return ViewDataBinding.<AudioStoryDetailLayoutBinding>inflateInternal(inflater, R.layout.audio_story_detail_layout, null, false, component);
  }

  /**
   * Binds a view inflated from this layout elsewhere, using the default component.
   */
  public static AudioStoryDetailLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AudioStoryDetailLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on R.layout.audio_story_detail_layout yielding this binding type; bind
    // returns a plain ViewDataBinding.
    return (AudioStoryDetailLayoutBinding)bind(component, view, R.layout.audio_story_detail_layout);
  }
}
