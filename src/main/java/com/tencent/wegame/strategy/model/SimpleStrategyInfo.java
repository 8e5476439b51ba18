/*
 * Holds the editable fields of a strategy in serializable form. buildFromDetail copies them out of
 * a detail's topic info, turning each class id into a StrategyCategory and taking the media from
 * MediaUtils. The setters let the editor change the game id, title, content and categories. Topic
 * id, game name and media have no setters, so they stay as built.
 */
package com.tencent.wegame.strategy.model;

import com.tencent.wegame.common.miscellaneous.NonProguard;
import com.tencent.wegame.gamecode.detail.proto.MediaInfo;
import com.tencent.wegame.strategy.detail.MediaUtils;
import com.tencent.wegame.strategy.detail.model.StrategyClassId;
import com.tencent.wegame.strategy.detail.model.StrategyTopicInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A strategy as PublishStrategyActivity edits it: a draft kept in the cache, or a published
 * strategy handed to the editor as the "strategy_info" extra.
 */
public class SimpleStrategyInfo implements NonProguard, Serializable {
    private String topicId;
    private int gameId;
    private String gameName;
    private String title;
    private String content;
    /**
     * Starts as an empty list, so categories is null only when setCategories is given null.
     */
    private List<StrategyCategory> categories = new ArrayList<>();
    /**
     * Stays null until buildFromDetail fills it.
     */
    private List<MediaInfo> mediaInfoList;

    /**
     * The edit data of a published strategy; null without its game.
     */
    public static SimpleStrategyInfo buildFromDetail(StrategyTopicInfo topicInfo) {
        // A null topic returns null as well, so callers must check the result.
        if (topicInfo == null || topicInfo.getGame_info() == null) {
            return null;
        }
        SimpleStrategyInfo info = new SimpleStrategyInfo();
        info.topicId = topicInfo.getTopic_id();
        info.gameId = topicInfo.getGame_info().getGame_id();
        info.gameName = topicInfo.getGame_info().getGame_name();
        info.title = topicInfo.getTitle();
        info.content = topicInfo.getContent();
        // A null class list leaves categories empty instead of failing.
        if (topicInfo.getClass_list() != null) {
            for (StrategyClassId classId : topicInfo.getClass_list()) {
                info.categories.add(new StrategyCategory(classId.getClass_id(), classId.getClass_name()));
            }
        }
        info.mediaInfoList = MediaUtils.getMediaInfo(topicInfo);
        return info;
    }

    public String getTopicId() {
        return topicId;
    }

    public int getGameId() {
        return gameId;
    }

    /**
     * Changing the game id does not touch gameName, which keeps the built name.
     */
    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<StrategyCategory> getCategories() {
        return categories;
    }

    public void setCategories(List<StrategyCategory> categories) {
        // Stores the caller's list itself, so later changes to that list show up here.
        this.categories = categories;
    }

    public List<MediaInfo> getMediaInfoList() {
        return mediaInfoList;
    }
}
