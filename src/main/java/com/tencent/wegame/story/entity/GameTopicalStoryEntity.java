/*
 * A story that also carries a list of child stories, a finish flag, a story count, a next-page
 * index and a count label.
 */
package com.tencent.wegame.story.entity;

import com.tencent.wegame.common.miscellaneous.NonProguard;

import java.util.List;

public class GameTopicalStoryEntity extends GameStoryEntity implements NonProguard{

    /**
     * 故事列表
     */
    public List<GameStoryEntity> story_list;

    public int is_finish;

    public int story_num;

    public String story_next_idx;

    public String storyCountString;

}
