/*
 * Exposes the three id-bearing views of the game sheet feed item as final fields: a
 * WrapContentGridView for the sheet's content, plus text views for its size and title. Static
 * factories either inflate listitem_story_feeds_sheet or bind a view that is already inflated from
 * it. The overloads without a component fetch DataBindingUtil's default component and delegate to
 * the deprecated overloads, which pass the layout id to ViewDataBinding. The subclass in this
 * package locates the views and supplies them through the protected constructor.
 */
package com.tencent.wegame.story.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tencent.dslist.adapterview.WrapContentGridView;
import com.tencent.wegame.story.R;

/**
 * Binding for R.layout.listitem_story_feeds_sheet, a game sheet feed item with its games.
 */
public abstract class ListitemStoryFeedsSheetBinding extends ViewDataBinding {
  @NonNull
  public final WrapContentGridView sheetContentView;

  @NonNull
  public final TextView sheetSizeView;

  @NonNull
  public final TextView sheetTitleView;

  /**
   * The grid view and the two text views arrive already located by the subclass. The fields are
   * final, so they are set only here.
   */
  protected ListitemStoryFeedsSheetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      WrapContentGridView sheetContentView,
      TextView sheetSizeView,
      TextView sheetTitleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.sheetContentView = sheetContentView;
    this.sheetSizeView = sheetSizeView;
    this.sheetTitleView = sheetTitleView;
  }

  @NonNull
  public static ListitemStoryFeedsSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot decides whether the inflated item is added to root or only takes its layout
    // parameters from it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListitemStoryFeedsSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ListitemStoryFeedsSheetBinding>inflateInternal(inflater, R.layout.listitem_story_feeds_sheet, root, attachToRoot, component);
  }

  @NonNull
  public static ListitemStoryFeedsSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListitemStoryFeedsSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Always inflates detached, with a null root and attachToRoot false, so the caller must add
    // the returned root to a parent itself.
    return ViewDataBinding.<ListitemStoryFeedsSheetBinding>inflateInternal(inflater, R.layout.listitem_story_feeds_sheet, null, false, component);
  }

  public static ListitemStoryFeedsSheetBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListitemStoryFeedsSheetBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of listitem_story_feeds_sheet, otherwise the cast to this class fails.
    return (ListitemStoryFeedsSheetBinding)bind(component, view, R.layout.listitem_story_feeds_sheet);
  }
}
