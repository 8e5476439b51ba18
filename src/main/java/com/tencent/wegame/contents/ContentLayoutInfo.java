/*
 * Wraps one game entry with its views and layout rectangles. In rect, left and top are offsets
 * while right and bottom hold the width and height, not edges.
 */
package com.tencent.wegame.contents;

import android.graphics.Rect;
import android.view.View;

import com.tencent.wegame.contents.proto.SimpleGameInfo;

public class ContentLayoutInfo {
  public int group;
  public int position;
  public SimpleGameInfo info;
  public View view;
  public Rect rect;
  public Rect movedRect;//拖动后的位置
  public Rect oldRect;
  public View opt;
  public ContentLayoutInfo(SimpleGameInfo info) {
    this.info = info;
  }

  /**
   * Copies only info, group, position and rect, with rect as a new Rect; view, opt, movedRect and
   * oldRect stay null in the copy.
   */
  public ContentLayoutInfo copy() {
    ContentLayoutInfo copy = new ContentLayoutInfo(info);
    copy.group = group;
    copy.position = position;
    copy.rect = new Rect(rect);
    return copy;
  }

  public boolean knocked(Rect s){
    boolean nocked = false;
    if(s!=null){
      // Because right holds a width, centerX is left plus half the width: left 10, right 100 gives
      // 60.
      int centerX = s.left + s.right /2;
      int centerY = s.top + s.bottom /2;
      // A hit needs s's center to fall strictly inside rect, again reading right and bottom as
      // sizes; a null s never hits.
      if(centerX > rect.left && centerX < rect.left+rect.right && centerY > rect.top && centerY < rect.top+rect.bottom){
        nocked = true;
      }
    }
    return nocked;
  }

}
