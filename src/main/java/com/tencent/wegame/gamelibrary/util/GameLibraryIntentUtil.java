/*
 * Builds react_launcher deep-link URLs for the game library screens (game detail, search, all
 * games, coming sales, mood lists, themed lists, discounts) and passes each one to OpenSDK to
 * open. Every URL starts with the scheme read from the app_page_scheme string resource. Optional
 * query parameters are added only when non-empty, or only when positive for the discount id. The
 * public list entry points all route into the private goToGameList, which fills the parameters of
 * the wegame_game_theme_game_list page. Navigation happens only when the context is an Activity;
 * with any other context the URL is built and then dropped.
 */
package com.tencent.wegame.gamelibrary.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.tencent.wegame.framework.opensdk.OpenSDK;
import com.tencent.wegame.gamelibrary.R;
import com.tencent.wegame.gamelibrary.bean.TopicGameListInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GameLibraryIntentUtil {

    /**
     * Opens game detail on tab 0 with an area and a sale logo preselected. salePlats is
     * percent-encoded as UTF-8, so characters such as & or spaces stay inside its own parameter,
     * and URLEncoder.encode throws on a null salePlats. gameId and areaId are inserted as given.
     */
    public static void goToGameDetailByAreaPlat(Context context, String gameId, String areaId, String salePlats){
        final String REACT_LAUNCHER_PAGE = context.getResources().getString(R.string.app_page_scheme);
        String url = null;
        try {
            url = String.format("%s://react_launcher?business_name=wegame_game_detail&game_id=%s&source=game_tab_home_page&default_tab=%d&default_area_id=%s&default_sale_logo=%s"
                    , REACT_LAUNCHER_PAGE, gameId,0,areaId, URLEncoder.encode(salePlats,"utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (context instanceof Activity) {
            OpenSDK.getInstance().handle((Activity) context, url);
        }
    }


    /**
     * Opens the default tab 0; goToGameDetailTestTab below opens tab 1.
     */
    public static void goToGameDetail(Context context, String gameId){
        goToGameDetail(context, gameId, 0);
    }

    public static void goToGameDetailTestTab(Context context, String gameId){
        goToGameDetail(context, gameId, 1);
    }

    public static void goToGameDetail(Context context, String gameId, int tab) {
        final String REACT_LAUNCHER_PAGE = context.getResources().getString(R.string.app_page_scheme);
        // tab goes in through %d, e.g. gameId "42" and tab 1 end the URL with
        // &game_id=42&source=game_tab_home_page&default_tab=1.
        String url = String.format("%s://react_launcher?business_name=wegame_game_detail&game_id=%s&source=game_tab_home_page&default_tab=%d", REACT_LAUNCHER_PAGE, gameId, tab);

        if (context instanceof Activity) {
            OpenSDK.getInstance().handle((Activity) context, url);
        }
    }

    public static void goToSearchPage(Context context) {
        final String REACT_LAUNCHER_PAGE = context.getResources().getString(R.string.app_page_scheme);
        String url = String.format("%s://react_launcher?business_name=wegame_game_search&scene_type=1&search_type=0&path=gamelibrary", REACT_LAUNCHER_PAGE);

        if (context instanceof Activity) {
            OpenSDK.getInstance().handle((Activity) context, url);
        }
    }


    /**
     * A null or empty labelId opens the unfiltered list; labelId "7" appends &label_id=7.
     */
    public static void goToWGAllGameList(Context context, String labelId) {
        final String REACT_LAUNCHER_PAGE = context.getResources().getString(R.string.app_page_scheme);
        String url = String.format("%s://react_launcher?business_name=wegame_game_all_game_list", REACT_LAUNCHER_PAGE);
        if (!TextUtils.isEmpty(labelId)) {
            url = url + "&label_id=" + labelId;
        }
        if (context instanceof Activity) {
            OpenSDK.getInstance().handle((Activity) context, url);
        }
    }

    public static void goToWGAllComingSaleGameList(Context context) {
        final String REACT_LAUNCHER_PAGE = context.getResources().getString(R.string.app_page_scheme);
        // Opens the same all-games page as goToWGAllGameList, with defaultIdx=1 in place of a
        // label.
        String url = String.format("%s://react_launcher?business_name=wegame_game_all_game_list&defaultIdx=1", REACT_LAUNCHER_PAGE);

        if (context instanceof Activity) {
            OpenSDK.getInstance().handle((Activity) context, url);
        }
    }

    /**
     * 跳转到心情游戏列表
     */
    public static void goToMoodGameList(Context context, TopicGameListInfo listInfo) {
        // listInfo must be non-null. topic_type is always appended, even when it is zero or empty.
        // The other topic fields are appended only when non-empty, in this fixed order, and
        // without URL encoding.
        final String REACT_LAUNCHER_PAGE = context.getResources().getString(R.string.app_page_scheme);
        StringBuilder url = new StringBuilder(REACT_LAUNCHER_PAGE);
        url.append("://react_launcher?business_name=wegame_game_mood_list");
        if (!TextUtils.isEmpty(listInfo.getTopicId())) {
            url.append("&topic_id=");
            url.append(listInfo.getTopicId());
        }
        url.append("&topic_type=");
        url.append(listInfo.getTopicType());
        if (!TextUtils.isEmpty(listInfo.getTopicName())) {
            url.append("&topic_name=");
            url.append(listInfo.getTopicName());
        }
        if (!TextUtils.isEmpty(listInfo.getTopicWord())) {
            url.append("&topic_word=");
            url.append(listInfo.getTopicWord());
        }
        if (!TextUtils.isEmpty(listInfo.getTopicParamGame())) {
            url.append("&topic_param_game=");
            url.append(listInfo.getTopicParamGame());
        }
        if (!TextUtils.isEmpty(listInfo.getTopicParamUser())) {
            url.append("&topic_param_user=");
            url.append(listInfo.getTopicParamUser());
        }

        if (context instanceof Activity) {
            OpenSDK.getInstance().handle((Activity) context, url.toString());
        }
    }

    public static void goToNewGameList(Context context, int listType, String title) {
        String picUrl = "";
        String summary = "";
        String showFilterFlag = "1";
        String labelId = String.valueOf(listType);
        // listType is sent as label_id, while game_list_type is always 0 here. An empty title
        // falls back to 每日新游, and flag "1" shows the filter; e.g. listType 5 with no title gives
        // &game_list_type=0&title=每日新游&show_filter_flag=1&label_id=5.
        goToGameList(context, 0, "", TextUtils.isEmpty(title) ? "每日新游" : title, picUrl, "", summary, showFilterFlag, labelId);
    }

    public static void goToHotCommentGameList(Context context, String id) {
        // List type 10 keyed only by id; flag "0" hides the filter.
        goToGameList(context, 10, id, "", "", "", "", "0", "");
    }

    public static void goToThemeGameList(Context context, String id, String name, String logo, String desc) {
        // The caller's desc is passed in the summary position, so it is sent as summary; no filter
        // flag or label is sent.
        goToGameList(context, 3, id, name, logo, "", desc);
    }

    public static void goToGameDiscountList(Context context, int initialSalesId){
        final String REACT_LAUNCHER_PAGE = context.getResources().getString(R.string.app_page_scheme);
        String url = String.format("%s://react_launcher?business_name=wegame_game_discount_list", REACT_LAUNCHER_PAGE);
        // Only a positive id preselects a sale; 0 or a negative id opens the plain list.
        if(initialSalesId > 0){
            url = url + "&initial_sales_id=" + initialSalesId;
        }
        if (context instanceof Activity) {
            OpenSDK.getInstance().handle((Activity) context, url);
        }
    }

    private static void goToGameList(Context context, int listType, String id, String name, String logo, String desc, String summary) {
        // The empty flag and label mean neither show_filter_flag nor label_id is sent.
        goToGameList(context, listType, id, name, logo, desc, summary, "", "");
    }

    private static void goToGameList(Context context, int listType, String id, String name, String logo, String desc, String summary, String showFilterFlag, String labelId) {
        final String REACT_LAUNCHER_PAGE = context.getResources().getString(R.string.app_page_scheme);
        String url = String.format("%s://react_launcher?business_name=wegame_game_theme_game_list", REACT_LAUNCHER_PAGE);
        // game_list_type is always present. The rest are appended only when non-empty, in the
        // order title, pic_url, summary, id, show_filter_flag, label_id, and their values are
        // concatenated without encoding.
        url += "&game_list_type=" + listType;
        if (!TextUtils.isEmpty(name))
            url += "&title=" + name;
        if (!TextUtils.isEmpty(logo))
            url += "&pic_url=" + logo;
        if (!TextUtils.isEmpty(summary))
            url += "&summary=" + summary;
        if (!TextUtils.isEmpty(id))
            url += "&id=" + id;
        if (!TextUtils.isEmpty(showFilterFlag))
            url += "&show_filter_flag=" + showFilterFlag;
        if (!TextUtils.isEmpty(labelId))
            url += "&label_id=" + labelId;

        if (context instanceof Activity) {
            OpenSDK.getInstance().handle((Activity) context, url);
        }
    }


}
