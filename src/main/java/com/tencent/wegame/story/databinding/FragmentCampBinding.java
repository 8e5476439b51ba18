/*
 * Holds typed references to three views of the fragment_camp layout: an edit icon, the camp tab
 * indicator and the view pager. The static inflate methods inflate that layout through data
 * binding and return it as this type.
 */
package com.tencent.wegame.story.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tencent.wegame.common.ui.ViewPagerFixed;
import com.tencent.wegame.story.R;
import com.tencent.wegame.story.campsite.CampTabIndicatorView;

public abstract class FragmentCampBinding extends ViewDataBinding {
  @NonNull
  public final ImageView editIconView;

  @NonNull
  public final CampTabIndicatorView tabIndicatorView;

  @NonNull
  public final ViewPagerFixed viewPager;

  /**
   * _localFieldCount goes to the base class unchanged; the three views are given already found and
   * are stored in the public final fields.
   */
  protected FragmentCampBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView editIconView, CampTabIndicatorView tabIndicatorView, ViewPagerFixed viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.editIconView = editIconView;
    this.tabIndicatorView = tabIndicatorView;
    this.viewPager = viewPager;
  }

  @NonNull
  public static FragmentCampBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component, so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentCampBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast works because the data binding runtime builds a binding for R.layout.fragment_camp
    // that extends this class.
    return (FragmentCampBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_camp, root, attachToRoot, component);
  }
}
