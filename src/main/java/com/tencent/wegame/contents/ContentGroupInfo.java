/*
 * Holds one titled group of layout items and keeps each item's group id and position index in step
 * with its place in the list.
 */
package com.tencent.wegame.contents;

import java.util.ArrayList;
import java.util.List;

public class ContentGroupInfo {
  public int groupId;
  public List<ContentLayoutInfo> items = new ArrayList<>();
  public ContentLayoutInfo title;
  public ContentLayoutInfo empty;
  public int beginH;

  public ContentGroupInfo(int groupId, ContentLayoutInfo title) {
    this.groupId = groupId;
    this.title = title;
  }

  public void add(ContentLayoutInfo itemInfo){
    itemInfo.group = groupId;
    itemInfo.position = items.size();
    items.add(itemInfo);
  }

  /**
   * Inserting renumbers every item from the insertion point on: inserting at 1 into [A,B] gives
   * A=0, new=1, B=2. A position at or past the end simply appends.
   */
  public void add(int position ,ContentLayoutInfo itemInfo) {
    if (position >= items.size()) {
      add(itemInfo);
    } else {
      items.add(position, itemInfo);
      itemInfo.group = groupId;
      for(int i = position;i < items.size();i++){
        items.get(i).position = i;
      }
    }
  }
}
