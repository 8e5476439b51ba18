/*
 * Abstract binding type for R.layout.layout_credit_score. bind(view) uses the default
 * DataBindingComponent and delegates to the component overload. That overload calls
 * ViewDataBinding's bind with this layout id, and the result is cast to this type.
 */
package com.tencent.wegame.hall.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tencent.wegame.hall.R;

/**
 * Binding for R.layout.layout_credit_score, which declares no variables and no id views.
 */
public abstract class LayoutCreditScoreBinding extends ViewDataBinding {
  protected LayoutCreditScoreBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public static LayoutCreditScoreBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static LayoutCreditScoreBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds when the mapper recognises the view's tag, which produces
    // LayoutCreditScoreBindingImpl as in DataBinderMapperImpl.getDataBinder.
    return (LayoutCreditScoreBinding)bind(component, view, R.layout.layout_credit_score);
  }
}
