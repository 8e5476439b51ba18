/*
 * Declares the news list item binding. Its views are final fields, and its three bindable values
 * are a drawable resource id, a GameStoryEntity and a Context. Values are written only through
 * abstract setters implemented by a subclass, while the getters read the protected fields
 * directly. Static inflate and bind factories load or attach simple_news_list_item. Overloads
 * without a component fetch DataBindingUtil's default component and delegate to the deprecated
 * overloads, which hand the layout id to ViewDataBinding.
 */
package com.tencent.wegame.story.databinding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.wegame.story.R;
import com.tencent.wegame.story.entity.GameStoryEntity;

/**
 * Binding for R.layout.simple_news_list_item. Views that have ids are exposed as final fields; typeIconRes, storyEntity and context are the bindable variables.
 */
public abstract class SimpleNewsListItemBinding extends ViewDataBinding {
  @NonNull
  public final RoundedImageView newsIconViewBg;

  @NonNull
  public final TextView newsTitle;

  @NonNull
  public final ImageView newsTypeIcon;

  @NonNull
  public final TextView orgName;

  /**
   * A primitive int, so it reads as 0 until set. 0 is never a valid Android resource id.
   */
  @Bindable
  protected int mTypeIconRes;

  /**
   * Stays null until the subclass's setStoryEntity stores an entity.
   */
  @Bindable
  protected GameStoryEntity mStoryEntity;

  /**
   * Stays null until setContext stores a context.
   */
  @Bindable
  protected Context mContext;

  /**
   * Receives the four views from the subclass. The bindable fields keep their defaults, 0 or null,
   * until their setters run.
   */
  protected SimpleNewsListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RoundedImageView newsIconViewBg,
      TextView newsTitle,
      ImageView newsTypeIcon,
      TextView orgName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.newsIconViewBg = newsIconViewBg;
    this.newsTitle = newsTitle;
    this.newsTypeIcon = newsTypeIcon;
    this.orgName = orgName;
  }

  /**
   * getTypeIconRes returns mTypeIconRes directly, so it reflects a new value only if the
   * implementing setter writes that field.
   */
  public abstract void setTypeIconRes(int typeIconRes);

  public int getTypeIconRes() {
    return mTypeIconRes;
  }

  /**
   * getStoryEntity reads the protected field, so callers see whatever the subclass's setter last
   * stored there.
   */
  public abstract void setStoryEntity(@Nullable GameStoryEntity storyEntity);

  @Nullable
  public GameStoryEntity getStoryEntity() {
    return mStoryEntity;
  }

  public abstract void setContext(@Nullable Context context);

  @Nullable
  public Context getContext() {
    return mContext;
  }

  @NonNull
  public static SimpleNewsListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SimpleNewsListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passes the news item layout id and attachToRoot to ViewDataBinding, which inflates the
    // layout and returns the matching binding.
    return ViewDataBinding.<SimpleNewsListItemBinding>inflateInternal(inflater, R.layout.simple_news_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static SimpleNewsListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SimpleNewsListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Always inflates detached, with a null root and attachToRoot false; the caller adds the
    // returned root to a parent.
    return ViewDataBinding.<SimpleNewsListItemBinding>inflateInternal(inflater, R.layout.simple_news_list_item, null, false, component);
  }

  public static SimpleNewsListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SimpleNewsListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of simple_news_list_item.
    return (SimpleNewsListItemBinding)bind(component, view, R.layout.simple_news_list_item);
  }
}
