/*
 * A Serializable user record with getters and setters over private fields. tier has a getter but
 * no setter in this class.
 */
package com.tencent.wegame.comment.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 评论里展示的用户信息，extraObjects 存业务方附带的数据（如 userExtInfo）。
 */
public class UserInfo implements Serializable {

    public enum Sex {
        man, woman, unknown
    }

    private String uuid;
    private String userName;
    private String userHeaderIcon;
    private Sex sex;
    private String tier;
    /**
     * Created for each instance and never replaced, so putExtraObject always has a map.
     * Serializing the object fails if any stored value is not Serializable.
     */
    private Map<String, Object> extraObjects = new HashMap<>();

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserHeaderIcon() {
        return userHeaderIcon;
    }

    public void setUserHeaderIcon(String userHeaderIcon) {
        this.userHeaderIcon = userHeaderIcon;
    }

    public Sex getSex() {
        return sex;
    }

    public void setSex(Sex sex) {
        this.sex = sex;
    }

    public String getTier() {
        return tier;
    }

    /**
     * Putting the same key again replaces the earlier value. getExtraObject returns null both for
     * a missing key and for a stored null.
     */
    public void putExtraObject(String key, Object value) {
        extraObjects.put(key, value);
    }

    public Object getExtraObject(String key) {
        return extraObjects.get(key);
    }
}
