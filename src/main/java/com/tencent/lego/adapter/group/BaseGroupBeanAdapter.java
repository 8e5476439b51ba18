/*
 * Turns group beans and their child data into adapter items. Each bean and each child goes through
 * LayoutCenter.buildItem with a scene id, and the built items are attached through the inherited
 * addGroupItem and addChildItem. The refresh overloads clear the items, add the new ones, then
 * notify once. The add overloads only append and send no notification here. When a SceneListener
 * is given, it supplies the scene for each group bean in place of the fixed scene string.
 */
package com.tencent.lego.adapter.group;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.lego.adapter.bean.BaseBeanAdapter;
import com.tencent.lego.adapter.core.BaseItem;
import com.tencent.lego.layoutcenter.LayoutCenter;

import java.util.List;

/**
 * @description 分组的bean adapter
 */
public class BaseGroupBeanAdapter extends BaseGroupAdapter {

    public BaseGroupBeanAdapter(Context context, RecyclerView recyclerView, int orientation) {
        super(context, recyclerView, orientation);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 以下为数据处理方法
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 刷新数据
     *
     * @param beans 数据集合
     */
    public void refreshGroupBeans(List<IGroupBean> beans) {
        // The cast to String selects the overload, since a bare null would match both the String
        // and the SceneListener two-argument versions.
        refreshGroupBeans(beans, (String) null);
    }

    /**
     * 刷新数据
     *
     * @param beans 数据集合
     * @param scene 当前组件的场景id
     */
    public void refreshGroupBeans(List<IGroupBean> beans, String scene) {
        refreshGroupBeans(beans, (BaseBeanAdapter.SceneListener) null, scene);
    }

    /**
     * 刷新数据
     *
     * @param beans         数据集合
     * @param sceneListener 场景接口
     */
    public void refreshGroupBeans(List<IGroupBean> beans, BaseBeanAdapter.SceneListener sceneListener) {
        refreshGroupBeans(beans, sceneListener, null);
    }

    /**
     * 刷新数据
     *
     * @param groupBeans    数据集合
     * @param sceneListener 场景监听
     * @param scene         场景id
     */
    public void refreshGroupBeans(List<IGroupBean> groupBeans, BaseBeanAdapter.SceneListener sceneListener, String scene) {
        // Clearing first makes a refresh replace the contents rather than append. The single
        // notifyDataSetChanged after all adds rebinds the whole list once.
        clear();
        addGroupBeans(groupBeans, sceneListener, scene);
        notifyDataSetChanged();
    }

    /**
     * 添加数据
     *
     * @param beans 数据集合
     */
    public void addGroupBeans(List<IGroupBean> beans) {
        addGroupBeans(beans, (String) null);
    }

    /**
     * 添加数据
     *
     * @param beans 数据集合
     * @param scene 当前组件的场景id
     */
    public void addGroupBeans(List<IGroupBean> beans, String scene) {
        addGroupBeans(beans, null, scene);
    }

    /**
     * @param beans         数据集合
     * @param sceneListener 场景接口
     */
    public void addGroupBeans(List<IGroupBean> beans, BaseBeanAdapter.SceneListener sceneListener) {
        addGroupBeans(beans, sceneListener, null);
    }

    /**
     * @param groupBeans    数据集合
     * @param sceneListener 场景监听
     * @param scene         场景id
     */
    public void addGroupBeans(List<IGroupBean> groupBeans, BaseBeanAdapter.SceneListener sceneListener, String scene) {
        // An empty list adds nothing, and a null list throws NullPointerException here.
        for (IGroupBean groupBean : groupBeans) {
            // A non-null listener wins and the scene argument is ignored. For example, if the
            // listener returns "a" for the first bean and "b" for the second, those are the scenes
            // used even when scene is "x".
            String tempScene = sceneListener != null ? sceneListener.getScene(groupBean) : scene;
            addGroupBean(groupBean, groupBean.getChildren(), tempScene);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 子项处理
    ///////////////////////////////////////////////////////////////////////
    public void addGroupBean(int index, IGroupBean groupBean, List<?> childs) {
        addGroupBean(index, groupBean, childs, null);
    }

    public void addGroupBean(int index, IGroupBean groupBean, List<?> childs, String scene) {
        // When buildItem returns null, the group and all of its children are skipped.
        BaseItem groupItem = LayoutCenter.buildItem(mContext, groupBean, scene);
        if (groupItem != null) {
            addGroupItem(index, groupItem);

            //添加子项
            for (Object child : childs) {
                // Children inherit the group's scene, not one of their own.
                addChildBean(groupItem, child, scene);
            }
        }
    }

    public void addGroupBean(IGroupBean bean, List<?> childs) {
        addGroupBean(bean, childs, null);
    }

    //添加标题
    public void addGroupBean(IGroupBean groupBean, List<?> childs, String scene) {
        BaseItem groupItem = LayoutCenter.buildItem(mContext, groupBean, scene);
        if (groupItem != null) {
            // Unlike the index overload, this appends the group after the existing items.
            addGroupItem(groupItem);

            //添加子项
            for (Object child : childs) {
                addChildBean(groupItem, child, scene);
            }
        }
    }

    /**
     * 添加子项
     *
     * @param groupItem 父项
     * @param child     子数据
     * @param scene     场景ID
     */
    public void addChildBean(BaseItem groupItem, Object child, String scene) {
        // A child whose item cannot be built is dropped, and the remaining children are still
        // added.
        BaseItem childItem = LayoutCenter.buildItem(mContext, child, scene);
        if (childItem != null) {
            addChildItem(groupItem, childItem);
        }
    }

}
