package com.tencent.wegame.common;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * The data binding mapper of the common module, in the form the data binding compiler generates:
 * the module has no binding layouts of its own, so it binds none; it names its BR ids.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return InnerBrLookup.sKeys.get(localId);
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(8);

    static {
      sKeys.put(BR._all, "_all");
      sKeys.put(BR.context, "context");
      sKeys.put(BR.coverEntity, "coverEntity");
      sKeys.put(BR.extras, "extras");
      sKeys.put(BR.gameInfoEntity, "gameInfoEntity");
      sKeys.put(BR.rawData, "rawData");
      sKeys.put(BR.storyEntity, "storyEntity");
      sKeys.put(BR.typeIconRes, "typeIconRes");
    }
  }
}
