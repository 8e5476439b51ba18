/*
 * Carries the reply to the detail request: author fields, creation time, game and code ids, text
 * and summary, the selected mood with per-mood counts, media items, user tags and the owning
 * topic. These sit on top of the result code and message inherited from ProtocolResult.
 */
package com.tencent.wegame.publish.detail.proto;

import com.tencent.wegame.common.miscellaneous.NonProguard;
import com.tencent.wegame.common.protocol.ProtocolResult;

import java.util.ArrayList;
import java.util.List;

public class NewspiecesDetailResult extends ProtocolResult implements NonProguard {
    public String user_id;
    public String user_name;
    public String user_icon;
    public long create_time;
    public String code_id;
    public String code_name;
    public int color_id;
    public int game_id;
    public int mood_selected_id;
    public String game_name;
    public String content;
    public String summary;
    /**
     * Only mood_list starts as an empty list; media_info_list, user_tag_list and subject_info stay
     * null until assigned, so readers must check them for null.
     */
    public List<MoodInfo> mood_list = new ArrayList<>();
    public List<MediaInfo> media_info_list;
    public List<String> user_tag_list;
    public TopicInfo subject_info;


    @Override
    public String toString() {
        // subject_info is left out of this string, and user_tag_list is wrapped in quotes even
        // though it is a list.
        return "NewspiecesDetailResult{" +
                "user_id='" + user_id + '\'' +
                ", user_name='" + user_name + '\'' +
                ", user_icon='" + user_icon + '\'' +
                ", create_time=" + create_time +
                ", code_id='" + code_id + '\'' +
                ", code_name='" + code_name + '\'' +
                ", color_id=" + color_id +
                ", game_id=" + game_id +
                ", mood_selected_id=" + mood_selected_id +
                ", game_name='" + game_name + '\'' +
                ", content='" + content + '\'' +
                ", summary='" + summary + '\'' +
                ", mood_list=" + mood_list +
                ", media_info_list=" + media_info_list +
                ", result=" + result +
                ", errMsg='" + errMsg + '\'' +
                ", user_tag_list='" + user_tag_list + '\'' +
                '}';
    }
}
