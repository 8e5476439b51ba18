/*
 * Tracks which rows are group heads, and their children, in a map, while the rows themselves live
 * in the adapter's data list. Children are inserted right after their group's existing children,
 * and group inserts are placed by group count. None of these calls notify.
 */
package com.tencent.lego.adapter.group;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.lego.adapter.core.BaseAdapter;
import com.tencent.lego.adapter.core.BaseItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// 分组的adapter: 组头后面紧跟它的子项; 构造时即以给定方向的线性布局挂到recyclerView上
public class BaseGroupAdapter extends BaseAdapter {

    private final Map<BaseItem, List<BaseItem>> groups = new LinkedHashMap<>();

    public BaseGroupAdapter(Context context, RecyclerView recyclerView, int orientation) {
        super(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, orientation, false));
        recyclerView.setAdapter(this);
    }

    public void addGroupItem(BaseItem groupItem) {
        addItem(groupItem);
        groups.put(groupItem, new ArrayList<BaseItem>());
    }

    /**
     * index counts groups, not rows.
     */
    public void addGroupItem(int index, BaseItem groupItem) {
        List<BaseItem> groupList = new ArrayList<>();
        for (BaseItem item : getItems()) {
            if (groups.containsKey(item)) {
                groupList.add(item);
            }
        }
        // Example: with rows A, a1, a2, B and groups A and B, index 1 inserts before B at row 3,
        // and index 2 or more appends.
        int row = index < groupList.size() ? getItems().indexOf(groupList.get(index)) : getItems().size();
        addItem(row, groupItem);
        groups.put(groupItem, new ArrayList<BaseItem>());
    }

    public void addChildItem(BaseItem groupItem, BaseItem childItem) {
        List<BaseItem> children = groups.get(groupItem);
        if (children == null) {
            return;
        }
        // The new child goes after the group's last child: A at row 0 with two children puts it at
        // row 3. A group item not added through addGroupItem is ignored.
        int row = getItems().indexOf(groupItem) + children.size() + 1;
        addItem(row, childItem);
        children.add(childItem);
    }

    public List<BaseItem> getChildItems(BaseItem groupItem) {
        return groups.get(groupItem);
    }

    @Override
    public void clear() {
        super.clear();
        // Keeps the group map in step with the cleared rows.
        groups.clear();
    }
}
