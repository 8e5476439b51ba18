/*
 * Gives typed access to the camp page layout's search image, split line, tab indicator and view
 * pager, and creates or attaches that layout through Android data binding. Overloads without a
 * component pass DataBindingUtil's default component on. The overloads with a component call
 * inflateInternal with the fragment_camp_new layout, and bind attaches to a root that is already
 * inflated. The field values come in through the protected constructor from the concrete subclass,
 * which reads them from the inflated view tree.
 */
package com.tencent.wegame.campsite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tencent.wegame.campsite.CampGameTabIndicatorView;
import com.tencent.wegame.campsite.R;
import com.tencent.wegame.common.ui.ViewPagerFixed;

public abstract class FragmentCampNewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView search;

  @NonNull
  public final View splitLineView;

  @NonNull
  public final CampGameTabIndicatorView tabIndicatorView;

  @NonNull
  public final ViewPagerFixed viewpager;

  /**
   * The arguments arrive in the order search, split line, indicator, pager; the subclass reorders
   * its slot array to match.
   */
  protected FragmentCampNewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView search, View splitLineView, CampGameTabIndicatorView tabIndicatorView,
      ViewPagerFixed viewpager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.search = search;
    this.splitLineView = splitLineView;
    this.tabIndicatorView = tabIndicatorView;
    this.viewpager = viewpager;
  }

  @NonNull
  public static FragmentCampNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // As with LayoutInflater, attachToRoot true adds the view to root, while false uses root only
    // to build its layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_camp_new, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static FragmentCampNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentCampNewBinding>inflateInternal(inflater, R.layout.fragment_camp_new, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCampNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_camp_new, null, false, component)
   */
  @NonNull
  @Deprecated
  public static FragmentCampNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root's layout params from the XML are not resolved against
    // any container.
    return ViewDataBinding.<FragmentCampNewBinding>inflateInternal(inflater, R.layout.fragment_camp_new, null, false, component);
  }

  public static FragmentCampNewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static FragmentCampNewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds when the view is the root of fragment_camp_new.
    return (FragmentCampNewBinding)bind(component, view, R.layout.fragment_camp_new);
  }
}
