/*
 * Gives typed access to the two views of the camp game tab indicator layout, a text view and an
 * underline view, and creates or attaches that layout through Android data binding. Each inflate
 * overload without a component passes DataBindingUtil's default component to its sibling, which
 * calls inflateInternal with the camp_game_tab_indicator layout. bind works the same way for a
 * view that is already inflated. The concrete binding subclass fills the final view fields through
 * the protected constructor.
 */
package com.tencent.wegame.campsite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tencent.wegame.campsite.R;

public abstract class CampGameTabIndicatorBinding extends ViewDataBinding {
  /**
   * Set once in the constructor from the layout's tab text view, then never reassigned.
   */
  @NonNull
  public final TextView tabTextView;

  @NonNull
  public final View tabUnderlineView;

  /**
   * The local field count tells ViewDataBinding how many observable fields to track; the concrete
   * subclass passes 0.
   */
  protected CampGameTabIndicatorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tabTextView, View tabUnderlineView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tabTextView = tabTextView;
    this.tabUnderlineView = tabUnderlineView;
  }

  @NonNull
  public static CampGameTabIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Callers that pass no component get the app-wide default that DataBindingUtil holds.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.camp_game_tab_indicator, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static CampGameTabIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CampGameTabIndicatorBinding>inflateInternal(inflater, R.layout.camp_game_tab_indicator, root, attachToRoot, component);
  }

  @NonNull
  public static CampGameTabIndicatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.camp_game_tab_indicator, null, false, component)
   */
  @NonNull
  @Deprecated
  public static CampGameTabIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CampGameTabIndicatorBinding>inflateInternal(inflater, R.layout.camp_game_tab_indicator, null, false, component);
  }

  /**
   * Passes the layout id so that the view is bound as the root of camp_game_tab_indicator.
   */
  public static CampGameTabIndicatorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static CampGameTabIndicatorBinding bind(@NonNull View view, @Nullable Object component) {
    return (CampGameTabIndicatorBinding)bind(component, view, R.layout.camp_game_tab_indicator);
  }
}
