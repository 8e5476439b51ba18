/*
 * Holds a page or tab selector code and the tab description shown with it; SimpleGameInfo extends
 * it.
 */
package com.tencent.wegame.contents.proto;

import com.tencent.wegame.common.miscellaneous.NonProguard;

public class GameLayoutInfo implements NonProguard {
   public int type;//用来标定游戏进入下一个页面时进入的主题 还是 游戏下的不同版快，不同系统支持 分别tab1,tab2,系统1,系统2等有内容显示
   public String desc; //描述，不同页面，tab描述名字不同
}
