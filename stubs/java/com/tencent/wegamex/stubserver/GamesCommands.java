/*
 * Fills the stub server with handlers for the game library, game sheet, code, story and strategy
 * requests. register and its four helpers attach lambdas to StubServer under keys that
 * StubServer.cmd builds from a command and a subcommand: json for JSON bodies, and pb for the one
 * protobuf body. Each lambda gets the request body, the request head and the shared Store. It
 * reads and changes the store's named lists and maps, and returns the reply, deep-copying stored
 * objects that it changes before sending them. The user who asks comes from the body's user_id or,
 * through userOf and prefsOwner, from the head when the body has none. ownSheet, ownStrategy and
 * the like, favourite, block and vote handlers read the head's user_id only. The misses the
 * handlers check for (no such record, not the owner, a duplicate, a repeated vote) come back as a
 * body with result and err_msg, not as an exception.
 */
package com.tencent.wegamex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.tencent.wegame.gamecode.detail.proto.ReportUserInfoReq;
import com.tencent.wegame.gamecode.detail.proto.ReportUserInfoRsp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The {@link StubServer}'s commands of the games and publishing pages: the game library's topics of
 * a label, its game sheets, the label order and the platform preferences saved per user, the new games of a sale, a game's
 * codes (listed, checked by name, published), a sheet with its games and the text of a game in it,
 * the stories (pieces) published and the strategies. Seed: stubs/data/seed/games.json
 * ("game_topics": the topics, each with the "label_id" it belongs to and its "topic_type";
 * "game_sheets": the sheets; "library_games": their games; "game_codes", "game_pieces",
 * "strategies"; "game_platforms": the platforms to choose from; "new_game_sales": the shops of the
 * new-game sales with their games by month; a discount topic's "tabs_list", each tab with the
 * "game_ids" of its games; "game_data_tabs" and "game_data_info": the ranking tabs of the new-game
 * data; a content manager's "is_content_manager" 1 in login.json's "users"). The app's writes land
 * in "user_actions", "user_reports", "black_users" and "new_game_reminds" besides the tables above.
 */
final class GamesCommands implements StubServer.Commands {

    /**
     * Each handler is keyed by a command paired with a subcommand, and the subcommand values
     * repeat across commands: 1 appears under the game data, strategy and strategy search
     * commands, and 0x1e under the user center and game sheet commands. A subcommand therefore
     * means nothing without the command it is passed with to StubServer.cmd.
     */
    private static final int CMD_GAME_SVR = 0x6021;
    private static final int SUBCMD_GET_TOPIC_LIST_BY_LABEL = 0x52;
    private static final int SUBCMD_GET_GAMESHEET_LIST = 86;
    private static final int SUBCMD_SET_GAME_LIKE = 60;
    private static final int SUBCMD_GET_GAME_LIKE = 61;
    private static final int SUBCMD_SET_LABEL_SORT = 62;
    private static final int SUBCMD_GET_LABEL_SORT = 63;
    private static final int SUBCMD_GET_NEW_GAME_SALE = 0x55;
    private static final int SUBCMD_GET_DISCOUNT_SALES_SHOP = 0x5c;
    private static final int SUBCMD_SET_NEW_GAME_REMIND = 0x54;
    private static final int CMD_GAME_DATA_SVR = 0x7000;
    private static final int SUBCMD_GET_GAME_DATA = 1;
    private static final int CMD_USER_CENTER = 0x6022;
    private static final int SUBCMD_REPORT_USER_ACTION = 0x1e;
    private static final int SUBCMD_BLACK_USER = 0x2e;
    private static final int SUBCMD_STRATEGY_MANAGER = 0x1f;
    private static final int CMD_REPORT_SVR = 0x3323;
    private static final int SUBCMD_REPORT_USER = 0x61;
    private static final int CMD_FEEDS_SVR = 0x6043;
    private static final int SUBCMD_PIECE_TO_FEEDS = 0x76;
    private static final int CMD_PUBLISH_SVR = 0x6030;
    private static final int SUBCMD_PUBLISH_STORY = 4;
    private static final int SUBCMD_PUBLISH_CODE = 6;
    private static final int SUBCMD_CHECK_CODE_EXIST = 7;
    private static final int SUBCMD_GET_CODE_LIST = 9;
    private static final int SUBCMD_SET_PIECE_MOOD = 12;
    private static final int SUBCMD_GET_PIECE_DETAIL = 13;
    private static final int SUBCMD_DEL_PIECE = 15;
    private static final int SUBCMD_UPDATE_PIECE = 18;
    private static final int SUBCMD_SET_PIECE_GOOD = 0x44;
    private static final int CMD_STRATEGY_SVR = 0x6041;
    private static final int SUBCMD_GET_STRATEGY_DETAIL = 2;
    private static final int SUBCMD_SET_STRATEGY_USEFUL = 8;
    private static final int SUBCMD_ADD_STRATEGY = 1;
    private static final int SUBCMD_DEL_STRATEGY = 3;
    private static final int SUBCMD_SET_STRATEGY_BEST = 4;
    private static final int SUBCMD_SET_STRATEGY_FAVORITE = 6;
    private static final int SUBCMD_SET_STRATEGY_PAGE = 19;
    private static final int SUBCMD_GET_STRATEGY_PAGE = 20;
    private static final int CMD_STRATEGY_SEARCH_SVR = 0x6039;
    private static final int SUBCMD_SEARCH_STRATEGY = 1;
    private static final int CMD_GAMESHEET_SVR = 0x6032;
    private static final int SUBCMD_GET_GAMESHEET_DETAIL = 0x16;
    private static final int SUBCMD_GAMESHEET_COLLECT = 0x17;
    private static final int SUBCMD_GAMESHEET_FAVOR = 0x18;
    private static final int SUBCMD_GAMESHEET_ADD_COMMENT = 0x1b;
    private static final int SUBCMD_GAMESHEET_DELETE_GAME = 6;
    private static final int SUBCMD_GAMESHEET_DELETE = 9;
    private static final int SUBCMD_GAMESHEET_SET_TOP_GAME = 0x1e;
    /** The sheets of a page of the sheet list. */
    private static final int SHEET_PAGE = 10;

    /**
     * Registers the handlers written inline here, then the four helper groups. The helpers split
     * the handlers only for grouping: registerCodes also adds the sheet detail, like, collect and
     * text handlers, and registerPieces also adds the user action, report, block, feeds, strategy
     * detail and vote handlers.
     */
    @Override
    public void register(StubServer server) {
        // GetTopicListByLabelProtocol: {label_id} -> the label's topics grouped by topic_type
        server.json(StubServer.cmd(CMD_GAME_SVR, SUBCMD_GET_TOPIC_LIST_BY_LABEL), (req, head, store) -> {
            // str gives "" for a missing label_id, so such a request matches only topics whose own
            // label_id is missing, null or empty.
            String label = str(req, "label_id");
            JsonArray groups = new JsonArray();
            for (JsonElement e : store.list("game_topics")) {
                JsonObject topic = e.getAsJsonObject();
                if (!str(topic, "label_id").equals(label)) {
                    continue;
                }
                // Each matching topic gets its own group, holding a sub_topic_list of just that
                // topic. Two topics with the same topic_type therefore come back as two groups,
                // not as one group with both.
                JsonObject group = new JsonObject();
                // topic_type is required on every topic of the label: when it is absent, get
                // returns null and getAsInt throws.
                group.addProperty("topic_type", topic.get("topic_type").getAsInt());
                JsonArray subs = new JsonArray();
                // The copy is edited, not the stored topic. Removing label_id and adding game_list
                // and gamesheet_nums must not change what later requests read from "game_topics".
                JsonObject sub = topic.deepCopy();
                sub.remove("label_id");
                if (sub.has("tabs_list")) {
                    // a discount topic: its tabs, with the games of the first
                    JsonArray games = new JsonArray();
                    // Only the first tab's game_ids are resolved; the other tabs go out with their
                    // ids alone. An empty tabs_list makes get(0) throw.
                    addLibraryGames(store, sub.getAsJsonArray("tabs_list").get(0).getAsJsonObject().getAsJsonArray("game_ids"), games);
                    sub.add("game_list", games);
                }
                if (topic.get("topic_type").getAsInt() == 10) {
                    // the sheet topic: the count of the label's sheets, as the sheet list's gamesheet_nums
                    sub.addProperty("gamesheet_nums", labelSheets(store, label).size());
                }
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

        // GetGameSheetListProtocol / GetGameSheetHotListProtocol: {label_id, start_idx, is_rand} ->
        // the sheets of the label ("label_ids"), SHEET_PAGE of them from start_idx, in random order
        // for is_rand 1
        server.json(StubServer.cmd(CMD_GAME_SVR, SUBCMD_GET_GAMESHEET_LIST), (req, head, store) -> {
            // The copies gain gamesheet_games, the length of their games array. Each stored sheet
            // needs that array, or size() throws.
            List<JsonElement> sheets = new ArrayList<>();
            for (JsonObject e : labelSheets(store, str(req, "label_id"))) {
                JsonObject sheet = e.deepCopy();
                sheet.addProperty("gamesheet_games", sheet.getAsJsonArray("games").size());
                sheets.add(sheet);
            }
            // The shuffle runs on every request before paging. Successive pages of a random list
            // come from different orders and can repeat or skip sheets.
            if (req.has("is_rand") && req.get("is_rand").getAsInt() == 1) {
                Collections.shuffle(sheets);
            }
            // A missing or empty start_idx starts at 0. A value that is not an integer makes
            // parseInt throw.
            int start = str(req, "start_idx").isEmpty() ? 0 : Integer.parseInt(str(req, "start_idx"));
            // Example with 23 sheets: start 20 gives end min(30, 23) = 23, a page of 3, next_idx
            // "23" and is_finish 1. Start 30 also gives end 23, and min(start, end) makes the
            // sublist 23..23 empty instead of throwing. A negative start still throws in subList.
            int end = Math.min(start + SHEET_PAGE, sheets.size());
            JsonArray page = new JsonArray();
            for (JsonElement sheet : sheets.subList(Math.min(start, end), end)) {
                page.add(sheet);
            }
            JsonObject rsp = new JsonObject();
            rsp.addProperty("topic_type", 10);
            rsp.addProperty("gamesheet_nums", sheets.size());
            rsp.add("gamesheet_list", page);
            rsp.addProperty("topic_intent", "wgxpage://game_sheet_hotlist?label_id=" + str(req, "label_id"));
            // is_finish stays 0 while sheets remain past end; the client asks again with next_idx
            // as its start_idx.
            rsp.addProperty("is_finish", end < sheets.size() ? 0 : 1);
            rsp.addProperty("next_idx", String.valueOf(end));
            return rsp;
        });

        // GetGameTabLabelsProtocol / SetGameTabLabelsProtocol: the user's label order
        server.json(StubServer.cmd(CMD_GAME_SVR, SUBCMD_SET_LABEL_SORT), (req, head, store) -> {
            // The whole request body is saved under the user and replaces any earlier one. The get
            // handler echoes it back, so the reply carries whatever fields the set request sent.
            store.map("game_label_sort").add(userOf(req, head), req.deepCopy());
            return new JsonObject();
        });
        server.json(StubServer.cmd(CMD_GAME_SVR, SUBCMD_GET_LABEL_SORT), (req, head, store) -> {
            JsonObject saved = store.map("game_label_sort");
            // userOf prefers the body's user_id and falls back to the head's, so a get without
            // user_id in the body finds what a set with the head's id stored.
            String user = userOf(req, head);
            return saved.has(user) ? saved.get(user).getAsJsonObject().deepCopy() : new JsonObject();
        });

        // GetPlatformPrefsProtocol / SetPlatformPrefsProtocol: the platforms of the user (of the
        // device for a guest), at first all of "game_platforms" unliked (like 1)
        server.json(StubServer.cmd(CMD_GAME_SVR, SUBCMD_SET_GAME_LIKE), (req, head, store) -> {
            // prefsOwner keys guests as "dev:" plus dev_id. Guests that send no dev_id all share
            // the key "dev:".
            store.map("game_platform_prefs").add(prefsOwner(req, head), req.deepCopy());
            return new JsonObject();
        });
        server.json(StubServer.cmd(CMD_GAME_SVR, SUBCMD_GET_GAME_LIKE), (req, head, store) -> {
            JsonObject saved = store.map("game_platform_prefs");
            String owner = prefsOwner(req, head);
            // A saved choice is returned as it was sent. Until then the reply is the seeded
            // "game_platforms" list, copied and unchanged.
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
            // sales_id is required: a request without it throws here.
            int salesId = req.get("sales_id").getAsInt();
            JsonArray shops = new JsonArray();
            for (JsonElement e : store.list("new_game_sales")) {
                // Every shop is copied and listed, but only the asked shop's months are rebuilt.
                // Every other shop goes out with an empty sales_date_list, because months starts
                // empty and is only filled inside the match.
                JsonObject shop = e.getAsJsonObject().deepCopy();
                JsonArray months = new JsonArray();
                if (shop.get("sales_id").getAsInt() == salesId) {
                    for (JsonElement m : shop.getAsJsonArray("sales_date_list")) {
                        // month belongs to the copied shop, so removing its games and adding
                        // game_list leaves "new_game_sales" as seeded.
                        JsonObject month = m.getAsJsonObject();
                        JsonArray games = new JsonArray();
                        // The month's game ids are resolved through "library_games". An id not
                        // there is dropped from game_list.
                        addLibraryGames(store, month.getAsJsonArray("games"), games);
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

        // GetDiscountSalesShopProtocol: {tab_id, sub_tab_id} -> the tabs ("tabs_list") of the discount
        // topic that has the chosen tab, and that tab's games (its "game_ids", from "library_games")
        server.json(StubServer.cmd(CMD_GAME_SVR, SUBCMD_GET_DISCOUNT_SALES_SHOP), (req, head, store) -> {
            // The topics are searched in store order, and the first tab whose filter_id and
            // sub_filter equal tab_id and sub_tab_id as strings wins. A topic without tabs_list is
            // walked as an empty array.
            for (JsonElement e : store.list("game_topics")) {
                JsonArray tabs = e.getAsJsonObject().getAsJsonArray("tabs_list");
                for (JsonElement tab : tabs == null ? new JsonArray() : tabs) {
                    // Both values go through str, so a request without sub_tab_id matches a tab
                    // whose sub_filter is missing, null or empty.
                    if (str(tab.getAsJsonObject(), "filter_id").equals(str(req, "tab_id"))
                            && str(tab.getAsJsonObject(), "sub_filter").equals(str(req, "sub_tab_id"))) {
                        JsonArray games = new JsonArray();
                        addLibraryGames(store, tab.getAsJsonObject().getAsJsonArray("game_ids"), games);
                        JsonObject rsp = new JsonObject();
                        // The reply lists all tabs of the topic that holds the match, copied, with
                        // only the matched tab's games.
                        rsp.add("tabs_list", tabs.deepCopy());
                        rsp.add("game_list", games);
                        rsp.addProperty("is_finish", 1);
                        return rsp;
                    }
                }
            }
            return error(1, "no discount tab " + str(req, "tab_id") + "/" + str(req, "sub_tab_id"));
        });

        // SetNewGameRemindProtocol: {game_id, user_id, dev_id} -> the user (the device for a guest)
        // is reminded of the game once, counted in the game's remind_num
        server.json(StubServer.cmd(CMD_GAME_SVR, SUBCMD_SET_NEW_GAME_REMIND), (req, head, store) -> {
            JsonObject reminds = store.map("new_game_reminds");
            String owner = prefsOwner(req, head);
            // The owner's list of games, or a new one. A new list reaches the map only through the
            // add below, so nothing is stored when the game is unknown or already listed.
            JsonArray games = reminds.has(owner) ? reminds.getAsJsonArray(owner) : new JsonArray();
            JsonObject game = store.find("library_games", "game_id", str(req, "game_id"));
            // contains uses JsonPrimitive equality, so the id "12" as a string and 12 as a number
            // count as different entries. Sending both forms would remind, and count, the same
            // game twice. An unknown game still gets an empty, successful reply.
            if (game != null && !games.contains(req.get("game_id"))) {
                games.add(req.get("game_id"));
                reminds.add(owner, games);
                // remind_num starts from 0 when the stored game has none. Example: a game with
                // remind_num 4 and a new owner goes to 5.
                game.addProperty("remind_num", (game.has("remind_num") ? game.get("remind_num").getAsLong() : 0) + 1);
            }
            return new JsonObject();
        });

        // GetNewGameDataTabProtocol ({method: "psnpkactivitylist"}) -> the ranking tabs of
        // "game_data_tabs" with "game_data_info"; GetNewGameDataProtocol ({method:
        // "psnpkactivitydetails", tab_id}) -> that tab's ranking
        server.json(StubServer.cmd(CMD_GAME_DATA_SVR, SUBCMD_GET_GAME_DATA), (req, head, store) -> {
            JsonObject data = new JsonObject();
            // Any other method, a missing one included, is taken as a request for one tab's
            // ranking.
            if ("psnpkactivitylist".equals(str(req, "method"))) {
                JsonArray tabs = new JsonArray();
                for (JsonElement e : store.list("game_data_tabs")) {
                    JsonObject tab = new JsonObject();
                    // Only tabId and tabName go into the tab list; the rest of each tab is sent by
                    // the detail request alone.
                    tab.add("tabId", e.getAsJsonObject().get("tabId"));
                    tab.add("tabName", e.getAsJsonObject().get("tabName"));
                    tabs.add(tab);
                }
                data.add("info", store.map("game_data_info").deepCopy());
                data.add("data", tabs);
            } else {
                JsonObject tab = store.find("game_data_tabs", "tabId", str(req, "tab_id"));
                // The error fields sit at the top of the reply, beside no data object, the same
                // shape error() builds.
                if (tab == null) {
                    JsonObject rsp = new JsonObject();
                    rsp.addProperty("result", 1);
                    rsp.addProperty("err_msg", "no tab " + str(req, "tab_id"));
                    return rsp;
                }
                // The detail is the whole stored tab, copied, with every field it has beyond tabId
                // and tabName.
                data.add("data", tab.deepCopy());
            }
            JsonObject rsp = new JsonObject();
            rsp.add("data", data);
            return rsp;
        });

        registerCodes(server);
        registerSheets(server);
        registerPieces(server);
        registerStrategies(server);
    }

    private static void registerCodes(StubServer server) {
        // GetCodeListProtocol: {game_id} -> the game's codes, newest first
        server.json(StubServer.cmd(CMD_PUBLISH_SVR, SUBCMD_GET_CODE_LIST), (req, head, store) -> {
            String game = str(req, "game_id");
            JsonArray codes = new JsonArray();
            JsonArray all = store.list("game_codes");
            // The walk runs from the end of the list. PublishCode appends, so the codes come
            // newest first.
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
            // findCode needs the same game_id and the exact, case-sensitive code_name. The same
            // name under another game is not found.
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
            // A name already used for the game is refused with result 1, so a game's code names
            // stay unique as long as codes are added only here.
            if (findCode(store, str(req, "game_id"), str(req, "code_name")) != null) {
                rsp.addProperty("result", 1);
                rsp.addProperty("err_msg", "code exists");
                return rsp;
            }
            JsonObject code = new JsonObject();
            // The id is stored as a string, from store.nextId over the code_id field of
            // "game_codes".
            code.addProperty("code_id", String.valueOf(store.nextId("game_codes", "code_id")));
            code.addProperty("code_name", str(req, "code_name"));
            code.addProperty("code_desc", str(req, "code_desc"));
            // color_id is 0 when the request has none. The piece detail handler later reads it
            // back with getAsInt.
            code.addProperty("color_id", req.has("color_id") ? req.get("color_id").getAsInt() : 0);
            code.addProperty("game_id", str(req, "game_id"));
            // The author is the body's user_id, or the head's when the body has none.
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
            // comments maps a game id to the text the sheet gives that game.
            JsonObject comments = sheet.has("comments") ? sheet.getAsJsonObject("comments") : new JsonObject();
            JsonArray games = new JsonArray();
            // Ids without a "library_games" entry are skipped, so game_total_num counts only the
            // games that were found. Each found game needs game_type, tags_list and we_score, or
            // the reads below throw.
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
                // plat_list comes from the sheet's gamesheet_plat, so every game in the sheet
                // shows the same platforms.
                base.add("plat_list", sheet.get("gamesheet_plat").deepCopy());
                JsonObject info = new JsonObject();
                info.add("game_base_info", base);
                info.addProperty("we_score", game.get("we_score").getAsFloat());
                // A game with no text in the sheet gets an empty recommendation.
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
            // the sheet's comments are the comment store's, under "<gamesheet_id>_<owner>"
            String topic = sheetId + "_" + str(owner, "gamesheet_owner_uid");
            stat.addProperty("comment_num", CommentCommands.children(store, topic, "", false).size());
            rsp.addProperty("user_id", str(owner, "gamesheet_owner_uid"));
            rsp.addProperty("user_name", str(owner, "gamesheet_owner_nick"));
            // gamesheet_id and gamesheet_played are read as ints, so a stored value that is not
            // numeric throws here.
            rsp.addProperty("gamesheet_id", sheet.get("gamesheet_id").getAsInt());
            rsp.addProperty("gamesheet_name", str(sheet, "gamesheet_name"));
            rsp.addProperty("share_url", str(sheet, "share_url"));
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
            // The sheet id is nested in the gamesheet object. str gives "" when that object is
            // absent, and no sheet is then found.
            String sheetId = str(req.getAsJsonObject("gamesheet"), "gamesheet_id");
            JsonObject sheet = store.find("game_sheets", "gamesheet_id", sheetId);
            if (sheet == null) {
                rsp.addProperty("result", 1);
                rsp.addProperty("err_msg", "no game sheet " + sheetId);
                return rsp;
            }
            // A new comments object reaches the sheet only through the add below. The text for a
            // game replaces any earlier one. Text for a game outside the sheet's games is kept but
            // never shown, because the detail handler reads texts only for the sheet's games.
            JsonObject comments = sheet.has("comments") ? sheet.getAsJsonObject("comments") : new JsonObject();
            comments.addProperty(str(req, "game_id"), str(req, "recommendation"));
            sheet.add("comments", comments);
            return rsp;
        });
    }

    private static void registerSheets(StubServer server) {
        // GameSheetDeleteProtocol: {user_id, gamesheet_id} -> the owner's sheet is gone
        server.json(StubServer.cmd(CMD_GAMESHEET_SVR, SUBCMD_GAMESHEET_DELETE), (req, head, store) -> {
            // ownSheet returns the sheet only when the head's user_id owns it, so another user's
            // sheet answers with the error.
            JsonObject sheet = ownSheet(store, req, head);
            if (sheet == null) {
                return error(1, "no game sheet of the user " + str(req, "gamesheet_id"));
            }
            // The sheet leaves "game_sheets". Its entries in "gamesheet_likes" and
            // "gamesheet_favorites" stay where they are.
            store.list("game_sheets").remove(sheet);
            return new JsonObject();
        });

        // GameSheetDeleteGameProtocol: {user_id, gamesheet_id, game_id} -> the game leaves the
        // owner's sheet, with its text there
        server.json(StubServer.cmd(CMD_GAMESHEET_SVR, SUBCMD_GAMESHEET_DELETE_GAME), (req, head, store) -> {
            JsonObject sheet = ownSheet(store, req, head);
            // The game is matched as a string primitive. An id stored in "games" as a JSON number
            // does not equal it, and the call answers with the error.
            if (sheet == null || !sheet.getAsJsonArray("games").remove(new JsonPrimitive(str(req, "game_id")))) {
                return error(1, "no game " + str(req, "game_id") + " in the user's sheet");
            }
            // The game's text leaves with it, so re-adding the game later starts without text.
            if (sheet.has("comments")) {
                sheet.getAsJsonObject("comments").remove(str(req, "game_id"));
            }
            return new JsonObject();
        });

        // GameSheetSetTopGameProtocol: {gamesheet_id, game_id} -> the game comes first in the
        // asking user's sheet
        server.json(StubServer.cmd(CMD_GAMESHEET_SVR, SUBCMD_GAMESHEET_SET_TOP_GAME), (req, head, store) -> {
            JsonObject sheet = ownSheet(store, req, head);
            // The same string primitive is removed and then put in front of the rest. Example:
            // ["a","b","c"] with "c" becomes ["a","b"], then ["c","a","b"].
            JsonPrimitive game = new JsonPrimitive(str(req, "game_id"));
            if (sheet == null || !sheet.getAsJsonArray("games").remove(game)) {
                return error(1, "no game " + str(req, "game_id") + " in the user's sheet");
            }
            JsonArray games = new JsonArray();
            games.add(game);
            games.addAll(sheet.getAsJsonArray("games"));
            sheet.add("games", games);
            return new JsonObject();
        });
    }

    private static void registerPieces(StubServer server) {
        // PublishStoryProtocol: a story (piece) of a game -> kept under a new topic_id, by its author
        server.json(StubServer.cmd(CMD_PUBLISH_SVR, SUBCMD_PUBLISH_STORY), (req, head, store) -> {
            // The whole request is kept as the piece. topic_id, user_id and create_time (seconds)
            // are then set over anything the request sent under those names.
            JsonObject piece = req.deepCopy();
            String topicId = String.valueOf(store.nextId("game_pieces", "topic_id"));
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
            // A missing piece answers result 202, the code the piece and strategy lookups use for
            // a missing record.
            JsonObject piece = store.find("game_pieces", "topic_id", str(req, "topic_id"));
            JsonObject rsp = new JsonObject();
            if (piece == null) {
                rsp.addProperty("result", 202);
                rsp.addProperty("err_msg", "no piece " + str(req, "topic_id"));
                return rsp;
            }
            // The reply becomes a copy of the piece, so the enrichment below and the removal of
            // user_moods leave the stored piece unchanged.
            rsp = piece.deepCopy();
            JsonObject game = store.find("library_games", "game_id", str(piece, "game_id"));
            if (game != null) {
                rsp.addProperty("game_name", str(game, "game_name"));
            }
            // When the piece names a stored code, that code's color_id must be present, or
            // getAsInt throws.
            JsonObject code = store.find("game_codes", "code_id", str(piece, "code_id"));
            if (code != null) {
                rsp.addProperty("code_name", str(code, "code_name"));
                rsp.addProperty("color_id", code.get("color_id").getAsInt());
            }
            JsonObject user = store.find("users", "user_id", str(piece, "user_id"));
            if (user != null) {
                rsp.addProperty("user_name", str(user, "unique_nick"));
            }
            // user_moods holds each user's chosen mood id. Only the asker's choice is sent, as
            // mood_selected_id, and 0 means none.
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
            // mood_id is required: a request without it throws before the piece is checked.
            int mood = req.get("mood_id").getAsInt();
            JsonObject moods = piece == null ? null : piece.has("user_moods") ? piece.getAsJsonObject("user_moods") : new JsonObject();
            String me = userOf(req, head);
            // && binds tighter than ||, so this refuses a missing piece, or the same mood set
            // twice by one user. A different mood moves the user's vote.
            if (piece == null || moods.has(me) && moods.get(me).getAsInt() == mood) {
                rsp.addProperty("result", 1);
                rsp.addProperty("err_msg", piece == null ? "no piece" : "mood set already");
                return rsp;
            }
            if (!piece.has("mood_list")) {
                piece.add("mood_list", new JsonArray());
            }
            // Example: mood_list [{mood_id 1, user_num 3}], the user had 1 and now sends 2. Mood 1
            // drops to 2 and a new entry {2, 1} is appended. Entries that fall to 0 are kept.
            JsonArray list = piece.getAsJsonArray("mood_list");
            if (moods.has(me)) {
                countMood(list, moods.get(me).getAsInt(), -1);
            }
            countMood(list, mood, 1);
            // The user's new mood is recorded. The add below attaches user_moods to the piece when
            // it was created just now.
            moods.addProperty(me, mood);
            piece.add("user_moods", moods);
            rsp.addProperty("mood_selected_id", mood);
            rsp.add("mood_list", list.deepCopy());
            return rsp;
        });

        // NewspiecesDelProtocol: {user_id, topic_id} -> the author's piece is gone
        server.json(StubServer.cmd(CMD_PUBLISH_SVR, SUBCMD_DEL_PIECE), (req, head, store) -> {
            // ownPiece matches the author against userOf, so the body's user_id counts before the
            // head's, unlike the sheet and strategy ownership checks.
            JsonObject piece = ownPiece(store, req, head);
            if (piece == null) {
                return error(1, "no piece of the user " + str(req, "topic_id"));
            }
            store.list("game_pieces").remove(piece);
            return new JsonObject();
        });

        // UpdateGameStoryContent: a published story or evaluation edited by its author: its title,
        // summary, content and media (and an evaluation's is_funny, sent with its topic_type)
        server.json(StubServer.cmd(CMD_PUBLISH_SVR, SUBCMD_UPDATE_PIECE), (req, head, store) -> {
            JsonObject piece = ownPiece(store, req, head);
            if (piece == null) {
                return error(1, "no piece of the user " + str(req, "topic_id"));
            }
            // Only these fields are replaced; any other field of the piece, its author and
            // topic_id among them, stays as published.
            for (String key : new String[]{"title", "summary", "content", "media_num", "media_info_list"}) {
                if (req.has(key)) {
                    piece.add(key, req.get(key).deepCopy());
                }
            }
            // For a non-zero topic_type, is_funny is taken from the request. If the request has
            // none, get gives null and add stores JSON null.
            if (req.has("topic_type") && req.get("topic_type").getAsInt() != 0) {
                piece.add("is_funny", req.get("is_funny"));
            }
            piece.addProperty("edit_time", System.currentTimeMillis() / 1000);
            return new JsonObject();
        });

        // NewspiecesReportProtocol / UserActionReportProtocol: {user_id, action, subaction, kv} -> kept
        server.json(StubServer.cmd(CMD_USER_CENTER, SUBCMD_REPORT_USER_ACTION), (req, head, store) -> {
            // The whole body is kept, with user_id set from userOf and time in seconds added.
            JsonObject action = req.deepCopy();
            action.addProperty("user_id", userOf(req, head));
            action.addProperty("time", System.currentTimeMillis() / 1000);
            store.list("user_actions").add(action);
            return new JsonObject();
        });

        // ReportUserProtocol: the report of a user (and the piece reported) for a reason -> kept
        server.pb(StubServer.cmd(CMD_REPORT_SVR, SUBCMD_REPORT_USER), ReportUserInfoReq.class, (req, head, store) -> {
            JsonObject report = new JsonObject();
            report.addProperty("user_id", req.user_id == null ? "" : req.user_id.utf8());
            report.addProperty("report_user_id", req.report_user_id == null ? "" : req.report_user_id.utf8());
            report.addProperty("report_id", req.report_id == null ? "" : req.report_id.utf8());
            report.addProperty("report_reason", req.report_reason == null ? 0 : req.report_reason);
            report.addProperty("time", System.currentTimeMillis() / 1000);
            store.list("user_reports").add(report);
            return new ReportUserInfoRsp.Builder().result(0).build();
        });

        // BlackUserProtocol: {user_id, op_type: 1 block} -> the asking user blocks the user, or no
        // longer
        server.json(StubServer.cmd(CMD_USER_CENTER, SUBCMD_BLACK_USER), (req, head, store) -> {
            // The block list belongs to the head's user_id. Removing first and then adding for
            // op_type 1 keeps each user in it at most once. Any other op_type, a missing one
            // included, unblocks.
            JsonObject blacks = store.map("black_users");
            String me = str(head, "user_id");
            JsonArray users = blacks.has(me) ? blacks.getAsJsonArray(me) : new JsonArray();
            JsonPrimitive user = new JsonPrimitive(str(req, "user_id"));
            users.remove(user);
            int opType = req.has("op_type") ? req.get("op_type").getAsInt() : 0;
            if (opType == 1) {
                users.add(user);
            }
            blacks.add(me, users);
            JsonObject rsp = new JsonObject();
            rsp.addProperty("follow_flag", opType == 1 ? 1 : 0);
            return rsp;
        });

        // ModifyPiecesGoodProtocol: {topic_id, oper_type: 1 good} -> the piece's is_nice
        server.json(StubServer.cmd(CMD_PUBLISH_SVR, SUBCMD_SET_PIECE_GOOD), (req, head, store) -> {
            JsonObject piece = store.find("game_pieces", "topic_id", str(req, "topic_id"));
            if (piece == null) {
                return error(202, "no piece " + str(req, "topic_id"));
            }
            // oper_type is required. 1 sets is_nice to 1, and any other value clears it to 0.
            piece.addProperty("is_nice", req.get("oper_type").getAsInt() == 1 ? 1 : 0);
            return new JsonObject();
        });

        // ModifyPiecesToFeedsProtocol: {topic_id, oper_type: 1 the chosen feeds, 2 the news feeds}
        // -> the feeds the piece is pushed to
        server.json(StubServer.cmd(CMD_FEEDS_SVR, SUBCMD_PIECE_TO_FEEDS), (req, head, store) -> {
            JsonObject piece = store.find("game_pieces", "topic_id", str(req, "topic_id"));
            if (piece == null) {
                return error(202, "no piece " + str(req, "topic_id"));
            }
            // to_feeds collects the distinct oper_type values sent for the piece. Nothing here
            // ever removes one.
            JsonArray feeds = piece.has("to_feeds") ? piece.getAsJsonArray("to_feeds") : new JsonArray();
            if (!feeds.contains(req.get("oper_type"))) {
                feeds.add(req.get("oper_type"));
            }
            piece.add("to_feeds", feeds);
            return new JsonObject();
        });

        // GetStrategyDetailProtocol: {topic_id, class_id} -> {data: {topic_info, same_type_topic_list, next_topic_info}}
        server.json(StubServer.cmd(CMD_STRATEGY_SVR, SUBCMD_GET_STRATEGY_DETAIL), (req, head, store) -> {
            JsonObject strategy = store.find("strategies", "topic_id", str(req, "topic_id"));
            JsonObject rsp = new JsonObject();
            if (strategy == null) {
                rsp.addProperty("result", 202);
                rsp.addProperty("err_msg", "no strategy " + str(req, "topic_id"));
                return rsp;
            }
            // The copy drops user_votes, pages and favorites, and puts in their place the asker's
            // usefull_click_state (the stored action_type, 0 when none) and is_add_favorites.
            JsonObject topic = strategy.deepCopy();
            JsonObject votes = topic.has("user_votes") ? topic.getAsJsonObject("user_votes") : new JsonObject();
            topic.remove("user_votes");
            topic.remove("pages");
            String me = str(head, "user_id");
            topic.addProperty("usefull_click_state", votes.has(me) ? votes.get(me).getAsInt() : 0);
            JsonArray favorites = topic.has("favorites") ? topic.getAsJsonArray("favorites") : new JsonArray();
            topic.remove("favorites");
            topic.addProperty("is_add_favorites", favorites.contains(new JsonPrimitive(me)) ? 1 : 0);
            JsonObject data = new JsonObject();
            data.add("topic_info", topic);
            // sameTypeTopics gets the stored strategy, not the copy. It finds the strategy's place
            // in "strategies" by identity (==), which a copy would never match.
            sameTypeTopics(store, strategy, req, data);
            rsp.add("data", data);
            return rsp;
        });

        // SetStrategyUsefullProtocol: {topic_id, action_type: 2 useful, 1 useless} -> the user's one vote
        server.json(StubServer.cmd(CMD_STRATEGY_SVR, SUBCMD_SET_STRATEGY_USEFUL), (req, head, store) -> {
            JsonObject strategy = store.find("strategies", "topic_id", str(req, "topic_id"));
            JsonObject rsp = new JsonObject();
            // Each head user_id votes once per strategy. A second vote, either way, answers result
            // 200 and changes nothing.
            JsonObject votes = strategy == null ? null : strategy.has("user_votes") ? strategy.getAsJsonObject("user_votes") : new JsonObject();
            String me = str(head, "user_id");
            if (strategy == null || votes.has(me)) {
                rsp.addProperty("result", 200);
                rsp.addProperty("err_msg", strategy == null ? "no strategy" : "voted already");
                return rsp;
            }
            int vote = req.get("action_type").getAsInt();
            // action_type 2 counts as useful. Any other value counts as useless. The chosen count
            // field must already exist on the strategy, or getAsInt throws.
            String count = vote == 2 ? "usefull_count" : "useless_count";
            strategy.addProperty(count, strategy.get(count).getAsInt() + 1);
            votes.addProperty(me, vote);
            strategy.add("user_votes", votes);
            return rsp;
        });
    }

    /** The stored sheets of the label (each as often as its "label_ids" name it). */
    private static List<JsonObject> labelSheets(Store store, String labelId) {
        // label_ids is required on every stored sheet. Example: label_ids ["3","3"] returns the
        // sheet twice for label "3", and both callers then count and list it twice.
        List<JsonObject> sheets = new ArrayList<>();
        for (JsonElement e : store.list("game_sheets")) {
            for (JsonElement label : e.getAsJsonObject().getAsJsonArray("label_ids")) {
                if (label.getAsString().equals(labelId)) {
                    sheets.add(e.getAsJsonObject());
                }
            }
        }
        return sheets;
    }

    /**
     * GetStrategyDetailProtocol's same_type_topic_list: the other strategies of the game that share
     * the asked class_id (or the strategy's first class), in the store's order; next_topic_info: the
     * first of them after the strategy.
     */
    private static void sameTypeTopics(Store store, JsonObject strategy, JsonObject req, JsonObject data) {
        // The class is the requested class_id, or the strategy's first class when the request
        // sends none or "0". With no class on either side it stays "" and matches only classes
        // whose class_id is missing.
        JsonArray classes = strategy.has("class_list") ? strategy.getAsJsonArray("class_list") : new JsonArray();
        String classId = str(req, "class_id");
        if ((classId.isEmpty() || classId.equals("0")) && classes.size() > 0) {
            classId = str(classes.get(0).getAsJsonObject(), "class_id");
        }
        JsonArray same = new JsonArray();
        boolean after = false;
        for (JsonElement e : store.list("strategies")) {
            JsonObject other = e.getAsJsonObject();
            // after turns true at the strategy itself, found by identity, and stays true for every
            // later entry.
            after |= other == strategy;
            boolean shares = false;
            for (JsonElement c : other.has("class_list") ? other.getAsJsonArray("class_list") : new JsonArray()) {
                shares |= str(c.getAsJsonObject(), "class_id").equals(classId);
            }
            // Another strategy counts when any of its classes has the class id and its game_info
            // has the same game_id. A missing game_info compares as "".
            if (other != strategy && shares && str(other.getAsJsonObject("game_info"), "game_id")
                    .equals(str(strategy.getAsJsonObject("game_info"), "game_id"))) {
                JsonObject info = new JsonObject();
                for (String key : new String[] {"topic_id", "title", "topic_type", "media_list", "class_list"}) {
                    // The fields are added without deepCopy, so the reply holds the stored
                    // elements themselves. A key the strategy lacks is added as JSON null.
                    info.add(key, other.get(key));
                }
                same.add(info);
                // next_topic_info is the first match that follows the strategy in store order.
                // Example: [A, S, B, C], all matching S, gives same [A, B, C] and next B. When
                // only earlier ones match, there is no next.
                if (after && !data.has("next_topic_info")) {
                    data.add("next_topic_info", info);
                }
            }
        }
        // same_type_topic_list is left out entirely when nothing matches.
        if (same.size() > 0) {
            data.add("same_type_topic_list", same);
        }
    }

    private static void registerStrategies(StubServer server) {
        // StrategyManagerProtocol: {user_id} -> is_content_manager of the user's record ("users")
        server.json(StubServer.cmd(CMD_USER_CENTER, SUBCMD_STRATEGY_MANAGER), (req, head, store) -> {
            JsonObject rsp = new JsonObject();
            // The user comes from userOf, so the body's user_id decides before the head's.
            rsp.addProperty("is_content_manager", isContentManager(store, userOf(req, head)) ? 1 : 0);
            return rsp;
        });

        // SetStrategyFavoriteProtocol: {action_type: 1 add, 0 remove, topic_id} -> the user's favourite
        server.json(StubServer.cmd(CMD_STRATEGY_SVR, SUBCMD_SET_STRATEGY_FAVORITE), (req, head, store) -> {
            JsonObject strategy = store.find("strategies", "topic_id", str(req, "topic_id"));
            if (strategy == null) {
                return error(202, "no strategy " + str(req, "topic_id"));
            }
            // favorites is the list of head user_ids on the stored strategy. action_type is
            // required, 1 adds, and any other value removes. Removing first keeps each user in it
            // at most once.
            JsonArray users = strategy.has("favorites") ? strategy.getAsJsonArray("favorites") : new JsonArray();
            JsonPrimitive me = new JsonPrimitive(str(head, "user_id"));
            users.remove(me);
            if (req.get("action_type").getAsInt() == 1) {
                users.add(me);
            }
            strategy.add("favorites", users);
            return new JsonObject();
        });

        // SetStrategyBestProtocol: {topic_id} -> the strategy is marked best
        server.json(StubServer.cmd(CMD_STRATEGY_SVR, SUBCMD_SET_STRATEGY_BEST), (req, head, store) -> {
            JsonObject strategy = store.find("strategies", "topic_id", str(req, "topic_id"));
            if (strategy == null) {
                return error(202, "no strategy " + str(req, "topic_id"));
            }
            // Nothing here clears is_best once it is set.
            strategy.addProperty("is_best", 1);
            return new JsonObject();
        });

        // DelStrategyProtocol: {topic_id} -> the author's strategy is gone, or any for a content manager
        server.json(StubServer.cmd(CMD_STRATEGY_SVR, SUBCMD_DEL_STRATEGY), (req, head, store) -> {
            // A head user marked as content manager may delete any strategy. Everyone else reaches
            // only their own, through ownStrategy.
            JsonObject strategy = isContentManager(store, str(head, "user_id"))
                    ? store.find("strategies", "topic_id", str(req, "topic_id")) : ownStrategy(store, str(req, "topic_id"), head);
            if (strategy == null) {
                return error(1, "no strategy of the user " + str(req, "topic_id"));
            }
            store.list("strategies").remove(strategy);
            return new JsonObject();
        });

        // GetStrategyDetailPieceProtocol: {topic_id, current_index} -> that page of a long strategy
        server.json(StubServer.cmd(CMD_STRATEGY_SVR, SUBCMD_GET_STRATEGY_PAGE), (req, head, store) -> {
            JsonObject strategy = store.find("strategies", "topic_id", str(req, "topic_id"));
            // current_index is required: a request without it throws, even for a missing strategy.
            int index = req.get("current_index").getAsInt();
            JsonArray pages = strategy == null || !strategy.has("pages") ? new JsonArray() : strategy.getAsJsonArray("pages");
            // A strategy without pages, an index outside them, or a page not yet sent (left JSON
            // null by LongContentProtocol's padding) answers 202.
            if (index < 0 || index >= pages.size() || pages.get(index).isJsonNull()) {
                return error(202, "no page " + index + " of strategy " + str(req, "topic_id"));
            }
            JsonObject page = new JsonObject();
            page.add("content", pages.get(index));
            page.addProperty("current_index", index);
            // content_page_num is the length of the stored pages array, which LongContentProtocol
            // pads to the total it was last sent.
            page.addProperty("content_page_num", pages.size());
            JsonObject rsp = new JsonObject();
            rsp.add("data", page);
            return rsp;
        });

        // SearchStrategyProtocol: {search_word, game_id} -> the game's strategies whose title holds
        // a word of search_word
        server.json(StubServer.cmd(CMD_STRATEGY_SEARCH_SVR, SUBCMD_SEARCH_STRATEGY), (req, head, store) -> {
            JsonArray words = new JsonArray();
            // Example: "  boss  fight " trims and splits into ["boss","fight"]. An empty
            // search_word splits into [""], which the check below drops, so no strategy is hit.
            for (String word : str(req, "search_word").trim().split("\\s+")) {
                if (!word.isEmpty()) {
                    words.add(word);
                }
            }
            JsonArray found = new JsonArray();
            for (JsonElement e : store.list("strategies")) {
                JsonObject strategy = e.getAsJsonObject();
                boolean hit = false;
                for (JsonElement word : words) {
                    // A title hits when it contains any word as a case-sensitive substring. Only
                    // strategies of the requested game_id, compared as strings, are listed.
                    hit |= str(strategy, "title").contains(word.getAsString());
                }
                if (hit && str(strategy.getAsJsonObject("game_info"), "game_id").equals(str(req, "game_id"))) {
                    JsonObject info = new JsonObject();
                    info.add("topic_id", strategy.get("topic_id"));
                    info.add("title", strategy.get("title"));
                    // The stored class_list goes out under the name class_id_list. These fields
                    // are the stored elements, not copies.
                    info.add("class_id_list", strategy.get("class_list"));
                    info.add("usefull_count", strategy.get("usefull_count"));
                    info.add("read_count", strategy.get("read_count"));
                    found.add(info);
                }
            }
            JsonObject rsp = new JsonObject();
            rsp.add("guide_topic_list", found);
            rsp.add("seg_word_list", words);
            return rsp;
        });

        // AddStrategyProtocol: {topic_info} -> a new strategy by the user (its game from
        // "library_games"), or the user's strategy of topic_id edited; content_page_num above 1
        // leaves the content to LongContentProtocol
        server.json(StubServer.cmd(CMD_STRATEGY_SVR, SUBCMD_ADD_STRATEGY), (req, head, store) -> {
            // topic_info is required. An empty or missing topic_id creates a strategy. Any other
            // topic_id edits a strategy only when the head's user wrote it.
            JsonObject info = req.getAsJsonObject("topic_info");
            String topicId = str(info, "topic_id");
            JsonObject strategy;
            if (topicId.isEmpty()) {
                strategy = new JsonObject();
                topicId = String.valueOf(store.nextId("strategies", "topic_id"));
                strategy.addProperty("topic_id", topicId);
                strategy.addProperty("topic_type", 1);
                strategy.addProperty("usefull_count", 0);
                strategy.addProperty("useless_count", 0);
                strategy.addProperty("read_count", 0);
                strategy.addProperty("create_time", System.currentTimeMillis() / 1000);
                String me = str(head, "user_id");
                // author may be null, and str then gives "", so a user without a record publishes
                // with an empty nick and picture.
                JsonObject author = store.find("users", "user_id", me);
                JsonObject user = new JsonObject();
                user.addProperty("user_id", me);
                user.addProperty("unique_nick", str(author, "unique_nick"));
                user.addProperty("picurl", str(author, "picurl"));
                strategy.add("user_info", user);
                String gameId = str(info.getAsJsonObject("game_info"), "game_id");
                JsonObject game = store.find("library_games", "game_id", gameId);
                JsonObject gameInfo = new JsonObject();
                // game_id must parse as an int: a missing game_info or a non-numeric id makes
                // parseInt throw, and nothing is stored.
                gameInfo.addProperty("game_id", Integer.parseInt(gameId));
                // A game missing from "library_games" still gets a strategy, with type 0, the name
                // sent in the request, an empty logo and no tags.
                gameInfo.addProperty("game_type", game == null ? 0 : game.get("game_type").getAsInt());
                gameInfo.addProperty("game_name", game == null ? str(info.getAsJsonObject("game_info"), "game_name") : str(game, "game_name"));
                gameInfo.addProperty("game_logo", str(game, "game_logo"));
                gameInfo.add("tag_list", game == null ? new JsonArray() : game.get("tags_list").deepCopy());
                strategy.add("game_info", gameInfo);
                store.list("strategies").add(strategy);
            } else {
                strategy = ownStrategy(store, topicId, head);
                if (strategy == null) {
                    return error(1, "no strategy of the user " + topicId);
                }
            }
            // Both new and edited strategies get edit_time in seconds. Only the listed fields are
            // taken from topic_info, so an edit keeps any field it does not send.
            strategy.addProperty("edit_time", System.currentTimeMillis() / 1000);
            for (String key : new String[]{"title", "summary", "content", "content_page_num", "class_list", "media_list"}) {
                if (info.has(key)) {
                    strategy.add(key, info.get(key).deepCopy());
                }
            }
            // Stored pages are dropped on every save. The pages of a long strategy must be sent
            // again through LongContentProtocol, and until then GetStrategyDetailPiece answers
            // 202.
            strategy.remove("pages");
            // The reply is a copy without the per-user favorites and user_votes, the same fields
            // the detail handler hides.
            JsonObject topic = strategy.deepCopy();
            topic.remove("favorites");
            topic.remove("user_votes");
            JsonObject rsp = new JsonObject();
            rsp.add("topic_info", topic);
            return rsp;
        });

        // LongContentProtocol: {topic_id, content_page_num, current_index, content} -> a page of the
        // user's long strategy; the first page is its content
        server.json(StubServer.cmd(CMD_STRATEGY_SVR, SUBCMD_SET_STRATEGY_PAGE), (req, head, store) -> {
            JsonObject strategy = ownStrategy(store, str(req, "topic_id"), head);
            int index = req.get("current_index").getAsInt();
            int total = req.get("content_page_num").getAsInt();
            // current_index and content_page_num are required. The index must lie in [0, total),
            // and the strategy must belong to the head's user.
            if (strategy == null || index < 0 || index >= total) {
                return error(1, "no page " + index + " of the user's strategy " + str(req, "topic_id"));
            }
            JsonArray pages = strategy.has("pages") ? strategy.getAsJsonArray("pages") : new JsonArray();
            // Unsent pages are padded with JSON null up to total. Example: a fresh strategy with
            // total 3 and index 1 gives [null, c, null]. A smaller total does not shrink an
            // existing array, though content_page_num is still set to it.
            while (pages.size() < total) {
                pages.add(JsonNull.INSTANCE);
            }
            pages.set(index, req.get("content"));
            strategy.add("pages", pages);
            strategy.addProperty("content_page_num", total);
            // Page 0 is also the strategy's content, which the detail reply shows as the content.
            if (index == 0) {
                strategy.add("content", req.get("content"));
            }
            return new JsonObject();
        });
    }

    /**
     * The failure shape, result and err_msg at the top level, that the app's protocols read. The
     * inline error branches build the same shape.
     */
    private static JsonObject error(int result, String message) {
        JsonObject rsp = new JsonObject();
        rsp.addProperty("result", result);
        rsp.addProperty("err_msg", message);
        return rsp;
    }

    /** The sheet of gamesheet_id when the asking user owns it, else null. */
    private static JsonObject ownSheet(Store store, JsonObject req, JsonObject head) {
        // The owner is compared with the head's user_id only. A sheet without gamesheet_owner
        // reads as "" and so matches only an asker with no user_id.
        JsonObject sheet = store.find("game_sheets", "gamesheet_id", str(req, "gamesheet_id"));
        return sheet != null && str(sheet.getAsJsonObject("gamesheet_owner"), "gamesheet_owner_uid").equals(str(head, "user_id")) ? sheet : null;
    }

    /** Whether the user's record marks a content manager (is_content_manager 1). */
    private static boolean isContentManager(Store store, String userId) {
        JsonObject user = store.find("users", "user_id", userId);
        // Only an is_content_manager of exactly 1 counts. A missing record or field counts as not
        // a manager.
        return user != null && user.has("is_content_manager") && user.get("is_content_manager").getAsInt() == 1;
    }

    /** The piece of topic_id when the asking user wrote it, else null. */
    private static JsonObject ownPiece(Store store, JsonObject req, JsonObject head) {
        JsonObject piece = store.find("game_pieces", "topic_id", str(req, "topic_id"));
        // The author is compared with userOf, the body's user_id first.
        return piece != null && str(piece, "user_id").equals(userOf(req, head)) ? piece : null;
    }

    /** The strategy of topicId when the asking user wrote it, else null. */
    private static JsonObject ownStrategy(Store store, String topicId, JsonObject head) {
        JsonObject strategy = store.find("strategies", "topic_id", topicId);
        // The author is user_info.user_id, which AddStrategyProtocol sets from the head, compared
        // with the head's user_id.
        return strategy != null && str(strategy.getAsJsonObject("user_info"), "user_id").equals(str(head, "user_id")) ? strategy : null;
    }

    /**
     * Adds add to the first entry with that mood_id. With no such entry a new one starts at add,
     * which is -1 when a user's earlier mood has no entry.
     */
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

    /**
     * The marks are lists of head user_ids kept per sheet id in table. The sheet id is not looked
     * up, so marks can be kept for any id. op_type is required: 1 marks, and any other value
     * unmarks. Removing first keeps each user in the list at most once.
     */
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

    /** Adds copies of the "library_games" that ids name, in their order; an unknown id is skipped. */
    private static void addLibraryGames(Store store, JsonArray ids, JsonArray games) {
        // Each id is passed to find as a string, so numeric and string ids in the seed resolve the
        // same way.
        for (JsonElement id : ids) {
            JsonObject game = store.find("library_games", "game_id", id.getAsString());
            if (game != null) {
                games.add(game.deepCopy());
            }
        }
    }

    /**
     * Returns the first code with both the same game_id and the same code_name, compared as
     * strings, or null.
     */
    private static JsonObject findCode(Store store, String game, String name) {
        for (JsonElement e : store.list("game_codes")) {
            JsonObject code = e.getAsJsonObject();
            if (str(code, "game_id").equals(game) && str(code, "code_name").equals(name)) {
                return code;
            }
        }
        return null;
    }

    /**
     * Gives "" for a null object, a missing key or JSON null, and the text of a number or boolean.
     * A nested object makes getAsString throw.
     */
    static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /**
     * The user from userOf, or "dev:" plus the body's dev_id for a guest.
     */
    private static String prefsOwner(JsonObject req, JsonObject head) {
        String user = userOf(req, head);
        return user.isEmpty() ? "dev:" + str(req, "dev_id") : user;
    }

    /**
     * The body's user_id wins. The head's user_id is used only when the body's is missing, null or
     * empty.
     */
    static String userOf(JsonObject req, JsonObject head) {
        String user = str(req, "user_id");
        return user.isEmpty() ? str(head, "user_id") : user;
    }
}
