/*
 * Fetches the camp, recommended, favourite and hot game lists through asynchronous protocol
 * requests, tags each item with its section type, and hands the results to an OnDataReturn
 * listener. load clears every list, then for a logged-in user sends the camp request and two
 * favourite requests; in every case it sends the hot and recommend requests. Each response stores
 * its list in either a cache field or a remote field, depending on its isCache flag. checkData and
 * checkUnloginData call the listener only when every list they need is non-null, so responses may
 * arrive in any order. The first failure in a load clears all lists and is reported through onErr.
 */
package com.tencent.wegame.contents;

import com.tencent.common.log.TLog;
import com.tencent.wegame.common.protocol.ProtocolCallback;
import com.tencent.wegame.common.protocol.ProtocolResult;
import com.tencent.wegame.contents.proto.AddMyFavorGameProtocol;
import com.tencent.wegame.contents.proto.GameListInfo;
import com.tencent.wegame.contents.proto.GetCampGameProtocol;
import com.tencent.wegame.contents.proto.GetMyFavorGameProtocol;
import com.tencent.wegame.contents.proto.GetRecommendGameProtocol;
import com.tencent.wegame.contents.proto.SetCampGameProtocol;
import com.tencent.wegame.contents.proto.SimpleGameInfo;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class GameDataHelper {
    private static final String TAG = "GameDataHelper";

    /**
     * When true, every list request sends just_game = 1 instead of 0.
     */
    private boolean isOnlyGame = false;
    /**
     * These lists are filled from live responses, and each stays null until its request succeeds
     * in the current load.
     */
    private List<SimpleGameInfo> listCamp;
    private List<SimpleGameInfo> listRecmm;
    private List<SimpleGameInfo> listFavor;
    private List<SimpleGameInfo> listHot;
    /**
     * These lists are filled from responses flagged isCache and are kept apart from the live lists
     * so that checkData can show cached data first. Both sets are cleared once a live delivery
     * happens.
     */
    private List<SimpleGameInfo> listCamp_cache;
    private List<SimpleGameInfo> listRecmm_cache;
    private List<SimpleGameInfo> listFavor_cache;
    private List<SimpleGameInfo> listHot_cache;
    private OnDataReturn callback;
    /**
     * user and type are stored only by a logged-in load. The favourite requests and addMyFavorGame
     * then read them from these fields.
     */
    private String user;
    private int type;

    public GameDataHelper(OnDataReturn callback) {
        this.callback = callback;
    }

    public GameDataHelper(OnDataReturn callback, boolean isOnlyGame) {
        this.callback = callback;
        this.isOnlyGame = isOnlyGame;
    }

    /**
     * Only starts the requests; results arrive later through the protocol callbacks. Calling load
     * again discards every list gathered so far.
     */
    public void load(final boolean isLogin, String user, int type) {
        cleanData();
        // hadErr is reset for every load, so one error is reported per load.
        hadErr = false;
        // The fields must be set before getOwnerGame and getMyFavorGame run, because those methods
        // read user and type from the fields rather than from parameters.
        if (isLogin) {
            this.user = user;
            this.type = type;
            getOwnerGame();
            getMyFavorGame();
        }
        // Hot and recommend are requested with or without login. isLogin decides which completion
        // check each response feeds.
        getHotGame(isLogin);
        getRecommendGame(isLogin);
    }

    private void getHotGame(final boolean isLogin) {
        GetRecommendGameProtocol.Params param = new GetRecommendGameProtocol.Params();
        // recommend_type 1 asks for the hot list. getRecommendGame sends the same params without
        // setting recommend_type.
        param.recommend_type = 1;
        param.just_game = isOnlyGame ? 1 : 0;
        new GetRecommendGameProtocol().postReq(param, new ProtocolCallback<GameListInfo>() {
            @Override
            public void onSuccess(GameListInfo data) {
                TLog.d(TAG, "getHotGame onSuccess");
                if (data.game_list != null) {
                    addType2SimpleGame(data.game_list, SimpleGameInfo.HOT);
                    // When not logged in, the isCache flag is ignored and the list always goes to
                    // listHot, because checkUnloginData reads only the remote fields.
                    if (!isLogin) {
                        listHot = data.game_list;
                        checkUnloginData();
                    } else {
                        if (data.isCache) {
                            listHot_cache = data.game_list;
                        } else {
                            listHot = data.game_list;
                        }
                        checkData(data.isCache);
                    }
                } else {
                    // A response with no list counts as a load failure, the same as a network
                    // error.
                    onDataFail(-1, "数据获取错误");
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                TLog.d(TAG, "getHotGame onFail");
                onDataFail(errCode, errMsg);
            }
        });
    }

    /**
     * Sends two favourite requests that differ only in the third parameter, 0 and then 1. The
     * first result joins the page data through checkData and onDataFail. The second goes straight
     * to onMoreDataReturn and takes no part in the page checks or in hadErr.
     */
    private void getMyFavorGame() {
        //init
        new GetMyFavorGameProtocol().postReq(new GetMyFavorGameProtocol.Params(user, type, 0, isOnlyGame ? 1 : 0), new ProtocolCallback<GameListInfo>() {
            @Override
            public void onSuccess(GameListInfo data) {
                TLog.d(TAG, "getMyFavorGame onSuccess");
                if (data.game_list != null) {
                    addType2SimpleGame(data.game_list, SimpleGameInfo.FAVOR);
                    if (data.isCache) {
                        listFavor_cache = data.game_list;
                    } else {
                        listFavor = data.game_list;
                    }
                    checkData(data.isCache);
                } else {
                    onDataFail(-1, "数据获取错误");
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                TLog.d(TAG, "getMyFavorGame onFail");
                onDataFail(errCode, errMsg);
            }
        });
        //first
        new GetMyFavorGameProtocol().postReq(new GetMyFavorGameProtocol.Params(user, type, 1, isOnlyGame ? 1 : 0), new ProtocolCallback<GameListInfo>() {
            @Override
            public void onSuccess(GameListInfo data) {
                TLog.d(TAG, "getMyFavorGame onSuccess");
                addType2SimpleGame(data.game_list, SimpleGameInfo.FAVOR);
                // Success is reported with code 0 and an empty message. On failure the list
                // argument is null, as the @Nullable in OnDataReturn allows.
                callback.onMoreDataReturn(0, "", data.game_list);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                TLog.d(TAG, "getMyFavorGame onFail");
                callback.onMoreDataReturn(errCode, errMsg, null);
            }
        });
    }

    /**
     * The logged-in path and the unlogged path use different callback objects. Only
     * getRecommendGameCallback tags item types, honours isCache and reports errors.
     */
    private void getRecommendGame(final boolean isLogin) {
        GetRecommendGameProtocol.Params param = new GetRecommendGameProtocol.Params();
        param.just_game = isOnlyGame ? 1 : 0;
        new GetRecommendGameProtocol().postReq(param, isLogin ? getRecommendGameCallback : recommendGameCallback);
    }

    private void getOwnerGame() {
        GetCampGameProtocol.Params param = new GetCampGameProtocol.Params(user);
        param.just_game = isOnlyGame ? 1 : 0;
        new GetCampGameProtocol().postReq(param, new ProtocolCallback<GameListInfo>() {
            @Override
            public void onSuccess(GameListInfo data) {
                TLog.d(TAG, "onSuccess");
                if (data != null) {
                    // A missing camp list is treated as an empty list rather than as an error, so
                    // a user with no camp games still lets checkData complete.
                    if (data.game_list == null) {
                        data.game_list = new ArrayList<SimpleGameInfo>();
                    }
                    addType2SimpleGame(data.game_list, SimpleGameInfo.CAMP);
                    if (data.isCache) {
                        listCamp_cache = data.game_list;
                    } else {
                        listCamp = data.game_list;
                    }
                    checkData(data.isCache);
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                TLog.d(TAG, "onFail");
                onDataFail(errCode, errMsg);
            }
        });
    }

    /**
     * Sets the type of each item in place to the given section constant. A null list is skipped.
     */
    private void addType2SimpleGame(List<SimpleGameInfo> list, int type) {
        if (list != null) {
            for (SimpleGameInfo gameInfo : list) {
                gameInfo.type = type;
            }
        }
    }

    /**
     * Set by the first onDataFail of a load; any later failure in the same load is only logged.
     */
    private boolean hadErr = false;

    private void onDataFail(int errCode, String errMsg) {
        TLog.d(TAG, "onFail:" + errCode + " msg:" + errMsg);
        if (!hadErr) {
            hadErr = true;
            // Clearing every list leaves the failed section null, so checkData cannot deliver a
            // partial page for this load.
            cleanData();
            callback.onErr(errCode, errMsg);
        }
    }

    /**
     * Handles recommend responses after a logged-in load, storing each list by its isCache flag
     * like the other sections.
     */
    private ProtocolCallback<GameListInfo> getRecommendGameCallback = new ProtocolCallback<GameListInfo>() {
        @Override
        public void onSuccess(GameListInfo data) {
            TLog.d(TAG, "onSuccess");
            if (data.game_list != null) {
                addType2SimpleGame(data.game_list, SimpleGameInfo.RECMM);
                if (data.isCache) {
                    listRecmm_cache = data.game_list;
                } else {
                    listRecmm = data.game_list;
                }
                checkData(data.isCache);
            } else {
                onDataFail(-1, "数据获取错误");
            }
        }

        @Override
        public void onFail(int errCode, String errMsg) {
            TLog.d(TAG, "onFail");
            onDataFail(errCode, errMsg);
        }
    };

    private void cleanData() {
        cleanCacheData();
        cleanRemoteData();
    }

    private void cleanRemoteData() {
        listCamp = null;
        listRecmm = null;
        listFavor = null;
        listHot = null;
    }

    private void cleanCacheData() {
        listCamp_cache = null;
        listRecmm_cache = null;
        listFavor_cache = null;
        listHot_cache = null;
    }

    /**
     * Reads the fields into locals and delivers shallow ArrayList copies, so the listener can
     * change its lists without changing these fields. Clearing the cache here leaves the remote
     * lists in place.
     */
    private void checkUnloginData() {
        List<SimpleGameInfo> listRecmm = this.listRecmm;
        List<SimpleGameInfo> listHot = this.listHot;
        if (listRecmm != null && listHot != null) {
            cleanCacheData();
            callback.onRecommendDataReturn(new ArrayList<SimpleGameInfo>(listRecmm), new ArrayList<SimpleGameInfo>(listHot));
        }
    }


    /**
     * A cached response delivers only when all four cache lists are present, and it clears
     * nothing. A live response takes each section's remote list if present and otherwise its
     * cached list, then clears the cache. For example, live camp and hot with cached recommend and
     * favourite deliver a mixed page. After that, the next delivery needs every section to be
     * live.
     */
    private void checkData(boolean isCache) {
        if (isCache) {
            if (listCamp_cache != null && listRecmm_cache != null && listFavor_cache != null && listHot_cache != null) {
                callback.onDataReturn(new ArrayList<SimpleGameInfo>(listCamp_cache), new ArrayList<SimpleGameInfo>(listRecmm_cache), new ArrayList<SimpleGameInfo>(listFavor_cache), new ArrayList<SimpleGameInfo>(listHot_cache));
            }
        } else {
            List<SimpleGameInfo> tempListCamp = listCamp != null ? listCamp : listCamp_cache;
            List<SimpleGameInfo> tempListRecmm = listRecmm != null ? listRecmm : listRecmm_cache;
            List<SimpleGameInfo> tempListFavor = listFavor != null ? listFavor : listFavor_cache;
            List<SimpleGameInfo> tempListHot = listHot != null ? listHot : listHot_cache;
            if (tempListCamp != null && tempListRecmm != null && tempListFavor != null && tempListHot != null) {
                cleanCacheData();
                callback.onDataReturn(new ArrayList<SimpleGameInfo>(tempListCamp), new ArrayList<SimpleGameInfo>(tempListRecmm), new ArrayList<SimpleGameInfo>(tempListFavor), new ArrayList<SimpleGameInfo>(tempListHot));
            }
        }
    }

    /**
     * Uses the user and type saved by the last logged-in load; before any such load they are null
     * and 0. The result goes to the caller's callback, not to OnDataReturn.
     */
    public void addMyFavorGame(List<Long> list, ProtocolCallback<ProtocolResult> callback) {
        new AddMyFavorGameProtocol().postReq(new AddMyFavorGameProtocol.Params(user, type, list), callback);
    }

    /**
     * Sends only the id list, without user or type.
     */
    public void setOwnodrGame(List<Long> list, ProtocolCallback<ProtocolResult> callback) {
        new SetCampGameProtocol().postReq(new SetCampGameProtocol.Params(list), callback);
    }

    /**
     * Handles recommend responses when not logged in. It neither tags item types nor reads
     * isCache. Its failures are only logged, so onErr is not called from here.
     */
    private ProtocolCallback<GameListInfo> recommendGameCallback = new ProtocolCallback<GameListInfo>() {
        @Override
        public void onSuccess(GameListInfo data) {
            TLog.d(TAG, "recommendGameCallback onSuccess");
            if (data.game_list != null) {
                listRecmm = data.game_list;
                checkUnloginData();
            }
        }

        @Override
        public void onFail(int errCode, String errMsg) {
            TLog.d(TAG, "recommendGameCallback onFail");
        }
    };


    /**
     * onDataReturn serves logged-in loads, onRecommendDataReturn serves unlogged loads,
     * onMoreDataReturn serves the second favourite request, and onErr is called at most once per
     * load.
     */
    interface OnDataReturn {
        void onDataReturn(List<SimpleGameInfo> listCamp, List<SimpleGameInfo> listRecmm, List<SimpleGameInfo> listFavor, List<SimpleGameInfo> listHot);

        void onRecommendDataReturn(List<SimpleGameInfo> listRecmm, List<SimpleGameInfo> listHot);

        void onMoreDataReturn(int errCode, String errMsg, @Nullable List<SimpleGameInfo> data);

        void onErr(int errCode, String errMsg);

    }
}
