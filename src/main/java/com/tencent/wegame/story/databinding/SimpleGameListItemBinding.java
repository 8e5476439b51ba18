/*
 * Holds the views of a simple game list item along with two bindable variables, a Context and a
 * SimpleGameInfoEntity, that the item's layout reads. Callers get an instance through inflate or
 * bind and then pass data in through the abstract setters, which subclasses implement. The getters
 * only read back the protected fields. Every inflate and bind path uses the same layout resource
 * id, and the overloads without a component argument pass DataBindingUtil's default one.
 */
package com.tencent.wegame.story.databinding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.wegame.story.R;
import com.tencent.wegame.story.entity.SimpleGameInfoEntity;

public abstract class SimpleGameListItemBinding extends ViewDataBinding {
  @NonNull
  public final RoundedImageView gameIconView;

  @NonNull
  public final RoundedImageView gameIconViewBg;

  @NonNull
  public final RelativeLayout gameIconViewBgRl;

  @NonNull
  public final View gameItemSplitLine;

  @NonNull
  public final TextView gameName;

  @NonNull
  public final TextView gameScore;

  @NonNull
  public final TextView gameTagLl;

  @NonNull
  public final TextView platName;

  @Bindable
  protected Context mContext;

  @Bindable
  protected SimpleGameInfoEntity mGameInfoEntity;

  /**
   * _localFieldCount goes to ViewDataBinding, which uses it to size its tracking of observable
   * variables; the view arguments are stored in declaration order.
   */
  protected SimpleGameListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RoundedImageView gameIconView, RoundedImageView gameIconViewBg, RelativeLayout gameIconViewBgRl,
      View gameItemSplitLine, TextView gameName, TextView gameScore, TextView gameTagLl,
      TextView platName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.gameIconView = gameIconView;
    this.gameIconViewBg = gameIconViewBg;
    this.gameIconViewBgRl = gameIconViewBgRl;
    this.gameItemSplitLine = gameItemSplitLine;
    this.gameName = gameName;
    this.gameScore = gameScore;
    this.gameTagLl = gameTagLl;
    this.platName = platName;
  }

  /**
   * Subclasses implement this; getContext returns mContext, so it shows a new context only after
   * the implementation writes that field.
   */
  public abstract void setContext(@Nullable Context context);

  @Nullable
  public Context getContext() {
    return mContext;
  }

  /**
   * Passing null is allowed; getGameInfoEntity then returns whatever the implementation stored,
   * possibly null.
   */
  public abstract void setGameInfoEntity(@Nullable SimpleGameInfoEntity gameInfoEntity);

  @Nullable
  public SimpleGameInfoEntity getGameInfoEntity() {
    return mGameInfoEntity;
  }

  @NonNull
  public static SimpleGameListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SimpleGameListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // Inflates the game item layout; with attachToParent false the root is returned but not added
    // to parent.
    return ViewDataBinding.<SimpleGameListItemBinding>inflateInternal(inflater, R.layout.simple_game_list_item, parent, attachToParent, component);
  }

  @NonNull
  public static SimpleGameListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SimpleGameListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and false give a detached root, so parent-specific layout params are not
    // applied.
    return ViewDataBinding.<SimpleGameListItemBinding>inflateInternal(inflater, R.layout.simple_game_list_item, null, false, component);
  }

  public static SimpleGameListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SimpleGameListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for this layout id on view and narrows it; view should be the root of
    // that layout.
    return (SimpleGameListItemBinding)bind(component, view, R.layout.simple_game_list_item);
  }
}
