package com.tencent.wegamex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The {@link StubServer}'s commands of the games and publishing part: the game library's topics of
 * a label, its game sheets, the label order and the platform preferences saved per user. Seed:
 * stubs/data/seed/games.json ("game_topics": the topics, each with the "label_id" it belongs to and
 * its "topic_type"; "game_sheets": the sheets).
 */
final class GamesCommands implements StubServer.Commands {

    private static final int CMD_GAME_SVR = 0x6021;
    private static final int SUBCMD_GET_TOPIC_LIST_BY_LABEL = 0x52;
    private static final int SUBCMD_GET_GAMESHEET_LIST = 86;
    private static final int SUBCMD_SET_GAME_LIKE = 60;
    private static final int SUBCMD_GET_GAME_LIKE = 61;
    private static final int SUBCMD_SET_LABEL_SORT = 62;
    private static final int SUBCMD_GET_LABEL_SORT = 63;

    @Override
    public void register(StubServer server) {
        // GetTopicListByLabelProtocol: {label_id} -> the label's topics grouped by topic_type
        server.json(StubServer.cmd(CMD_GAME_SVR, SUBCMD_GET_TOPIC_LIST_BY_LABEL), (req, head, store) -> {
            String label = str(req, "label_id");
            JsonArray groups = new JsonArray();
            for (JsonElement e : store.list("game_topics")) {
                JsonObject topic = e.getAsJsonObject();
                if (!str(topic, "label_id").equals(label)) {
                    continue;
                }
                JsonObject group = new JsonObject();
                group.addProperty("topic_type", topic.get("topic_type").getAsInt());
                JsonArray subs = new JsonArray();
                JsonObject sub = topic.deepCopy();
                sub.remove("label_id");
                subs.add(sub);
                group.add("sub_topic_list", subs);
                groups.add(group);
            }
            JsonObject rsp = new JsonObject();
            rsp.addProperty("label_id", label);
            rsp.add("topic_list", groups);
            rsp.addProperty("is_finish", 1);
            return rsp;
        });

        // GetGameSheetListProtocol: the game sheets shown in the tab's sheet topic
        server.json(StubServer.cmd(CMD_GAME_SVR, SUBCMD_GET_GAMESHEET_LIST), (req, head, store) -> {
            JsonArray sheets = store.list("game_sheets").deepCopy();
            JsonObject rsp = new JsonObject();
            rsp.addProperty("topic_type", 10);
            rsp.addProperty("gamesheet_nums", sheets.size());
            rsp.add("gamesheet_list", sheets);
            rsp.addProperty("topic_intent", "wgxpage://game_sheet_hotlist");
            rsp.addProperty("is_finish", 1);
            return rsp;
        });

        // GetGameTabLabelsProtocol / SetGameTabLabelsProtocol: the user's label order
        server.json(StubServer.cmd(CMD_GAME_SVR, SUBCMD_SET_LABEL_SORT), (req, head, store) -> {
            store.map("game_label_sort").add(userOf(req, head), req.deepCopy());
            return new JsonObject();
        });
        server.json(StubServer.cmd(CMD_GAME_SVR, SUBCMD_GET_LABEL_SORT), (req, head, store) -> {
            JsonObject saved = store.map("game_label_sort");
            String user = userOf(req, head);
            return saved.has(user) ? saved.get(user).getAsJsonObject().deepCopy() : new JsonObject();
        });

        // GetPlatformPrefsProtocol / SetPlatformPrefsProtocol: the user's platforms
        server.json(StubServer.cmd(CMD_GAME_SVR, SUBCMD_SET_GAME_LIKE), (req, head, store) -> {
            store.map("game_platform_prefs").add(userOf(req, head), req.deepCopy());
            return new JsonObject();
        });
        server.json(StubServer.cmd(CMD_GAME_SVR, SUBCMD_GET_GAME_LIKE), (req, head, store) -> {
            JsonObject saved = store.map("game_platform_prefs");
            String user = userOf(req, head);
            return saved.has(user) ? saved.get(user).getAsJsonObject().deepCopy() : new JsonObject();
        });
    }

    static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static String userOf(JsonObject req, JsonObject head) {
        String user = str(req, "user_id");
        return user.isEmpty() ? str(head, "user_id") : user;
    }
}
