package com.tencent.wegamex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * The {@link StubServer}'s commands of the games and publishing part: the game library's topics of
 * a label, its game sheets, the label order and the platform preferences saved per user, the new games of a sale, a game's
 * codes (listed, checked by name, published), a sheet with its games and the text of a game in it,
 * the stories (pieces) published and the strategies. Seed: stubs/data/seed/games.json
 * ("game_topics": the topics, each with the "label_id" it belongs to and its "topic_type";
 * "game_sheets": the sheets; "library_games": their games; "game_codes", "game_pieces",
 * "strategies"; "game_platforms": the platforms to choose from; "new_game_sales": the shops of the
 * new-game sales with their games by month).
 */
final class GamesCommands implements StubServer.Commands {

    private static final int CMD_GAME_SVR = 0x6021;
    private static final int SUBCMD_GET_TOPIC_LIST_BY_LABEL = 0x52;
    private static final int SUBCMD_GET_GAMESHEET_LIST = 86;
    private static final int SUBCMD_SET_GAME_LIKE = 60;
    private static final int SUBCMD_GET_GAME_LIKE = 61;
    private static final int SUBCMD_SET_LABEL_SORT = 62;
    private static final int SUBCMD_GET_LABEL_SORT = 63;
    private static final int SUBCMD_GET_NEW_GAME_SALE = 0x55;
    private static final int CMD_PUBLISH_SVR = 0x6030;
    private static final int SUBCMD_PUBLISH_STORY = 4;
    private static final int SUBCMD_PUBLISH_CODE = 6;
    private static final int SUBCMD_CHECK_CODE_EXIST = 7;
    private static final int SUBCMD_GET_CODE_LIST = 9;
    private static final int SUBCMD_SET_PIECE_MOOD = 12;
    private static final int SUBCMD_GET_PIECE_DETAIL = 13;
    private static final int CMD_STRATEGY_SVR = 0x6041;
    private static final int SUBCMD_GET_STRATEGY_DETAIL = 2;
    private static final int SUBCMD_SET_STRATEGY_USEFUL = 8;
    private static final int CMD_GAMESHEET_SVR = 0x6032;
    private static final int SUBCMD_GET_GAMESHEET_DETAIL = 0x16;
    private static final int SUBCMD_GAMESHEET_COLLECT = 0x17;
    private static final int SUBCMD_GAMESHEET_FAVOR = 0x18;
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

        // GetPlatformPrefsProtocol / SetPlatformPrefsProtocol: the platforms of the user (of the
        // device for a guest), at first all of "game_platforms" unliked (like 1)
        server.json(StubServer.cmd(CMD_GAME_SVR, SUBCMD_SET_GAME_LIKE), (req, head, store) -> {
            store.map("game_platform_prefs").add(prefsOwner(req, head), req.deepCopy());
            return new JsonObject();
        });
        server.json(StubServer.cmd(CMD_GAME_SVR, SUBCMD_GET_GAME_LIKE), (req, head, store) -> {
            JsonObject saved = store.map("game_platform_prefs");
            String owner = prefsOwner(req, head);
            if (saved.has(owner)) {
                return saved.get(owner).getAsJsonObject().deepCopy();
            }
            JsonObject rsp = new JsonObject();
            rsp.add("like_list", store.list("game_platforms").deepCopy());
            return rsp;
        });

        // GetNewGameSaleProtocol: {sales_id} -> the shops of "new_game_sales", the asked one with
        // its games (from "library_games") by month
        server.json(StubServer.cmd(CMD_GAME_SVR, SUBCMD_GET_NEW_GAME_SALE), (req, head, store) -> {
            int salesId = req.get("sales_id").getAsInt();
            JsonArray shops = new JsonArray();
            for (JsonElement e : store.list("new_game_sales")) {
                JsonObject shop = e.getAsJsonObject().deepCopy();
                JsonArray months = new JsonArray();
                if (shop.get("sales_id").getAsInt() == salesId) {
                    for (JsonElement m : shop.getAsJsonArray("sales_date_list")) {
                        JsonObject month = m.getAsJsonObject();
                        JsonArray games = new JsonArray();
                        for (JsonElement id : month.getAsJsonArray("games")) {
                            JsonObject game = store.find("library_games", "game_id", id.getAsString());
                            if (game != null) {
                                games.add(game.deepCopy());
                            }
                        }
                        month.remove("games");
                        month.add("game_list", games);
                        months.add(month);
                    }
                }
                shop.add("sales_date_list", months);
                shops.add(shop);
            }
            JsonObject rsp = new JsonObject();
            rsp.addProperty("sales_id", salesId);
            rsp.add("sales_list", shops);
            rsp.addProperty("is_finish", 1);
            return rsp;
        });

        registerCodes(server);
        registerPieces(server);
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

        // GetGameSheetDetailProtocol: {user_id, gamesheet_id, start_index} -> the sheet with its games
        // (from "library_games") and the text each has in the sheet
        server.json(StubServer.cmd(CMD_GAMESHEET_SVR, SUBCMD_GET_GAMESHEET_DETAIL), (req, head, store) -> {
            JsonObject rsp = new JsonObject();
            String sheetId = str(req, "gamesheet_id");
            JsonObject sheet = store.find("game_sheets", "gamesheet_id", sheetId);
            if (sheet == null) {
                rsp.addProperty("result", 1);
                rsp.addProperty("err_msg", "no game sheet " + sheetId);
                return rsp;
            }
            JsonObject owner = sheet.getAsJsonObject("gamesheet_owner");
            JsonObject comments = sheet.has("comments") ? sheet.getAsJsonObject("comments") : new JsonObject();
            JsonArray games = new JsonArray();
            for (JsonElement id : sheet.getAsJsonArray("games")) {
                JsonObject game = store.find("library_games", "game_id", id.getAsString());
                if (game == null) {
                    continue;
                }
                JsonObject base = new JsonObject();
                base.addProperty("game_id", game.get("game_id").getAsInt());
                base.addProperty("game_name", str(game, "game_name"));
                base.addProperty("game_logo", str(game, "game_logo"));
                base.addProperty("game_type", game.get("game_type").getAsInt());
                base.add("tag_list", game.get("tags_list").deepCopy());
                base.add("plat_list", sheet.get("gamesheet_plat").deepCopy());
                JsonObject info = new JsonObject();
                info.add("game_base_info", base);
                info.addProperty("we_score", game.get("we_score").getAsFloat());
                info.addProperty("recommendation", str(comments, id.getAsString()));
                games.add(info);
            }
            // the counts of all users, the states of the one asking
            JsonArray likes = store.map("gamesheet_likes").has(sheetId) ? store.map("gamesheet_likes").getAsJsonArray(sheetId) : new JsonArray();
            JsonArray favorites = store.map("gamesheet_favorites").has(sheetId) ? store.map("gamesheet_favorites").getAsJsonArray(sheetId) : new JsonArray();
            JsonPrimitive me = new JsonPrimitive(str(head, "user_id"));
            JsonObject stat = new JsonObject();
            stat.addProperty("like_num", likes.size());
            stat.addProperty("like_stat", likes.contains(me) ? 1 : 0);
            stat.addProperty("favorite_num", favorites.size());
            stat.addProperty("favorite_stat", favorites.contains(me) ? 1 : 0);
            stat.addProperty("comment_num", 0);
            rsp.addProperty("user_id", str(owner, "gamesheet_owner_uid"));
            rsp.addProperty("user_name", str(owner, "gamesheet_owner_nick"));
            rsp.addProperty("gamesheet_id", sheet.get("gamesheet_id").getAsInt());
            rsp.addProperty("gamesheet_name", str(sheet, "gamesheet_name"));
            rsp.addProperty("game_total_num", games.size());
            rsp.addProperty("played_num", sheet.get("gamesheet_played").getAsInt());
            rsp.add("game_info", games);
            rsp.add("stat_bar", stat);
            rsp.addProperty("is_finish", 1);
            return rsp;
        });

        // GameSheetFavorProtocol / GameSheetCollectProtocol: {gamesheet: {user_id, gamesheet_id}, op_type}
        // -> the asking user likes (collects) the sheet, or no longer
        server.json(StubServer.cmd(CMD_GAMESHEET_SVR, SUBCMD_GAMESHEET_FAVOR), (req, head, store) ->
                markSheet(store, "gamesheet_likes", req, head));
        server.json(StubServer.cmd(CMD_GAMESHEET_SVR, SUBCMD_GAMESHEET_COLLECT), (req, head, store) ->
                markSheet(store, "gamesheet_favorites", req, head));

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

    private static void registerPieces(StubServer server) {
        // PublishStoryProtocol: a story (piece) of a game -> kept under a new topic_id, by its author
        server.json(StubServer.cmd(CMD_PUBLISH_SVR, SUBCMD_PUBLISH_STORY), (req, head, store) -> {
            JsonObject piece = req.deepCopy();
            String topicId = String.valueOf(store.nextId("game_pieces"));
            piece.addProperty("topic_id", topicId);
            piece.addProperty("user_id", userOf(req, head));
            piece.addProperty("create_time", System.currentTimeMillis() / 1000);
            store.list("game_pieces").add(piece);
            JsonObject rsp = new JsonObject();
            rsp.addProperty("topic_id", topicId);
            return rsp;
        });

        // GetNewspiecesDetailProtocol: {topic_id} -> the piece with its game, code and author
        server.json(StubServer.cmd(CMD_PUBLISH_SVR, SUBCMD_GET_PIECE_DETAIL), (req, head, store) -> {
            JsonObject piece = store.find("game_pieces", "topic_id", str(req, "topic_id"));
            JsonObject rsp = new JsonObject();
            if (piece == null) {
                rsp.addProperty("result", 202);
                rsp.addProperty("err_msg", "no piece " + str(req, "topic_id"));
                return rsp;
            }
            rsp = piece.deepCopy();
            JsonObject game = store.find("library_games", "game_id", str(piece, "game_id"));
            if (game != null) {
                rsp.addProperty("game_name", str(game, "game_name"));
            }
            JsonObject code = store.find("game_codes", "code_id", str(piece, "code_id"));
            if (code != null) {
                rsp.addProperty("code_name", str(code, "code_name"));
                rsp.addProperty("color_id", code.get("color_id").getAsInt());
            }
            JsonObject user = store.find("users", "user_id", str(piece, "user_id"));
            if (user != null) {
                rsp.addProperty("user_name", str(user, "unique_nick"));
            }
            JsonObject moods = piece.has("user_moods") ? piece.getAsJsonObject("user_moods") : new JsonObject();
            rsp.remove("user_moods");
            String me = userOf(req, head);
            rsp.addProperty("mood_selected_id", moods.has(me) ? moods.get(me).getAsInt() : 0);
            return rsp;
        });

        // SetNewspiecesMoodProtocol: {user_id, topic_id, mood_id} -> the user's mood of the piece
        // (once a mood), with the piece's counts
        server.json(StubServer.cmd(CMD_PUBLISH_SVR, SUBCMD_SET_PIECE_MOOD), (req, head, store) -> {
            JsonObject piece = store.find("game_pieces", "topic_id", str(req, "topic_id"));
            JsonObject rsp = new JsonObject();
            int mood = req.get("mood_id").getAsInt();
            JsonObject moods = piece == null ? null : piece.has("user_moods") ? piece.getAsJsonObject("user_moods") : new JsonObject();
            String me = userOf(req, head);
            if (piece == null || moods.has(me) && moods.get(me).getAsInt() == mood) {
                rsp.addProperty("result", 1);
                rsp.addProperty("err_msg", piece == null ? "no piece" : "mood set already");
                return rsp;
            }
            if (!piece.has("mood_list")) {
                piece.add("mood_list", new JsonArray());
            }
            JsonArray list = piece.getAsJsonArray("mood_list");
            if (moods.has(me)) {
                countMood(list, moods.get(me).getAsInt(), -1);
            }
            countMood(list, mood, 1);
            moods.addProperty(me, mood);
            piece.add("user_moods", moods);
            rsp.addProperty("mood_selected_id", mood);
            rsp.add("mood_list", list.deepCopy());
            return rsp;
        });

        // GetStrategyDetailProtocol: {topic_id, class_id} -> {data: {topic_info}}
        server.json(StubServer.cmd(CMD_STRATEGY_SVR, SUBCMD_GET_STRATEGY_DETAIL), (req, head, store) -> {
            JsonObject strategy = store.find("strategies", "topic_id", str(req, "topic_id"));
            JsonObject rsp = new JsonObject();
            if (strategy == null) {
                rsp.addProperty("result", 202);
                rsp.addProperty("err_msg", "no strategy " + str(req, "topic_id"));
                return rsp;
            }
            JsonObject topic = strategy.deepCopy();
            JsonObject votes = topic.has("user_votes") ? topic.getAsJsonObject("user_votes") : new JsonObject();
            topic.remove("user_votes");
            String me = str(head, "user_id");
            topic.addProperty("usefull_click_state", votes.has(me) ? votes.get(me).getAsInt() : 0);
            JsonObject data = new JsonObject();
            data.add("topic_info", topic);
            rsp.add("data", data);
            return rsp;
        });

        // SetStrategyUsefullProtocol: {topic_id, action_type: 2 useful, 1 useless} -> the user's one vote
        server.json(StubServer.cmd(CMD_STRATEGY_SVR, SUBCMD_SET_STRATEGY_USEFUL), (req, head, store) -> {
            JsonObject strategy = store.find("strategies", "topic_id", str(req, "topic_id"));
            JsonObject rsp = new JsonObject();
            JsonObject votes = strategy == null ? null : strategy.has("user_votes") ? strategy.getAsJsonObject("user_votes") : new JsonObject();
            String me = str(head, "user_id");
            if (strategy == null || votes.has(me)) {
                rsp.addProperty("result", 200);
                rsp.addProperty("err_msg", strategy == null ? "no strategy" : "voted already");
                return rsp;
            }
            int vote = req.get("action_type").getAsInt();
            String count = vote == 2 ? "usefull_count" : "useless_count";
            strategy.addProperty(count, strategy.get(count).getAsInt() + 1);
            votes.addProperty(me, vote);
            strategy.add("user_votes", votes);
            return rsp;
        });
    }

    private static void countMood(JsonArray list, int mood, int add) {
        for (JsonElement e : list) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("mood_id").getAsInt() == mood) {
                m.addProperty("user_num", m.get("user_num").getAsInt() + add);
                return;
            }
        }
        JsonObject m = new JsonObject();
        m.addProperty("mood_id", mood);
        m.addProperty("user_num", add);
        list.add(m);
    }

    private static JsonObject markSheet(Store store, String table, JsonObject req, JsonObject head) {
        String sheetId = str(req.getAsJsonObject("gamesheet"), "gamesheet_id");
        JsonObject marks = store.map(table);
        JsonArray users = marks.has(sheetId) ? marks.getAsJsonArray(sheetId) : new JsonArray();
        JsonPrimitive me = new JsonPrimitive(str(head, "user_id"));
        users.remove(me);
        if (req.get("op_type").getAsInt() == 1) {
            users.add(me);
        }
        marks.add(sheetId, users);
        return new JsonObject();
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

    private static String prefsOwner(JsonObject req, JsonObject head) {
        String user = userOf(req, head);
        return user.isEmpty() ? "dev:" + str(req, "dev_id") : user;
    }

    static String userOf(JsonObject req, JsonObject head) {
        String user = str(req, "user_id");
        return user.isEmpty() ? str(head, "user_id") : user;
    }
}
