/*
 * Holds a topic's type and its list of sub-topics. isEmpty inspects only the first sub-topic,
 * using ObjectUtils.isEmpty for the null-or-empty checks.
 */
package com.tencent.wegame.gamelibrary.bean;

import com.blankj.utilcode.util.ObjectUtils;
import com.tencent.wegame.common.miscellaneous.NonProguard;

import java.util.List;

public class TopicList implements NonProguard{
    // 话题类型
    private int topic_type;

    // 一个topic可能有多个版本，目前取第一个就行
    private List<TopicGameListInfo> sub_topic_list;

    public void setTopicType(int type) {
        this.topic_type = type;
    }

    public int getTopicType() {
        return topic_type;
    }

    public List<TopicGameListInfo> getSubTopicList() {
        return sub_topic_list;
    }

    public void setSubTopicList(List<TopicGameListInfo> subTopicList) {
        this.sub_topic_list = subTopicList;
    }

    /**
     * Returns true only when the sub-topic list is non-empty, its first element is non-null, and
     * that element's game list is null or empty. A null or empty sub-topic list, or a null first
     * element, returns false, so "no data at all" is not reported as empty here.
     */
    public boolean isEmpty() {
        if (!ObjectUtils.isEmpty(getSubTopicList()) && getSubTopicList().get(0) != null) {
            return ObjectUtils.isEmpty(getSubTopicList().get(0).getGameList());
        }
        return false;
    }
}
