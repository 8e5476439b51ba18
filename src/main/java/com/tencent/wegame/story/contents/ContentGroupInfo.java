/*
 * Holds one titled group of laid-out items and keeps each item's group field equal to the group id
 * and its position field equal to its index in items.
 */
package com.tencent.wegame.story.contents;

import java.util.ArrayList;
import java.util.List;

public class ContentGroupInfo {

    public int groupId;

    public ContentLayoutInfo title;

    public List<ContentLayoutInfo> items = new ArrayList<>();

    public int beginH;

    public ContentGroupInfo(int id, ContentLayoutInfo title) {
        this.groupId = id;
        this.title = title;
    }

    public void add(ContentLayoutInfo info) {
        info.group = this.groupId;
        info.position = items.size();
        items.add(info);
    }

    /**
     * Example: with three items, inserting at 1 renumbers indices 1 to 3. A position at or past
     * the end appends, and a negative one makes ArrayList throw.
     */
    public void add(int position, ContentLayoutInfo info) {
        if (position >= items.size()) {
            add(info);
        } else {
            items.add(position, info);
            info.group = this.groupId;
            for (int i = position; i < items.size(); i++) {
                items.get(i).position = i;
            }
        }
    }
}
