/*
 * Holds the editable fields of one story. buildFromDetail fills a fresh object from a piece
 * detail, and afterwards only the title and content can be changed through setters. The object is
 * Serializable, so it can be kept as a draft or passed in an Intent extra. The media list is a
 * copy that the object owns.
 */
package com.tencent.wegame.gamecode.model;

import com.tencent.wegame.common.miscellaneous.NonProguard;
import com.tencent.wegame.gamecode.detail.proto.MediaInfo;
import com.tencent.wegame.gamecode.detail.proto.NewspiecesDetailResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A story (piece) as the publish screens edit it: a draft kept in the cache, or a published piece
 * handed to the editor as the "story_info" extra.
 */
public class SimpleGameStoryInfo implements NonProguard, Serializable {
    /**
     * The piece id given to buildFromDetail; it is not read from the detail result.
     */
    private String topicId;
    private int gameId;
    private String gameName;
    private String subjectId;
    private String subjectName;
    /**
     * Null when the detail carries no code_id, so callers must check it before reading the code's
     * name or colour.
     */
    private CodeInfo codeInfo;
    private String title;
    private String content;
    /**
     * Copied unchanged from the detail as an int flag.
     */
    private int is_funny;
    /**
     * Starts as an empty list, so buildFromDetail never leaves it null. The getter returns this
     * same list, and callers edit it in place.
     */
    private List<MediaInfo> mediaInfoList = new ArrayList<>();

    /**
     * The edit data of a published piece; null without a detail.
     */
    public static SimpleGameStoryInfo buildFromDetail(String pieceId, NewspiecesDetailResult result) {
        if (result == null) {
            return null;
        }
        SimpleGameStoryInfo info = new SimpleGameStoryInfo();
        info.topicId = pieceId;
        info.gameId = result.game_id;
        info.gameName = result.game_name;
        // Without subject_info, both subjectId and subjectName stay null.
        if (result.subject_info != null) {
            info.subjectId = result.subject_info.subject_id;
            info.subjectName = result.subject_info.title;
        }
        // Built only when code_id is present; code_name and color_id are copied as they are, even
        // if empty.
        if (result.code_id != null) {
            info.codeInfo = new CodeInfo(result.code_id, result.code_name, result.color_id);
        }
        info.title = result.title;
        info.content = result.content;
        info.is_funny = result.is_funny;
        if (result.media_info_list != null) {
            // A new ArrayList, so edits to the draft's media do not change the detail result's
            // list.
            info.mediaInfoList = new ArrayList<>(result.media_info_list);
        }
        return info;
    }

    public String getTopicId() {
        return topicId;
    }

    public int getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public CodeInfo getCodeInfo() {
        return codeInfo;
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

    public int getIs_funny() {
        return is_funny;
    }

    public List<MediaInfo> getMediaInfoList() {
        return mediaInfoList;
    }
}
