/*
 * Groups string constants for login and comment events into nested interfaces. Only the string
 * values matter to any code that compares them, not the constant names.
 */
package com.tencent.wegame.common.eventbus;

public interface EventBusId {

    public interface Login {
        String ID_LOGIN_QQ_STATUS_CHANGED = "id_login_qq_status_changed";
        String APP_LAUNCHER_ACTIVITY_CREATED = "App_Launcher_Activity_Created";
    }

    public interface Comment {
        String COMMENT_LIST_CHANGE = "comment_list_change";
        String COMMENT_FAVOR_CHANGE = "news_favor_change";
        String PARAM_TOPIC_ID = "topic_id";
        String PARAM_IS_FAVOR = "is_favor";
        String COMMENT_FAVOR_SWITCH = "news_favor_switch";
    }

}
