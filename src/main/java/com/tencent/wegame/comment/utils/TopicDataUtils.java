/*
 * A process-wide store of arbitrary values keyed by topic id plus a name, reached through
 * getInstance.
 */
package com.tencent.wegame.comment.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 统一管理一些方案中依赖topicId的杂乱东西
 */
public class TopicDataUtils {
    private Map<String, Object> topicDataMap;

    public static TopicDataUtils getInstance() {
        return TopicDataUtils.Factory.tTopicDataUtils;
    }

    private TopicDataUtils() {
    }

    /**
     * The map is created on first write, and a null object removes the entry instead of storing
     * null. Keys join id and name, so topic 42 with "x" becomes "42###x".
     */
    public void setTopicDataByTopicId(int topicId, String key, Object object) {
        if (topicDataMap == null) {
            topicDataMap = new HashMap<>();
        }
        if (object == null) {
            topicDataMap.remove(topicDataKey(topicId, key));
        } else {
            topicDataMap.put(topicDataKey(topicId, key), object);
        }
    }

    public Object getTopicDataByTopicId(int topicId, String key) {
        if (topicDataMap == null) {
            return null;
        }
        return topicDataMap.get(topicDataKey(topicId, key));
    }

    protected String topicDataKey(int topicId, String key) {
        return String.format("%s###%s", String.valueOf(topicId), key);
    }

    /**
     * Holder class: the instance is built when getInstance first touches Factory, and class
     * initialization runs only once.
     */
    private static class Factory {
        private static TopicDataUtils tTopicDataUtils = new TopicDataUtils();
    }
}
