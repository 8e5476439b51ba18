/*
 * Holds one strategy class as an id and a name. The no-argument constructor and the setters let it
 * be filled field by field, and Serializable lets it travel inside SimpleStrategyInfo.
 */
package com.tencent.wegame.strategy.model;

import com.tencent.wegame.common.miscellaneous.NonProguard;

import java.io.Serializable;

/**
 * 攻略分类
 */
public class StrategyCategory implements NonProguard, Serializable {
    private int class_id;
    private String class_name;

    public StrategyCategory() {
    }

    /**
     * SimpleStrategyInfo.buildFromDetail calls this once for each class of a topic.
     */
    public StrategyCategory(int class_id, String class_name) {
        this.class_id = class_id;
        this.class_name = class_name;
    }

    public int getClass_id() {
        return class_id;
    }

    public void setClass_id(int class_id) {
        this.class_id = class_id;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }
}
