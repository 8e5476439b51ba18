/*
 * Holds the string keys shared across the feed code; FastNewsStoryViewItem.onClick, for example,
 * reads REPORT_PROPERTY from extras and TAB_ID from the Properties stored under it.
 */
package com.tencent.wegame.story.feeds

class FeedsConstant {
    companion object {
        val REPORT_PROPERTY = "report_property"
        val GAME_ID = "game_id"

        val TAB_ID = "tab_id"
        val TAB_NAME = "tab_name"


        val FEED_TYPE = "feed_type"
        val FEED_ID = "feed_id"

        /**
         * Callers should use this constant; its value is spelled "reprot_pref", so retyping the
         * key by hand can easily miss.
         */
        val REPORT_PREF = "reprot_pref"

        val FEEDS_THEM = "feeds_them"
        val FEEDS_THEM_DARK = "feeds_them_dark"
        val FEEDS_THEM_WHITE = "feeds_them_white"

        val ORG_ID = "org_id"

        val STORY = "story"
        val CAMP = "camp"
        val SUBJECT = "subject"
        val TOPICAL = "topical"
        val ORGLIST = "org_list"
        val ALL_ORG = "all_org"
        val STORY_LIST = "story_list"

        val EVALUATION = "evaluation"
    }

}
