/*
 * Holds one strategy entry from a search reply, the element type of
 * SearchStrategyProtocol.Result.guide_topic_list. Its fields are public and can also be reached
 * through plain getters and setters.
 */
package com.tencent.wegame.strategy.model;

import com.tencent.wegame.common.miscellaneous.NonProguard;

import java.util.List;

/**
 * 搜索结果中的攻略item
 */
public class StrategySearchInfo implements NonProguard {
    /**
     * 攻略UUID
     */
    public String topic_id;
    /**
     * 攻略标题
     */
    public String title;
    /**
     * 攻略分类
     */
    public List<StrategyCategory> class_id_list;
    /**
     * 攻略用户实用评分
     */
    public int usefull_count;
    /**
     * 攻略浏览数
     */
    public int read_count;

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it alter this entry.
     */
    public List<StrategyCategory> getClass_id_list() {
        return class_id_list;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show up here.
     */
    public void setClass_id_list(List<StrategyCategory> class_id_list) {
        this.class_id_list = class_id_list;
    }

    public int getUsefull_count() {
        return usefull_count;
    }

    public void setUsefull_count(int usefull_count) {
        this.usefull_count = usefull_count;
    }

    public int getRead_count() {
        return read_count;
    }

    public void setRead_count(int read_count) {
        this.read_count = read_count;
    }
}
