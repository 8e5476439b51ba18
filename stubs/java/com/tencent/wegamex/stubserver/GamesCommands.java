package com.tencent.wegamex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The {@link StubServer}'s commands of the games and publishing part: the game library's topics of
 * a label, its game sheets, the label order and the platform preferences saved per user, a game's
 * codes (listed, checked by name, published) and the text of a game in a sheet. Seed:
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
    private static final int CMD_PUBLISH_SVR = 0x6030;
    private static final int SUBCMD_PUBLISH_CODE = 6;
    private static final int SUBCMD_CHECK_CODE_EXIST = 7;
    private static final int SUBCMD_GET_CODE_LIST = 9;
    private static final int CMD_GAMESHEET_SVR = 0x6032;
    private static final int SUBCMD_GAMESHEET_ADD_COMMENT = 0x1b;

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

        registerCodes(server);
    }

    private static void registerCodes(StubServer server) {
        // GetCodeListProtocol: {game_id} -> the game's codes, newest first
        server.json(StubServer.cmd(CMD_PUBLISH_SVR, SUBCMD_GET_CODE_LIST), (req, head, store) -> {
            String game = str(req, "game_id");
            JsonArray codes = new JsonArray();
            JsonArray all = store.list("game_codes");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject code = all.get(i).getAsJsonObject();
                if (str(code, "game_id").equals(game)) {
                    codes.add(code.deepCopy());
                }
            }
            JsonObject rsp = new JsonObject();
            rsp.add("code_list", codes);
            rsp.addProperty("is_finish", 1);
            return rsp;
        });

        // CheckCodeExistProtocol: {code_name, game_id} -> is_exist and the code's id
        server.json(StubServer.cmd(CMD_PUBLISH_SVR, SUBCMD_CHECK_CODE_EXIST), (req, head, store) -> {
            JsonObject code = findCode(store, str(req, "game_id"), str(req, "code_name"));
            JsonObject rsp = new JsonObject();
            rsp.addProperty("is_exist", code == null ? 0 : 1);
            if (code != null) {
                rsp.addProperty("code_id", str(code, "code_id"));
            }
            return rsp;
        });

        // PublishCodeProtocol: {code_name, code_desc, color_id, game_id} -> the new code's id
        server.json(StubServer.cmd(CMD_PUBLISH_SVR, SUBCMD_PUBLISH_CODE), (req, head, store) -> {
            JsonObject rsp = new JsonObject();
            if (findCode(store, str(req, "game_id"), str(req, "code_name")) != null) {
                rsp.addProperty("result", 1);
                rsp.addProperty("err_msg", "code exists");
                return rsp;
            }
            JsonObject code = new JsonObject();
            code.addProperty("code_id", String.valueOf(store.nextId("game_codes")));
            code.addProperty("code_name", str(req, "code_name"));
            code.addProperty("code_desc", str(req, "code_desc"));
            code.addProperty("color_id", req.has("color_id") ? req.get("color_id").getAsInt() : 0);
            code.addProperty("game_id", str(req, "game_id"));
            code.addProperty("user_id", userOf(req, head));
            store.list("game_codes").add(code);
            rsp.addProperty("code_id", str(code, "code_id"));
            return rsp;
        });

        // GameSheetAddCommentProtocol: {gamesheet: {user_id, gamesheet_id}, game_id, recommendation}
        // -> the game's text in the sheet
        server.json(StubServer.cmd(CMD_GAMESHEET_SVR, SUBCMD_GAMESHEET_ADD_COMMENT), (req, head, store) -> {
            JsonObject rsp = new JsonObject();
            String sheetId = str(req.getAsJsonObject("gamesheet"), "gamesheet_id");
            JsonObject sheet = store.find("game_sheets", "gamesheet_id", sheetId);
            if (sheet == null) {
                rsp.addProperty("result", 1);
                rsp.addProperty("err_msg", "no game sheet " + sheetId);
                return rsp;
            }
            JsonObject comments = sheet.has("comments") ? sheet.getAsJsonObject("comments") : new JsonObject();
            comments.addProperty(str(req, "game_id"), str(req, "recommendation"));
            sheet.add("comments", comments);
            return rsp;
        });
    }

    private static JsonObject findCode(Store store, String game, String name) {
        for (JsonElement e : store.list("game_codes")) {
            JsonObject code = e.getAsJsonObject();
            if (str(code, "game_id").equals(game) && str(code, "code_name").equals(name)) {
                return code;
            }
        }
        return null;
    }

    static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static String userOf(JsonObject req, JsonObject head) {
        String user = str(req, "user_id");
        return user.isEmpty() ? str(head, "user_id") : user;
    }
}
