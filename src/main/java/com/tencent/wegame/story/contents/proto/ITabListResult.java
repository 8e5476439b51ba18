/*
 * Common view of a tab-list reply: a new-tab flag plus the user's and the recommended tabs as
 * ContentIMPL lists.
 */
package com.tencent.wegame.story.contents.proto;

import com.tencent.wegame.story.contents.ContentIMPL;

import java.util.List;

public interface ITabListResult {
    boolean hasNewTab();

    List<ContentIMPL> myList();

    List<ContentIMPL> recommendList();
}
