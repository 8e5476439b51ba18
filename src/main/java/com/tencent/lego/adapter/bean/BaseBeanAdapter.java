/*
 * Turns raw beans into list items through LayoutCenter and keeps them as the adapter's data items,
 * leaving headers and footers alone. refreshBeans replaces all data items and notifies once.
 * addBeans and addBean only append and leave notifying to the caller.
 */
package com.tencent.lego.adapter.bean;

import android.content.Context;

import com.tencent.lego.adapter.core.BaseAdapter;
import com.tencent.lego.adapter.core.BaseItem;
import com.tencent.lego.layoutcenter.LayoutCenter;

import java.util.List;

// 以bean为数据的adapter: 每个bean经LayoutCenter构建为item, 构建不出item的bean被跳过
public class BaseBeanAdapter extends BaseAdapter {

    // 按bean给出场景id
    public interface SceneListener {
        String getScene(Object bean);
    }

    public BaseBeanAdapter(Context context) {
        super(context);
    }

    public void refreshBeans(List<?> beans) {
        refreshBeans(beans, null);
    }

    public void refreshBeans(List<?> beans, String scene) {
        clear();
        addBeans(beans, scene);
        notifyDataSetChanged();
    }

    public void addBeans(List<?> beans) {
        addBeans(beans, null);
    }

    public void addBeans(List<?> beans, String scene) {
        if (beans == null) {
            return;
        }
        for (Object bean : beans) {
            addBean(bean, scene);
        }
    }

    public void removeBean(Object bean) {
        for (BaseItem item : getItems()) {
            // Matches by identity, not equals, and removes only the first matching item before
            // notifying.
            if (item instanceof BaseBeanItem && ((BaseBeanItem<?>) item).getBean() == bean) {
                getItems().remove(item);
                notifyDataSetChanged();
                return;
            }
        }
    }

    public void addBean(Object bean, String scene) {
        // A bean with no registered item, or whose item fails to build, yields null and is left
        // out.
        BaseItem item = LayoutCenter.buildItem(mContext, bean, scene);
        if (item != null) {
            addItem(item);
        }
    }
}
