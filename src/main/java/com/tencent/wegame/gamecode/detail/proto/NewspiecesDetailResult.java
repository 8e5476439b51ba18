/*
 * Models the reply to the piece detail request as a ProtocolResult subclass with public fields and
 * nested value types. Author, game, mood, media, topic and game-sheet data sit in their own nested
 * classes. GameInfo and GameSheetInfo refer to each other, so a sheet lists games that can
 * themselves carry a sheet. Lists created with new ArrayList start empty, while the other lists
 * and objects stay null until assigned. toString prints most fields for logging.
 */
package com.tencent.wegame.gamecode.detail.proto;

import com.tencent.wegame.common.miscellaneous.NonProguard;
import com.tencent.wegame.common.protocol.ProtocolResult;

import java.util.ArrayList;
import java.util.List;

public class NewspiecesDetailResult extends ProtocolResult implements NonProguard {

    public String user_id;
    public String user_name;
    public GameInfo game_info;
    public int color_id;
    public String content;
    public String summary;
    public String title;
    public String code_id;
    public String code_name;
    public int game_id;
    public String game_name;
    public UserInfo user_info;
    public int mood_selected_id;
    /**
     * To use this with millisecond APIs, multiply by 1000L; as a long, the product has ample
     * range.
     */
    public long create_time; // 秒
    public String user_icon;

    public List<String> user_tag_list;
    /**
     * This list starts empty, unlike user_tag_list and media_info_list, which stay null until
     * assigned.
     */
    public List<MoodInfo> mood_list = new ArrayList<>();
    public List<MediaInfo> media_info_list; // 需要处理，转成播放器MediaInfo
    public TopicInfo subject_info;
    public GameSheetInfo game_sheet_info; // topic_type 6: the game sheet the piece shares
    public int topic_type; // > 3 为后来增加的切片类型
    public int is_funny;
    public String ip; //IP地址，不需要处理
    public String ipDesc; //IP归属地，不需要处理
    public int is_nice; //是否为被加精的切片，0代表不是，1代表是

    /**
     * 游戏合辑
     */
    public static class GameSheetInfo {
        /**
         * A sheet is identified through GameSheetId, which pairs an owner user id with a numeric
         * id.
         */
        public GameSheetId game_sheet_id;
        public int game_num;
        public String name;
        public int is_deleted;
        /**
         * game_num is a separate field, so it need not equal game_list.size().
         */
        public List<GameInfo> game_list = new ArrayList<>();

        public boolean isDeleted() {
            // Only the value 1 counts as deleted; 0 or any other value returns false.
            return is_deleted == 1;
        }
    }

    public static class GameSheetId {
        public String user_id;
        public int game_sheet_id;
    }

    /**
     * A game entry can hold its own game_sheet_info, which in turn lists further GameInfo entries.
     */
    public static class GameInfo implements NonProguard {
        public String game_big_logo;
        public String game_logo;
        public int game_id;
        public String game_name;
        public int game_type;
        public List<String> plat_list;
        public int story_num;
        public List<GameTag> tag_list;
        public int type;
        public String we_score; // 注意 ,SDK除了是String类型,值始终为null,无法作为合辑更新的标识,更新需要增加透传字段
        /**
         * This field is not included in the toString below.
         */
        public GameSheetInfo game_sheet_info;
        @Override
        public String toString() {
            // Lists print through their own toString, so tag_list shows each element in its
            // GameTag{...} form, and a null list prints as null.
            return "GameInfo{" +
                    "game_big_logo='" + game_big_logo + '\'' +
                    ", game_logo='" + game_logo + '\'' +
                    ", game_id=" + game_id +
                    ", game_name='" + game_name + '\'' +
                    ", game_type=" + game_type +
                    ", plat_list=" + plat_list +
                    ", story_num=" + story_num +
                    ", tag_list=" + tag_list +
                    ", type=" + type +
                    ", we_score='" + we_score + '\'' +
                    '}';
        }
    }

    public static class GameTag implements NonProguard {
        public String tag;
        public int tag_id;

        @Override
        public String toString() {
            return "GameTag{" +
                    "tag='" + tag + '\'' +
                    ", tag_id=" + tag_id +
                    '}';
        }
    }

    public static class UserInfo implements NonProguard {
        public String user_id;
        public String picurl;
        public int gender;
        public ExtProfile ext_profile;

        @Override
        public String toString() {
            // A null ext_profile prints as null. Otherwise it prints through ExtProfile.toString.
            return "UserInfo{" +
                    "user_id='" + user_id + '\'' +
                    ", picurl='" + picurl + '\'' +
                    ", gender=" + gender +
                    ", ext_profile=" + ext_profile +
                    '}';
        }
    }

    public static class ExtProfile implements NonProguard {
        public int auth_flag;
        /**
         * The list starts empty, so toString prints [] instead of null when nothing was assigned.
         */
        public List<String> user_auth = new ArrayList<>();

        @Override
        public String toString() {
            return "ExtProfile{" +
                    "auth_flag=" + auth_flag +
                    ", user_auth=" + user_auth +
                    '}';
        }
    }

    @Override
    public String toString() {
        // Leaves out title, game_sheet_info, ip, ipDesc and is_nice, as well as the fields
        // inherited from ProtocolResult.
        return "NewspiecesDetailResult{" +
                "user_id='" + user_id + '\'' +
                ", user_name='" + user_name + '\'' +
                ", user_icon='" + user_icon + '\'' +
                ", create_time=" + create_time +
                ", code_id='" + code_id + '\'' +
                ", code_name='" + code_name + '\'' +
                ", color_id=" + color_id +
                ", game_id=" + game_id +
                ", game_name='" + game_name + '\'' +
                ", mood_selected_id=" + mood_selected_id +
                ", content='" + content + '\'' +
                ", summary='" + summary + '\'' +
                ", user_tag_list=" + user_tag_list +
                ", mood_list=" + mood_list +
                ", media_info_list=" + media_info_list +
                ", subject_info=" + subject_info +
                ", user_info=" + user_info +
                ", topic_type=" + topic_type +
                ", is_funny=" + is_funny +
                ", game_info=" + game_info +
                '}';
    }
}
