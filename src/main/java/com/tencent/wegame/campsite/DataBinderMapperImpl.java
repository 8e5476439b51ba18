/*
 * Tells the data-binding runtime how to build binding objects for this module's two layouts. A
 * layout resource id is first mapped to a small local constant, and then the view's root tag is
 * checked against the expected "layout/<name>_0" string before the matching binding class is
 * created. Reverse lookups go from tag to layout id and from variable id to name.
 * collectDependencies lists the mappers of the modules this one depends on.
 */
package com.tencent.wegame.campsite;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tencent.wegame.campsite.databinding.CampGameTabIndicatorBindingImpl;
import com.tencent.wegame.campsite.databinding.FragmentCampNewBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Maps R.layout ids to the local constants 1 and 2. SparseIntArray returns 0 for an unknown id,
   * which is why the callers test for > 0.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  private static final int LAYOUT_CAMPGAMETABINDICATOR = 1;

  private static final int LAYOUT_FRAGMENTCAMPNEW = 2;

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.camp_game_tab_indicator, LAYOUT_CAMPGAMETABINDICATOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_camp_new, LAYOUT_FRAGMENTCAMPNEW);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_CAMPGAMETABINDICATOR: {
          if("layout/camp_game_tab_indicator_0".equals(tag)) {
            return new CampGameTabIndicatorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for camp_game_tab_indicator is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCAMPNEW: {
          if("layout/fragment_camp_new_0".equals(tag)) {
            return new FragmentCampNewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_camp_new is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.tencent.dslistframework.DataBinderMapperImpl());
    result.add(new com.tencent.framework.lego.DataBinderMapperImpl());
    result.add(new com.tencent.wegame.common.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/camp_game_tab_indicator_0", com.tencent.wegame.campsite.R.layout.camp_game_tab_indicator);
      sKeys.put("layout/fragment_camp_new_0", com.tencent.wegame.campsite.R.layout.fragment_camp_new);
    }
  }
}
