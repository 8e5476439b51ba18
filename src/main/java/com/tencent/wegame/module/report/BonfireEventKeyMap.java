/*
 * Renames screen and event names into the keys used as Beacon event codes. A static initializer
 * fills two lookup tables once. changePiEventKey serves the page and duration paths, and
 * changeEiEventKey serves plain events. Names missing from a table pass through unchanged, so only
 * listed names are renamed.
 */
package com.tencent.wegame.module.report;

import java.util.HashMap;

public class BonfireEventKeyMap {
    /**
     * Lookup table used by the start, end and page paths in BeaconReportService.
     */
    public static final HashMap<String,String> EventKeyMapPI;
    /**
     * Lookup table used only by the traceEvent paths.
     */
    public static final HashMap<String, String> EventKeyMapEI;
    static {
        EventKeyMapPI = new HashMap<String,String>();
        EventKeyMapEI = new HashMap<String,String>();

        EventKeyMapPI.put("StoryMainTabListFragment","WGStoryMainViewController");

        EventKeyMapPI.put("CalendarListActivity","WGStoryCoverCalendarListViewController");
        // This entry sits in the PI table, so it applies only when the name goes through a page or
        // duration path.
        EventKeyMapPI.put("story_cover_clicked","story_calendar_detail_clicked");
        EventKeyMapPI.put("EvaluationFeedsActivity","WGStoryReviewListViewController");


        EventKeyMapPI.put("AllOrgListPageActivity","OrgListViewController");
        EventKeyMapPI.put("StoryDetailFragment","WGStoryHomeDetailViewController");
        EventKeyMapPI.put("GameLibraryTabFragment","WGGameLibraryMainViewController");
        EventKeyMapPI.put("TabLabelManagerActivity","WGGameLibraryLabelSortViewController");
        EventKeyMapPI.put("NewGameSaleListActivity","WGGameLibNewGamesViewController");
        EventKeyMapPI.put("GameSheetHotListActivity","WGGameLibraryPopularGameSheetListViewController");

        EventKeyMapPI.put("StrategyDetailActivity","WGGamesStrategyDetailDoubleViewController");
        EventKeyMapPI.put("CampFragment","WGGameCampMainViewController");
        EventKeyMapPI.put("CampGameFragment","camp_tab_duration_stat");

        EventKeyMapPI.put("CampGameFragment","camp_tab_duration_stat");
        EventKeyMapPI.put("GameNewsPiecesDetailActivity","WGStoryDetailViewController");

        EventKeyMapPI.put("tab_wegame_personal_center","wegame_personal_center");
        EventKeyMapPI.put("PersonalSettingActivity","WGUserCenterSettingViewController");
        EventKeyMapPI.put("LoginActivity","MGDLoginViewController");

        EventKeyMapPI.put("GameSheetDetailActivity","WGGameSheetDetailViewController");
        EventKeyMapPI.put("WGCommentFloatActivity","WGCommentMainModalViewController ");



        EventKeyMapEI.put("video_begin_play","story_feeds_video_begin_play");
        EventKeyMapEI.put("video_end_play","story_feeds_video_end_play");
    }

    /**
     * For example, "LoginActivity" becomes "MGDLoginViewController", while an unlisted "Foo" is
     * returned as is.
     */
    public static String changePiEventKey(String eventName) {
        if (EventKeyMapPI.containsKey(eventName))
            return EventKeyMapPI.get(eventName);
        return eventName;
    }

    /**
     * For example, "video_begin_play" becomes "story_feeds_video_begin_play", and unlisted names
     * are returned unchanged.
     */
    public static String changeEiEventKey(String eventName) {
        if (EventKeyMapEI.containsKey(eventName))
            return EventKeyMapEI.get(eventName);
        return eventName;
    }
}
