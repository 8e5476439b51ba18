package com.tencent.wegamex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * The {@link StubServer}'s commands of the story detail pages: a topic's feed page by page,
 * the vote pages' like status and count per object and user, the media of a video or audio story,
 * the evaluation feeds, the camp's head games (the user's camp games, each with the
 * "camp_tabs"), the feeds of a game's camp tab and the reports that it has too few. Seed:
 * stubs/data/seed/story_detail.json ("topics": each topic with its "feed_ids", stories of
 * "story_feeds" in order; "media": the video or audio of a story by "feed_id", whose video files
 * the seed's "files" hold; "evaluations" and "evaluation_games": the evaluation feeds and the
 * games above them).
 * A user's likes are kept in the map "object_likes" (object id -> user ids).
 */
final class StoryDetailCommands implements StubServer.Commands {

    private static final int CMD_HOME_FEEDS_SVR = 0x6043;
    private static final int SUBCMD_GET_TOPIC_FEEDS = 9;
    private static final int SUBCMD_GET_CONTENT_DETAIL = 7;
    private static final int SUBCMD_GET_EVALUATION_FEEDS = 101;
    private static final int SUBCMD_GET_EVALUATION_GAMES = 103;
    private static final int CMD_CAMP_GAME_SVR = 0x6046;
    private static final int SUBCMD_GET_CAMP_HEAD_GAMES = 1;
    private static final int SUBCMD_NEWS_LESS_REPORT = 6;
    private static final int SUBCMD_GET_CAMP_FEEDS = 8;
    private static final int CMD_OBJECT_STATUS_SVR = 0x6042;
    private static final int SUBCMD_TOGGLE_STATUS = 1;
    private static final int SUBCMD_GET_STATUS_AND_NUM = 5;

    @Override
    public void register(StubServer server) {
        // QueryTopicalFeedsListProto: {feed_id, start_idx, page_size} -> {theme, next_idx} ("" at the end)
        server.json(StubServer.cmd(CMD_HOME_FEEDS_SVR, SUBCMD_GET_TOPIC_FEEDS), (req, head, store) -> {
            JsonObject topic = store.find("topics", "id", str(req, "feed_id"));
            JsonObject rsp = new JsonObject();
            if (topic == null) {
                rsp.addProperty("result", 1);
                rsp.addProperty("err_msg", "no topic " + str(req, "feed_id"));
                return rsp;
            }
            JsonArray feeds = new JsonArray();
            JsonArray articles = new JsonArray();
            for (JsonElement id : topic.getAsJsonArray("feed_ids")) {
                JsonObject feed = store.find("story_feeds", "feed_id", id.getAsString());
                if (feed != null) {
                    feeds.add(feed);
                    if (feed.has("article")) {
                        articles.add(feed.get("article"));
                    }
                }
            }
            int start = str(req, "start_idx").matches("\\d+") ? Integer.parseInt(str(req, "start_idx")) : 0;
            int size = req.has("page_size") ? req.get("page_size").getAsInt() : 10;
            JsonArray page = new JsonArray();
            for (int i = start; i < feeds.size() && i < start + size; i++) {
                page.add(feeds.get(i));
            }
            JsonObject theme = topic.deepCopy();
            theme.remove("feed_ids");
            theme.addProperty("article_count", feeds.size());
            theme.add("article_list", articles);
            theme.add("feed_list", page);
            rsp.add("theme", theme);
            rsp.addProperty("next_idx", start + page.size() < feeds.size() ? String.valueOf(start + page.size()) : "");
            return rsp;
        });

        // QueryMediaDetailProtocol: {feed_id, feed_type} -> {detail}: the story's video or audio
        server.json(StubServer.cmd(CMD_HOME_FEEDS_SVR, SUBCMD_GET_CONTENT_DETAIL), (req, head, store) -> {
            JsonObject media = store.find("media", "feed_id", str(req, "feed_id"));
            JsonObject rsp = new JsonObject();
            if (media == null) {
                rsp.addProperty("result", 1);
                rsp.addProperty("err_msg", "no media " + str(req, "feed_id"));
            } else {
                rsp.add("detail", media.deepCopy());
            }
            return rsp;
        });

        // EvaluationFeedsListProtocol: {start_idx, page_size} -> {game_evaluation_list, next_idx, is_finish}
        server.json(StubServer.cmd(CMD_HOME_FEEDS_SVR, SUBCMD_GET_EVALUATION_FEEDS), (req, head, store) ->
                page(req, store.list("evaluations"), "game_evaluation_list"));

        // EvaluationGameListProtocol: {start_idx, page_size} -> {game_list, next_idx, is_finish}
        server.json(StubServer.cmd(CMD_HOME_FEEDS_SVR, SUBCMD_GET_EVALUATION_GAMES), (req, head, store) ->
                page(req, store.list("evaluation_games"), "game_list"));

        // QueryCampHeadGameListProto: {user_id} -> {game_list}: the user's camp games (saved in
        // "my_camp_games", else the seed's games marked "camp"), each with the camp tabs, the first the default
        server.json(StubServer.cmd(CMD_CAMP_GAME_SVR, SUBCMD_GET_CAMP_HEAD_GAMES), (req, head, store) -> {
            JsonObject saved = store.map("my_camp_games");
            String user = userOf(req, head);
            JsonArray list = new JsonArray();
            for (JsonElement e : store.list("camp_games")) {
                JsonObject game = e.getAsJsonObject();
                if (saved.has(user) ? saved.getAsJsonArray(user).contains(game.get("game_id"))
                        : game.has("camp") && game.get("camp").getAsInt() == 1) {
                    game = game.deepCopy();
                    game.addProperty("is_default", list.size() == 0 ? 1 : 0);
                    game.add("tab_list", store.list("camp_tabs").deepCopy());
                    list.add(game);
                }
            }
            JsonObject rsp = new JsonObject();
            rsp.add("game_list", list);
            return rsp;
        });

        // QueryCompsiteFeedsListProto: {game_id, tab_id, start_idx, page_size} -> a page of the feeds
        // of the game's camp tab ("story_feeds" with that "game_id" and "camp_tab_id"), next_idx "" at the end
        server.json(StubServer.cmd(CMD_HOME_FEEDS_SVR, SUBCMD_GET_CAMP_FEEDS), (req, head, store) -> {
            JsonArray feeds = new JsonArray();
            for (JsonElement e : store.list("story_feeds")) {
                if (str(e.getAsJsonObject(), "game_id").equals(str(req, "game_id"))
                        && str(e.getAsJsonObject(), "camp_tab_id").equals(str(req, "tab_id"))) {
                    feeds.add(e);
                }
            }
            JsonObject rsp = page(req, feeds, "feed_list");
            if (rsp.get("is_finish").getAsInt() == 1) {
                rsp.addProperty("next_idx", "");
            }
            return rsp;
        });

        // QueryCampNewsLessReportProto: {game_id, tab_id} -> one more "too few feeds" report of the
        // game's camp tab, counted in the map "camp_news_less" ("game_id/tab_id")
        server.json(StubServer.cmd(CMD_CAMP_GAME_SVR, SUBCMD_NEWS_LESS_REPORT), (req, head, store) -> {
            String key = str(req, "game_id") + "/" + str(req, "tab_id");
            JsonObject reports = store.map("camp_news_less");
            reports.addProperty(key, (reports.has(key) ? reports.get(key).getAsInt() : 0) + 1);
            return new JsonObject();
        });

        // QueryObjectStatusAndNumProto: {obj_id_list, user_id} -> each object's like count and this user's status
        server.json(StubServer.cmd(CMD_OBJECT_STATUS_SVR, SUBCMD_GET_STATUS_AND_NUM), (req, head, store) -> {
            String user = userOf(req, head);
            JsonArray list = new JsonArray();
            for (JsonElement id : req.getAsJsonArray("obj_id_list")) {
                JsonArray users = store.map("object_likes").has(id.getAsString())
                        ? store.map("object_likes").getAsJsonArray(id.getAsString()) : new JsonArray();
                JsonObject data = new JsonObject();
                data.addProperty("obj_id", id.getAsString());
                data.addProperty("status", users.contains(new JsonPrimitive(user)) ? 1 : 0);
                data.addProperty("num", users.size());
                list.add(data);
            }
            JsonObject rsp = new JsonObject();
            rsp.add("obj_data_list", list);
            return rsp;
        });

        // ToggleObjectStatusProto: {obj_id, user_id, op_type} -> op_type 1 likes, 0 takes the like back
        server.json(StubServer.cmd(CMD_OBJECT_STATUS_SVR, SUBCMD_TOGGLE_STATUS), (req, head, store) -> {
            String id = str(req, "obj_id");
            JsonObject likes = store.map("object_likes");
            JsonArray users = likes.has(id) ? likes.getAsJsonArray(id) : new JsonArray();
            JsonPrimitive user = new JsonPrimitive(userOf(req, head));
            users.remove(user);
            if (req.get("op_type").getAsInt() == 1) {
                users.add(user);
            }
            likes.add(id, users);
            return new JsonObject();
        });
    }

    /** The page of the list from start_idx ("" the first), with the next index and is_finish. */
    private static JsonObject page(JsonObject req, JsonArray list, String name) {
        int start = str(req, "start_idx").matches("\\d+") ? Integer.parseInt(str(req, "start_idx")) : 0;
        int size = req.has("page_size") ? req.get("page_size").getAsInt() : 10;
        JsonArray page = new JsonArray();
        for (int i = start; i < list.size() && i < start + size; i++) {
            page.add(list.get(i).deepCopy());
        }
        JsonObject rsp = new JsonObject();
        rsp.add(name, page);
        rsp.addProperty("next_idx", String.valueOf(start + page.size()));
        rsp.addProperty("is_finish", start + page.size() >= list.size() ? 1 : 0);
        return rsp;
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String userOf(JsonObject req, JsonObject head) {
        String user = str(req, "user_id");
        return user.isEmpty() ? str(head, "user_id") : user;
    }
}
