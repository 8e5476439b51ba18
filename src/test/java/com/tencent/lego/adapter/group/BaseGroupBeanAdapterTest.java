/*
 * Checks that BaseGroupBeanAdapter flattens each group bean into a header row followed by one row
 * per child, and that children with no matching item are left out. Group, GroupItem and ChildItem
 * are the fixtures. LayoutCenter learns the two item classes, and refreshGroupBeans builds rows
 * from the beans and the "feeds" scene. The test then reads rows by position and creates and binds
 * one real holder.
 */
package com.tencent.lego.adapter.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.tencent.lego.adapter.bean.BaseBeanItem;
import com.tencent.lego.adapter.core.BaseViewHolder;
import com.tencent.lego.layoutcenter.LayoutCenter;
import com.tencent.wegamex.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseGroupBeanAdapterTest {

    /**
     * A minimal group bean whose children list is returned exactly as given, so it can mix types,
     * such as the Integer the test puts in.
     */
    public static class Group implements IGroupBean {
        final String name;
        final List<?> children;

        Group(String name, List<?> children) {
            this.name = name;
            this.children = children;
        }

        @Override
        public List<?> getChildren() {
            return children;
        }
    }

    /**
     * A header row for a Group that binds the group name into the row's view, which is expected to
     * be a TextView.
     */
    public static class GroupItem extends BaseBeanItem<Group> {
        public GroupItem(Context context, Group bean) {
            super(context, bean);
        }

        @Override
        public int getLayoutId() {
            return R.layout.action_sheet_item;
        }

        @Override
        public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
            ((TextView) viewHolder.itemView).setText(bean.name);
        }
    }

    /**
     * A row for String children; the scene given to refreshGroupBeans reaches it, and binding
     * shows "scene:bean".
     */
    public static class ChildItem extends BaseBeanItem<String> {
        final String scene;

        public ChildItem(Context context, String bean, String scene) {
            super(context, bean);
            this.scene = scene;
        }

        @Override
        public int getLayoutId() {
            return R.layout.dialog_item_layout;
        }

        @Override
        public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
            ((TextView) viewHolder.itemView).setText(scene + ":" + bean);
        }
    }

    @Test
    public void groupsAreFollowedByTheirChildrenAndUnknownBeansAreDropped() {
        Context context = RuntimeEnvironment.getApplication();
        // Both item classes are registered before refreshGroupBeans, so they are known when the
        // beans are turned into rows.
        LayoutCenter.getInstance().registerViewType(GroupItem.class);
        LayoutCenter.getInstance().registerViewType(ChildItem.class);
        RecyclerView recyclerView = new RecyclerView(context);
        BaseGroupBeanAdapter adapter = new BaseGroupBeanAdapter(context, recyclerView, RecyclerView.VERTICAL);

        // g1 holds "x", 42 and "y", and g2 holds "z"; the Integer has no item class, so the rows
        // are g1, x, y, g2, z.
        adapter.refreshGroupBeans(Arrays.<IGroupBean>asList(
                new Group("g1", Arrays.asList("x", 42, "y")),
                new Group("g2", Collections.singletonList("z"))), "feeds");

        // Five rows: two headers plus four String children. With 42 dropped, "y" sits at position
        // 2 and g2 at position 3.
        assertEquals(5, adapter.getItemCount());
        assertTrue(adapter.getItem(0) instanceof GroupItem);
        assertEquals("y", ((ChildItem) adapter.getItem(2)).getBean());
        assertTrue(adapter.getItem(3) instanceof GroupItem);
        // A real holder is created for the view type of position 4 and then bound, so the scene
        // text checked below is "feeds" + ":" + "z".
        BaseViewHolder holder = adapter.onCreateViewHolder(recyclerView, adapter.getItemViewType(4));
        adapter.onBindViewHolder(holder, 4);
        assertEquals("feeds:z", ((TextView) holder.itemView).getText().toString());
    }
}
