package com.tencent.dslistframework;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * The data binding mapper of this library module: it has no data binding layouts of its own, so
 * it binds none; it names the module's BR ids and depends on the adapters' mapper.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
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

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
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
