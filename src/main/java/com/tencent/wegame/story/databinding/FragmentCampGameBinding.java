/*
 * Holds typed references to three views of the fragment_camp_game layout: a split line, the game
 * tab indicator and the view pager. The static inflate methods inflate that layout through data
 * binding and return it as this type.
 */
package com.tencent.wegame.story.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tencent.wegame.common.ui.ViewPagerFixed;
import com.tencent.wegame.story.R;
import com.tencent.wegame.story.campsite.CampGameTabIndicatorView;

public abstract class FragmentCampGameBinding extends ViewDataBinding {
  @NonNull
  public final View splitLineView;

  @NonNull
  public final CampGameTabIndicatorView tabIndicatorView;

  @NonNull
  public final ViewPagerFixed viewPager;

  /**
   * The three views are passed in already found; splitLineView is typed only as View, so only the
   * base View API is available on it.
   */
  protected FragmentCampGameBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View splitLineView, CampGameTabIndicatorView tabIndicatorView, ViewPagerFixed viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.splitLineView = splitLineView;
    this.tabIndicatorView = tabIndicatorView;
    this.viewPager = viewPager;
  }

  @NonNull
  public static FragmentCampGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component, so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentCampGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast works because the data binding runtime builds a binding for
    // R.layout.fragment_camp_game that extends this class.
    return (FragmentCampGameBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_camp_game, root, attachToRoot, component);
  }
}
