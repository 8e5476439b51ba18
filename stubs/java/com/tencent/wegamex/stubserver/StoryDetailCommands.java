package com.tencent.wegamex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * The {@link StubServer}'s commands of the story part's detail side: a topic's feed page by page,
 * and the vote pages' like status and count per object and user. Seed: stubs/data/seed/story_detail.json
 * ("topics": each topic with its "feed_ids", stories of "story_feeds" in order). A user's likes are
 * kept in the map "object_likes" (object id -> user ids).
 */
final class StoryDetailCommands implements StubServer.Commands {

    private static final int CMD_HOME_FEEDS_SVR = 0x6043;
    private static final int SUBCMD_GET_TOPIC_FEEDS = 9;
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

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String userOf(JsonObject req, JsonObject head) {
        String user = str(req, "user_id");
        return user.isEmpty() ? str(head, "user_id") : user;
    }
}
