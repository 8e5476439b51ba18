/*
 * Binds the video story detail layout, with a fixed reference to each of its views and two
 * bindable variables, a Context and a GameStoryEntity. An instance comes from one of the inflate
 * overloads or from bind on an existing root, and all of them use the same layout resource id.
 * Data reaches the views through the abstract setters that subclasses implement, while the getters
 * read the protected fields back. The list views, refresh layouts and scroll view are exposed
 * directly, so calling code works with them without going through the binding variables.
 */
package com.tencent.wegame.story.databinding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tencent.wegame.story.R;
import com.tencent.wegame.story.entity.GameStoryEntity;
import com.tencent.wegame.story.view.DetailScrollView;
import com.tencent.wegamex.components.refreshlayout.WGSmartRefreshLayout;

public abstract class VideoStoryDetailLayoutBinding extends ViewDataBinding {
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
   * Typed as plain View, like storyCreateInfo and storyOrgLl, so callers must cast before using
   * any narrower API.
   */
  @NonNull
  public final View aboutOrgLl;

  @NonNull
  public final RelativeLayout activityVideoLayout;

  @NonNull
  public final LinearLayout commentFragment;

  @NonNull
  public final ListView lvGameList;

  @NonNull
  public final ListView lvNewsList;

  @NonNull
  public final WGSmartRefreshLayout refreshLayoutGameList;

  @NonNull
  public final WGSmartRefreshLayout refreshLayoutNewsList;

  @NonNull
  public final View storyCreateInfo;

  /**
   * Exposed as the project's DetailScrollView type rather than a framework scroll view, so its own
   * methods can be called without a cast.
   */
  @NonNull
  public final DetailScrollView storyInfoLl;

  @NonNull
  public final View storyOrgLl;

  @NonNull
  public final TextView storySummary;

  @NonNull
  public final TextView storyTitle;

  @NonNull
  public final FrameLayout webVideoPlayView;

  @Bindable
  protected Context mContext;

  /**
   * The story data the layout reads; it starts as null, and getStoryEntity returns that null until
   * something is set.
   */
  @Bindable
  protected GameStoryEntity mStoryEntity;

  /**
   * Takes twenty view references after the three base arguments; their order must match the field
   * assignments below, or views would be bound to the wrong fields.
   */
  protected VideoStoryDetailLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView aboutGameCountView, LinearLayout aboutGameLl, TextView aboutGameText,
      TextView aboutNewsCountView, LinearLayout aboutNewsLl, LinearLayout aboutNewsMoreBt,
      TextView aboutNewsText, View aboutOrgLl, RelativeLayout activityVideoLayout,
      LinearLayout commentFragment, ListView lvGameList, ListView lvNewsList,
      WGSmartRefreshLayout refreshLayoutGameList, WGSmartRefreshLayout refreshLayoutNewsList,
      View storyCreateInfo, DetailScrollView storyInfoLl, View storyOrgLl, TextView storySummary,
      TextView storyTitle, FrameLayout webVideoPlayView) {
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
    this.commentFragment = commentFragment;
    this.lvGameList = lvGameList;
    this.lvNewsList = lvNewsList;
    this.refreshLayoutGameList = refreshLayoutGameList;
    this.refreshLayoutNewsList = refreshLayoutNewsList;
    this.storyCreateInfo = storyCreateInfo;
    this.storyInfoLl = storyInfoLl;
    this.storyOrgLl = storyOrgLl;
    this.storySummary = storySummary;
    this.storyTitle = storyTitle;
    this.webVideoPlayView = webVideoPlayView;
  }

  /**
   * Subclasses implement this; getContext only returns mContext, so it reflects the new value once
   * the implementation stores it.
   */
  public abstract void setContext(@Nullable Context context);

  @Nullable
  public Context getContext() {
    return mContext;
  }

  /**
   * Accepts null, in which case the views read an empty story; the getter returns what the
   * implementation wrote.
   */
  public abstract void setStoryEntity(@Nullable GameStoryEntity storyEntity);

  @Nullable
  public GameStoryEntity getStoryEntity() {
    return mStoryEntity;
  }

  @NonNull
  public static VideoStoryDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses DataBindingUtil's default component, which is null unless one was set.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VideoStoryDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // inflateInternal inflates the detail layout under parent and adds the root to it only when
    // attachToParent is true.
    return ViewDataBinding.<VideoStoryDetailLayoutBinding>inflateInternal(inflater, R.layout.video_story_detail_layout, parent, attachToParent, component);
  }

  @NonNull
  public static VideoStoryDetailLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VideoStoryDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and false, the root comes back detached and its XML layout params are not
    // resolved against a parent.
    return ViewDataBinding.<VideoStoryDetailLayoutBinding>inflateInternal(inflater, R.layout.video_story_detail_layout, null, false, component);
  }

  public static VideoStoryDetailLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VideoStoryDetailLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // Narrows the binding registered for this layout id; view should be the root inflated from the
    // detail layout.
    return (VideoStoryDetailLayoutBinding)bind(component, view, R.layout.video_story_detail_layout);
  }
}
