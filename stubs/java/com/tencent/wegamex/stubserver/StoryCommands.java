package com.tencent.wegamex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The {@link StubServer}'s commands of the story pages: the home feed page by page, a tab's pinned
 * feeds, a story's detail by its id, its bottom bar
 * (praise, favourite and read counts, the comments of the comment store whose topic is the story,
 * the related games), praise and favourite counted per user and read back, the read report, the
 * related games and stories. Seed: stubs/data/seed/story.json ("story_feeds": the feeds, each with
 * the "tab_id" it belongs to, "" for every tab, those with "is_top" 1 pinned on their tab;
 * "stories": the details, each with the ids of its related games in "game_id_list"; "main_tabs": the home tabs, of which those with "mine" 1 are a new user's own tabs, in order).
 * A user's saved tab order is kept in the map "my_main_tabs" by user id; "covers": the daily covers,
 * newest first, signed in the calendar per user ("cover_checks"); "orgs": the organisations, whose
 * stories are the feeds with their "org_id"; "camp_games": the games of the camp, of which those
 * with "camp" 1 are a new user's camp games and those with "hot" 1 the hot ones. A user's camp
 * games and followed games are kept in the maps "my_camp_games" and "my_favor_games"; "subjects": the
 * subjects (topics) of each game, by "game_id"; "game_lib_labels": the game library's labels, those
 * with "mine" 1 a new user's own, each user's saved order in the map "my_game_lib_labels").
 */
final class StoryCommands implements StubServer.Commands {

    private static final int CMD_HOME_FEEDS_SVR = 0x6043;
    private static final int SUBCMD_GET_RECOMMEND_FEEDS_LIST = 11;
    private static final int SUBCMD_GET_TOP_FEEDS = 37;
    private static final int SUBCMD_GET_TODAY_COVER = 2;
    private static final int SUBCMD_SET_COVER_CALENDAR = 3;
    private static final int SUBCMD_GET_COVER_CALENDAR_LIST = 4;
    private static final int SUBCMD_GET_ORG_LIST = 34;
    private static final int SUBCMD_GET_ORG_FEEDS_LIST = 35;
    private static final int SUBCMD_GET_ORG_INFO = 36;
    private static final int SUBCMD_GET_MY_TABS = 5;
    private static final int CMD_CAMP_GAME_SVR = 0x6046;
    private static final int SUBCMD_SET_CAMP_GAMES = 2;
    private static final int SUBCMD_GET_CAMP_GAMES = 3;
    private static final int CMD_FAVOR_GAME_SVR = 0x6030;
    private static final int SUBCMD_ADD_FAVOR_GAMES = 1;
    private static final int SUBCMD_GET_FAVOR_GAMES = 2;
    private static final int SUBCMD_DEL_FAVOR_GAMES = 3;
    private static final int SUBCMD_GET_RECOMMEND_GAMES = 28;
    private static final int SUBCMD_GET_GAME_SUBJECT_LIST = 0x24;
    private static final int SUBCMD_SET_MY_TABS = 6;
    private static final int CMD_GAME_LIB_SVR = 24609;
    private static final int SUBCMD_GET_GAME_LIB_TABS = 0x50;
    private static final int SUBCMD_SET_GAME_LIB_TABS = 0x51;
    private static final int SUBCMD_GET_BANNERS = 10;
    private static final int SUBCMD_GET_GAME_INFO = 30;
    private static final int CMD_STORY_SVR = 0x6020;
    private static final int SUBCMD_GET_STORY_BOTTOM_BAR_DATA = 3;
    private static final int SUBCMD_STORY_LIKE = 5;
    private static final int SUBCMD_STORY_FAVORITES = 6;
    private static final int SUBCMD_STORY_READ_REPORT = 7;
    private static final int SUBCMD_GET_STORY_DETAIL = 10;
    private static final int SUBCMD_GET_RELATED_STORIES = 17;

    @Override
    public void register(StubServer server) {
        // QueryStoryFeedsListProto: {offset, tab_id, size} -> the next page of the tab's feeds
        server.json(StubServer.cmd(CMD_HOME_FEEDS_SVR, SUBCMD_GET_RECOMMEND_FEEDS_LIST), (req, head, store) -> {
            String tabId = str(req, "tab_id");
            int offset = str(req, "offset").matches("\\d+") ? Integer.parseInt(str(req, "offset")) : 0;
            int size = req.has("size") ? req.get("size").getAsInt() : 10;
            String user = str(head, "user_id");
            JsonArray tabFeeds = new JsonArray();
            for (JsonElement e : store.list("story_feeds")) {
                String feedTab = str(e.getAsJsonObject(), "tab_id");
                if (feedTab.isEmpty() || feedTab.equals(tabId)) {
                    tabFeeds.add(e);
                }
            }
            JsonArray page = new JsonArray();
            for (int i = offset; i < tabFeeds.size() && i < offset + size; i++) {
                page.add(withCounts(tabFeeds.get(i).getAsJsonObject(), store, user));
            }
            JsonObject rsp = new JsonObject();
            rsp.add("feed_list", page);
            rsp.addProperty("offset", String.valueOf(offset + page.size()));
            rsp.addProperty("is_finish", offset + page.size() >= tabFeeds.size() ? 1 : 0);
            return rsp;
        });

        // QueryTopStoryFeedsProto: {tab_id} -> the pinned feeds (is_top 1) of that tab
        server.json(StubServer.cmd(CMD_HOME_FEEDS_SVR, SUBCMD_GET_TOP_FEEDS), (req, head, store) -> {
            JsonArray top = new JsonArray();
            for (JsonElement e : store.list("story_feeds")) {
                JsonObject feed = e.getAsJsonObject();
                if (feed.has("is_top") && feed.get("is_top").getAsInt() == 1 && str(feed, "tab_id").equals(str(req, "tab_id"))) {
                    top.add(withCounts(feed, store, str(head, "user_id")));
                }
            }
            JsonObject rsp = new JsonObject();
            rsp.add("feed_list", top);
            return rsp;
        });

        // GetMainContentsListProtocol: {user_id, src_type} -> the user's tabs and the other tabs
        server.json(StubServer.cmd(CMD_HOME_FEEDS_SVR, SUBCMD_GET_MY_TABS), (req, head, store) -> {
            JsonArray mine = myTabs(store, userOf(req, head));
            JsonArray others = new JsonArray();
            for (JsonElement e : store.list("main_tabs")) {
                if (!mine.contains(tabOf(e.getAsJsonObject()))) {
                    others.add(tabOf(e.getAsJsonObject()));
                }
            }
            JsonObject rsp = new JsonObject();
            rsp.add("my_tab_list", mine);
            rsp.add("recommend_list", others);
            rsp.addProperty("has_new_tab", 0);
            return rsp;
        });

        // SetMainContentsListProtocol: {user_id, my_tab_list: [{tab_id, order_num}]} -> saved in that order
        server.json(StubServer.cmd(CMD_HOME_FEEDS_SVR, SUBCMD_SET_MY_TABS), (req, head, store) -> {
            JsonArray ids = new JsonArray();
            for (JsonElement e : req.getAsJsonArray("my_tab_list")) {
                ids.add(str(e.getAsJsonObject(), "tab_id"));
            }
            store.map("my_main_tabs").add(userOf(req, head), ids);
            return new JsonObject();
        });

        // GetGameLibContentsListProtocol: {user_id, dev_id} -> the user's (a guest's: the device's) game
        // library labels and the others
        server.json(StubServer.cmd(CMD_GAME_LIB_SVR, SUBCMD_GET_GAME_LIB_TABS), (req, head, store) -> {
            JsonArray mine = myTabs(store, userOrDevice(req), "game_lib_labels", "my_game_lib_labels", "label_id", "label_order");
            JsonArray others = new JsonArray();
            for (JsonElement e : store.list("game_lib_labels")) {
                if (!ids(mine, "label_id").contains(e.getAsJsonObject().get("label_id"))) {
                    others.add(tabOf(e.getAsJsonObject()));
                }
            }
            JsonObject rsp = new JsonObject();
            rsp.add("my_label_list", mine);
            rsp.add("recommend_list", others);
            return rsp;
        });

        // QueryBannerStoryProto: {ad_type, start_idx, size} -> that slot's banners from start_idx
        server.json(StubServer.cmd(CMD_GAME_LIB_SVR, SUBCMD_GET_BANNERS), (req, head, store) -> {
            JsonArray ads = new JsonArray();
            for (JsonElement e : store.list("banners")) {
                if (e.getAsJsonObject().get("ad_type").getAsInt() == req.get("ad_type").getAsInt()) {
                    ads.add(e);
                }
            }
            int start = Integer.parseInt(req.get("start_idx").getAsString());
            JsonArray page = new JsonArray();
            for (int i = start; i < ads.size() && i < start + req.get("size").getAsInt(); i++) {
                page.add(ads.get(i));
            }
            JsonObject rsp = new JsonObject();
            rsp.add("ad_list", page);
            return rsp;
        });

        // SetGameLibContentsListProtocol: {user_id, dev_id, my_label_list: [{label_id, ...}]} -> saved in that order
        server.json(StubServer.cmd(CMD_GAME_LIB_SVR, SUBCMD_SET_GAME_LIB_TABS), (req, head, store) -> {
            store.map("my_game_lib_labels").add(userOrDevice(req), ids(req.getAsJsonArray("my_label_list"), "label_id"));
            return new JsonObject();
        });

        // GetStoryMainTabListProtocol: the home tab labels of the user, each under "cfg"
        server.json("gamehelper.BonfireCfgSvr/GetHomeTab", (req, head, store) -> {
            JsonArray tabs = new JsonArray();
            for (JsonElement tab : myTabs(store, userOf(req, head))) {
                JsonObject wrapper = new JsonObject();
                wrapper.add("cfg", tab);
                tabs.add(wrapper);
            }
            JsonObject rsp = new JsonObject();
            rsp.add("tab_list", tabs);
            return rsp;
        });

        // QueryStoryCoverProto: {cover_id} (0: today's) -> the cover's fields at the top level
        server.json(StubServer.cmd(CMD_HOME_FEEDS_SVR, SUBCMD_GET_TODAY_COVER), (req, head, store) -> {
            JsonArray covers = store.list("covers");
            String id = str(req, "cover_id");
            JsonObject cover = "0".equals(id) || id.isEmpty()
                    ? (covers.size() > 0 ? covers.get(0).getAsJsonObject() : null)
                    : store.find("covers", "cover_id", id);
            if (cover == null) {
                JsonObject rsp = new JsonObject();
                rsp.addProperty("result", 1);
                rsp.addProperty("err_msg", "no cover " + id);
                return rsp;
            }
            return withCheck(cover, store, userOf(req, head));
        });

        // SetCalendarProto: {cover_id} -> the cover signed in this user's calendar
        server.json(StubServer.cmd(CMD_HOME_FEEDS_SVR, SUBCMD_SET_COVER_CALENDAR), (req, head, store) -> {
            set(store, "cover_checks", str(req, "cover_id"), userOf(req, head), true);
            return new JsonObject();
        });

        // QueryCalendarListProto: {start_idx} -> a page of covers with this user's signs
        server.json(StubServer.cmd(CMD_HOME_FEEDS_SVR, SUBCMD_GET_COVER_CALENDAR_LIST), (req, head, store) -> {
            JsonArray covers = store.list("covers");
            int start = str(req, "start_idx").matches("\\d+") ? Integer.parseInt(str(req, "start_idx")) : 0;
            JsonArray page = new JsonArray();
            for (int i = start; i < covers.size() && i < start + PAGE; i++) {
                page.add(withCheck(covers.get(i).getAsJsonObject(), store, userOf(req, head)));
            }
            JsonObject rsp = new JsonObject();
            rsp.add("cover_list", page);
            rsp.addProperty("next_idx", String.valueOf(start + page.size()));
            rsp.addProperty("is_finish", start + page.size() >= covers.size() ? 1 : 0);
            return rsp;
        });

        // QueryAllOrgProtocol: {start_idx, size} -> a page of organisation feeds (feed_type 10)
        server.json(StubServer.cmd(CMD_HOME_FEEDS_SVR, SUBCMD_GET_ORG_LIST), (req, head, store) -> {
            JsonArray orgs = store.list("orgs");
            int start = str(req, "start_idx").matches("\\d+") ? Integer.parseInt(str(req, "start_idx")) : 0;
            int size = req.has("size") ? req.get("size").getAsInt() : PAGE;
            JsonArray page = new JsonArray();
            for (int i = start; i < orgs.size() && i < start + size; i++) {
                JsonObject org = orgs.get(i).getAsJsonObject();
                JsonObject feed = new JsonObject();
                feed.addProperty("feed_id", "org_" + str(org, "org_id"));
                feed.addProperty("feed_type", 10);
                feed.add("org_info", orgWithFeeds(org, store));
                page.add(feed);
            }
            JsonObject rsp = new JsonObject();
            rsp.add("org_list", page);
            rsp.addProperty("next_idx", String.valueOf(start + page.size()));
            rsp.addProperty("is_finish", start + page.size() >= orgs.size() ? 1 : 0);
            return rsp;
        });

        // QueryOrgInfoProtocol: {org_id} -> {org_info}
        server.json(StubServer.cmd(CMD_HOME_FEEDS_SVR, SUBCMD_GET_ORG_INFO), (req, head, store) -> {
            JsonObject org = store.find("orgs", "org_id", str(req, "org_id"));
            JsonObject rsp = new JsonObject();
            if (org == null) {
                rsp.addProperty("result", 1);
                rsp.addProperty("err_msg", "no organisation " + str(req, "org_id"));
            } else {
                rsp.add("org_info", orgWithFeeds(org, store));
            }
            return rsp;
        });

        // QueryStorysByOrgInfoProtocol: {org_id, start_idx, size} -> a page of the organisation's feeds
        server.json(StubServer.cmd(CMD_HOME_FEEDS_SVR, SUBCMD_GET_ORG_FEEDS_LIST), (req, head, store) -> {
            JsonArray feeds = orgFeeds(str(req, "org_id"), store);
            int start = str(req, "start_idx").matches("\\d+") ? Integer.parseInt(str(req, "start_idx")) : 0;
            int size = req.has("size") ? req.get("size").getAsInt() : PAGE;
            JsonArray page = new JsonArray();
            for (int i = start; i < feeds.size() && i < start + size; i++) {
                page.add(withCounts(feeds.get(i).getAsJsonObject(), store, userOf(req, head)));
            }
            JsonObject rsp = new JsonObject();
            rsp.add("feed_list", page);
            rsp.addProperty("next_idx", String.valueOf(start + page.size()));
            rsp.addProperty("is_finish", start + page.size() >= feeds.size() ? 1 : 0);
            return rsp;
        });

        // QuerySubjectFeedsListProto: {game_id, start_idx, page_size} -> a page of the game's subjects
        server.json(StubServer.cmd(CMD_FAVOR_GAME_SVR, SUBCMD_GET_GAME_SUBJECT_LIST), (req, head, store) -> {
            JsonArray subjects = new JsonArray();
            for (JsonElement e : store.list("subjects")) {
                if (str(e.getAsJsonObject(), "game_id").equals(str(req, "game_id"))) {
                    subjects.add(e);
                }
            }
            int start = str(req, "start_idx").matches("\\d+") ? Integer.parseInt(str(req, "start_idx")) : 0;
            int size = req.has("page_size") ? req.get("page_size").getAsInt() : PAGE;
            JsonArray page = new JsonArray();
            for (int i = start; i < subjects.size() && i < start + size; i++) {
                page.add(subjects.get(i));
            }
            JsonObject rsp = new JsonObject();
            rsp.add("subject_list", page);
            // an empty next_idx ends the list
            rsp.addProperty("next_idx", start + page.size() >= subjects.size() ? "" : String.valueOf(start + page.size()));
            return rsp;
        });

        // GetCampGameProtocol: {user_id} -> the user's camp games
        server.json(StubServer.cmd(CMD_CAMP_GAME_SVR, SUBCMD_GET_CAMP_GAMES), (req, head, store) ->
                gameList(games(store, userOf(req, head), "my_camp_games", "camp")));

        // SetCampGameProtocol: {game_id_list} -> the user's camp games in that order
        server.json(StubServer.cmd(CMD_CAMP_GAME_SVR, SUBCMD_SET_CAMP_GAMES), (req, head, store) -> {
            store.map("my_camp_games").add(userOf(req, head), req.getAsJsonArray("game_id_list"));
            return new JsonObject();
        });

        // GetMyFavorGameProtocol: {user_id, start_index, page_size} -> the games the user follows
        server.json(StubServer.cmd(CMD_FAVOR_GAME_SVR, SUBCMD_GET_FAVOR_GAMES), (req, head, store) ->
                gameList(games(store, userOf(req, head), "my_favor_games", "favor")));

        // AddMyFavorGameProtocol / DelMyFavorGameProtocol: {user_id, game_id_list}
        server.json(StubServer.cmd(CMD_FAVOR_GAME_SVR, SUBCMD_ADD_FAVOR_GAMES), (req, head, store) ->
                follow(store, userOf(req, head), req.getAsJsonArray("game_id_list"), true));
        server.json(StubServer.cmd(CMD_FAVOR_GAME_SVR, SUBCMD_DEL_FAVOR_GAMES), (req, head, store) ->
                follow(store, userOf(req, head), req.getAsJsonArray("game_id_list"), false));

        // GetRecommendGameProtocol: the hot games
        server.json(StubServer.cmd(CMD_FAVOR_GAME_SVR, SUBCMD_GET_RECOMMEND_GAMES), (req, head, store) -> {
            JsonArray hot = new JsonArray();
            for (JsonElement e : store.list("camp_games")) {
                if (e.getAsJsonObject().has("hot") && e.getAsJsonObject().get("hot").getAsInt() == 1) {
                    hot.add(e);
                }
            }
            return gameList(hot);
        });

        // QueryStoryDetailProtocol: {story_id} -> {story}
        server.json(StubServer.cmd(CMD_STORY_SVR, SUBCMD_GET_STORY_DETAIL), (req, head, store) -> {
            JsonObject story = store.find("stories", "content_id", str(req, "story_id"));
            JsonObject rsp = new JsonObject();
            if (story == null) {
                rsp.addProperty("result", 1);
                rsp.addProperty("err_msg", "no story " + str(req, "story_id"));
            } else {
                rsp.add("story", story.deepCopy());
            }
            return rsp;
        });

        // QueryStoryDetailBottomDataProto: the counts of a story and what this user did to it
        server.json(StubServer.cmd(CMD_STORY_SVR, SUBCMD_GET_STORY_BOTTOM_BAR_DATA), (req, head, store) -> {
            String storyId = str(req, "story_id");
            String user = userOf(req, head);
            JsonObject rsp = new JsonObject();
            rsp.addProperty("like_num", count(store, "story_likes", storyId));
            rsp.addProperty("like_stat", has(store, "story_likes", storyId, user) ? 1 : 0);
            rsp.addProperty("favorite_num", count(store, "story_favorites", storyId));
            rsp.addProperty("favorite_stat", has(store, "story_favorites", storyId, user) ? 1 : 0);
            rsp.addProperty("read_num", store.map("story_reads").has(storyId) ? store.map("story_reads").get(storyId).getAsInt() : 0);
            rsp.addProperty("comment_num", CommentCommands.children(store, storyId, "", false).size());
            JsonArray gameIds = gameIds(store.find("stories", "content_id", storyId));
            rsp.add("game_id_list", gameIds);
            rsp.addProperty("game_num", gameIds.size());
            rsp.add("game_list", gameInfos(store, gameIds));
            return rsp;
        });

        // QueryGameInfoProto: {game_id: [..]} -> those games of the store ("camp_games")
        server.json(StubServer.cmd(CMD_GAME_LIB_SVR, SUBCMD_GET_GAME_INFO), (req, head, store) -> {
            JsonObject rsp = new JsonObject();
            rsp.add("game_list", gameInfos(store, req.has("game_id") ? req.getAsJsonArray("game_id") : new JsonArray()));
            return rsp;
        });

        // QueryStoryRelateNews: {story_id} -> the other stories that name one of its games (game_id_list)
        server.json(StubServer.cmd(CMD_STORY_SVR, SUBCMD_GET_RELATED_STORIES), (req, head, store) -> {
            JsonArray games = gameIds(store.find("stories", "content_id", str(req, "story_id")));
            JsonArray related = new JsonArray();
            for (JsonElement e : store.list("stories")) {
                JsonObject story = e.getAsJsonObject();
                if (str(story, "content_id").equals(str(req, "story_id"))) {
                    continue;
                }
                for (JsonElement game : gameIds(story)) {
                    if (games.contains(game)) {
                        related.add(story.deepCopy());
                        break;
                    }
                }
            }
            JsonObject rsp = new JsonObject();
            rsp.add("story_list", related);
            return rsp;
        });

        // PariseStoryProto: like_op 0 praises, 1 takes the praise back -> like_num
        server.json(StubServer.cmd(CMD_STORY_SVR, SUBCMD_STORY_LIKE), (req, head, store) -> {
            String storyId = str(req, "story_id");
            String user = userOf(req, head);
            set(store, "story_likes", storyId, user, req.get("like_op").getAsInt() == 0);
            JsonObject rsp = new JsonObject();
            rsp.addProperty("like_num", count(store, "story_likes", storyId));
            rsp.addProperty("self_like_num", has(store, "story_likes", storyId, user) ? 1 : 0);
            return rsp;
        });

        // FavoritesStoryProto: favorite_op 0 adds, 1 removes -> favorite_num
        server.json(StubServer.cmd(CMD_STORY_SVR, SUBCMD_STORY_FAVORITES), (req, head, store) -> {
            String storyId = str(req, "story_id");
            set(store, "story_favorites", storyId, userOf(req, head), req.get("favorite_op").getAsInt() == 0);
            JsonObject rsp = new JsonObject();
            rsp.addProperty("favorite_num", count(store, "story_favorites", storyId));
            return rsp;
        });

        // ReadReportStoryProto: one more read of the story
        server.json(StubServer.cmd(CMD_STORY_SVR, SUBCMD_STORY_READ_REPORT), (req, head, store) -> {
            String storyId = str(req, "story_id");
            JsonObject reads = store.map("story_reads");
            reads.addProperty(storyId, (reads.has(storyId) ? reads.get(storyId).getAsInt() : 0) + 1);
            return new JsonObject();
        });
    }

    /** The ids of the games a story names (its game_id_list). */
    private static JsonArray gameIds(JsonObject story) {
        return story != null && story.has("game_id_list") ? story.getAsJsonArray("game_id_list") : new JsonArray();
    }

    /** The games of the ids as the detail lists them: logo, platforms and tags (empty when the seed has none). */
    private static JsonArray gameInfos(Store store, JsonArray ids) {
        JsonArray list = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject game = store.find("camp_games", "game_id", id.getAsString());
            if (game != null) {
                JsonObject info = game.deepCopy();
                info.addProperty("game_big_logo", str(game, "game_logo"));
                for (String key : new String[]{"plat_list", "tags_list"}) {
                    if (!info.has(key)) {
                        info.add(key, new JsonArray());
                    }
                }
                list.add(info);
            }
        }
        return list;
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String userOf(JsonObject req, JsonObject head) {
        String user = str(req, "user_id");
        return user.isEmpty() ? str(head, "user_id") : user;
    }

    /** The request's user, or its device for a guest (who sends no user id). */
    private static String userOrDevice(JsonObject req) {
        return str(req, "user_id").isEmpty() ? str(req, "dev_id") : str(req, "user_id");
    }

    private static final int PAGE = 10;

    /** A cover with check_stat 1 when the user signed it in the calendar. */
    private static JsonObject withCheck(JsonObject cover, Store store, String user) {
        JsonObject copy = cover.deepCopy();
        copy.addProperty("check_stat", has(store, "cover_checks", str(cover, "cover_id"), user) ? 1 : 0);
        return copy;
    }

    /** The feeds of an organisation: those carrying its org_id. */
    private static JsonArray orgFeeds(String orgId, Store store) {
        JsonArray feeds = new JsonArray();
        for (JsonElement e : store.list("story_feeds")) {
            if (str(e.getAsJsonObject(), "org_id").equals(orgId)) {
                feeds.add(e);
            }
        }
        return feeds;
    }

    /** An organisation with its feed count and first feeds (feed_list, topic_num). */
    private static JsonObject orgWithFeeds(JsonObject org, Store store) {
        JsonObject copy = org.deepCopy();
        JsonArray feeds = orgFeeds(str(org, "org_id"), store);
        JsonArray first = new JsonArray();
        for (int i = 0; i < feeds.size() && i < 3; i++) {
            first.add(feeds.get(i));
        }
        copy.add("feed_list", first);
        copy.addProperty("topic_num", feeds.size());
        return copy;
    }

    /** The user's games of a kind (saved ids in order), or the seed's games so marked for a user who saved none. */
    private static JsonArray games(Store store, String user, String table, String mark) {
        JsonArray list = new JsonArray();
        JsonObject saved = store.map(table);
        if (saved.has(user)) {
            for (JsonElement id : saved.getAsJsonArray(user)) {
                JsonObject game = store.find("camp_games", "game_id", id.getAsString());
                if (game != null) {
                    list.add(game);
                }
            }
            return list;
        }
        for (JsonElement e : store.list("camp_games")) {
            if (e.getAsJsonObject().has(mark) && e.getAsJsonObject().get(mark).getAsInt() == 1) {
                list.add(e);
            }
        }
        return list;
    }

    private static JsonObject follow(Store store, String user, JsonArray ids, boolean on) {
        JsonArray mine = games(store, user, "my_favor_games", "favor");
        JsonArray kept = new JsonArray();
        for (JsonElement game : mine) {
            if (on || !ids.contains(game.getAsJsonObject().get("game_id"))) {
                kept.add(game.getAsJsonObject().get("game_id"));
            }
        }
        if (on) {
            for (JsonElement id : ids) {
                if (!kept.contains(id)) {
                    kept.add(id);
                }
            }
        }
        store.map("my_favor_games").add(user, kept);
        return new JsonObject();
    }

    private static JsonObject gameList(JsonArray games) {
        JsonObject rsp = new JsonObject();
        rsp.add("game_list", games);
        rsp.addProperty("total_num", games.size());
        rsp.addProperty("next_idx", "");
        rsp.addProperty("is_finish", 1);
        return rsp;
    }

    /** A home tab as the app reads it (the seed's "mine" mark left out). */
    private static JsonObject tabOf(JsonObject seedTab) {
        JsonObject tab = seedTab.deepCopy();
        tab.remove("mine");
        return tab;
    }

    /** The user's tabs in the saved order, or the seed's own tabs for a user who saved none. */
    private static JsonArray myTabs(Store store, String user) {
        return myTabs(store, user, "main_tabs", "my_main_tabs", "tab_id", "order_num");
    }

    /** The ids of the list's entries, in order. */
    private static JsonArray ids(JsonArray entries, String idField) {
        JsonArray ids = new JsonArray();
        for (JsonElement e : entries) {
            ids.add(e.getAsJsonObject().get(idField));
        }
        return ids;
    }

    /** The user's entries of the table in the order saved in the map, or the seed's own ("mine" 1). */
    private static JsonArray myTabs(Store store, String user, String table, String savedMap, String idField, String orderField) {
        JsonArray mine = new JsonArray();
        JsonObject saved = store.map(savedMap);
        if (saved.has(user)) {
            for (JsonElement id : saved.getAsJsonArray(user)) {
                JsonObject tab = store.find(table, idField, id.getAsString());
                if (tab != null) {
                    JsonObject t = tabOf(tab);
                    t.addProperty(orderField, mine.size());
                    mine.add(t);
                }
            }
            return mine;
        }
        for (JsonElement e : store.list(table)) {
            if (e.getAsJsonObject().has("mine") && e.getAsJsonObject().get("mine").getAsInt() == 1) {
                mine.add(tabOf(e.getAsJsonObject()));
            }
        }
        return mine;
    }

    /** A feed with the praise count and this user's praise read from the store. */
    private static JsonObject withCounts(JsonObject feed, Store store, String user) {
        JsonObject copy = feed.deepCopy();
        String id = str(feed, "feed_id");
        copy.addProperty("like_num", count(store, "story_likes", id));
        copy.addProperty("like_stat", has(store, "story_likes", id, user) ? 1 : 0);
        return copy;
    }

    private static JsonArray users(Store store, String table, String storyId) {
        JsonObject map = store.map(table);
        if (!map.has(storyId)) {
            map.add(storyId, new JsonArray());
        }
        return map.getAsJsonArray(storyId);
    }

    private static int count(Store store, String table, String storyId) {
        return users(store, table, storyId).size();
    }

    private static boolean has(Store store, String table, String storyId, String user) {
        for (JsonElement e : users(store, table, storyId)) {
            if (e.getAsString().equals(user)) {
                return true;
            }
        }
        return false;
    }

    private static void set(Store store, String table, String storyId, String user, boolean on) {
        JsonArray list = users(store, table, storyId);
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getAsString().equals(user)) {
                list.remove(i);
            }
        }
        if (on) {
            list.add(user);
        }
    }
}
