/*
 * Fetches, for one user, the games shown at the head of the camp page together with each game's
 * tabs, as a JSON HTTP protocol built on BaseJsonHttpProtocol. Param carries the user id. getCmd
 * and getSubCmd identify the request and, together with that id, make up the cache key.
 * parseResponse turns the returned JSON object into a Result, decoding games one by one through
 * the shared Gson in the companion and dropping every game that has no tabs. buildMockData passes
 * a fixed sample through the same parseResponse, so the sample is filtered the same way as a live
 * reply.
 */
package com.tencent.wegame.story.campsite.protocol

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.tencent.common.log.TLog
import com.tencent.wegame.common.miscellaneous.NonProguard
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol
import com.tencent.wegame.common.protocol.ProtocolResult
import com.tencent.wegame.common.protocol.registerCommonTypeAdapter
import com.tencent.wegame.story.entity.CampGame
import com.tencent.wegame.story.entity.CampTab

/**
 * 营活动tab前置数据
 */
class QueryCampHeadGameListProto :
    BaseJsonHttpProtocol<QueryCampHeadGameListProto.Param, QueryCampHeadGameListProto.Result>() {

    /**
     * Request body; Gson writes userId under the JSON key user_id, and the same value becomes the
     * last part of the cache key.
     */
    data class Param(@SerializedName("user_id") val userId: String) : NonProguard

    /**
     * Parsed reply. gameList starts as an empty mutable list so parseResponse can append to it. It
     * stays empty when the payload is null, when game_list is missing, or when parsing fails
     * before any game is added. The result and errMsg fields come from ProtocolResult and are
     * filled by parseResponse.
     */
    data class Result(@SerializedName("game_list") var gameList: MutableList<CampGame> = mutableListOf()) :
        ProtocolResult(), NonProguard

    /**
     * Holds one Gson instance for the whole class, so every parseResponse call and buildMockData
     * share the same adapters instead of building a new Gson each time.
     */
    companion object {
        /**
         * Adds the common adapters and the factory that CampTab provides, so tab objects nested
         * inside each game are read through that factory. serializeNulls only changes how nulls
         * are written out and has no effect on the fromJson calls made here.
         */
        private val gson: Gson = GsonBuilder()
            .registerCommonTypeAdapter()
            .registerTypeAdapterFactory(CampTab.typeAdapterFactory)
            .serializeNulls()
            .create()

        /**
         * Accessor for the shared instance; parseResponse and buildMockData both read Gson through
         * it.
         */
        fun getGson(): Gson {
            return gson
        }
    }

    /**
     * Joins command, subcommand and user id, so replies cached for one user are not served for
     * another. With the values returned below, the key reads 24646_1_<userId>; a null param gives
     * 24646_1_null because the string template prints the null.
     */
    override fun getCacheKey(param: Param?): String {
        return "${getCmd()}_${getSubCmd()}_${param?.userId}"
    }

    /**
     * Builds a Result in a fixed order: result code, then error message, then the game list. All
     * steps run inside one try, so a failure at any step skips the remaining steps, logs the stack
     * trace and returns whatever was filled so far instead of throwing.
     */
    override fun parseResponse(payload: JsonObject?): Result {
        val result = Result()
        // A missing payload returns an empty Result without touching result or errMsg, which keep
        // whatever values ProtocolResult starts with.
        if (payload == null)
            return result
        try {
            // The result key is read without a has check. If it is absent, get returns null and
            // the asInt call throws into the catch below, so neither errMsg nor gameList is
            // filled.
            result.result = payload.get("result").asInt
            // Unlike result, err_msg is optional and falls back to an empty string when the key is
            // missing.
            result.errMsg = if (payload.has("err_msg")) payload.get("err_msg").asString else ""
            // A missing game_list leaves gameList empty; a game_list that is not an array makes
            // asJsonArray throw into the catch.
            val gameList = if (payload.has("game_list")) payload.get("game_list").asJsonArray else null
            // Each element must be a JSON object, since asJsonObject throws otherwise. Games
            // before a failing element stay in the list, and games after it are never read.
            gameList?.forEach {
                // Converts one game with the shared Gson, which also applies the CampTab factory
                // to its tab_list; the local name shadows the forEach element.
                val it = getGson().fromJson(it.asJsonObject, CampGame::class.java)
                it?.also {
                    // Only games with at least one tab are kept, so a game whose tab_list is empty
                    // never reaches callers. In the sample below this removes game 8, whose
                    // tab_list is [].
                    if (it.tabList.isNotEmpty()) {
                        result.gameList.add(it)
                    }
                }
            }
        } catch (e: Exception) {
            // Logs the error and falls through, so callers get a Result, possibly partly filled,
            // rather than an exception.
            TLog.printStackTrace(e)
        }
        return result
    }

    /**
     * Returns a fixed reply and ignores param. The sample goes through the same Gson and
     * parseResponse path as a live reply, so it also exercises the empty-tab filter.
     */
    override fun buildMockData(param: Param?): Result? {
        // Sample reply with six games and result 0. Games 7 and 8 have no game_type, game 8 has an
        // empty tab_list, and games 9 and 10 use tab_type values 100 and 101 alongside 1, 2 and 3.
        // The isCache key is never read by parseResponse.
        val data =
            """
                {
                    "game_list": [
                        {
                            "is_default": 0,
                            "from_recommend": 1,
                            "game_id": 1,
                            "game_type": 2,
                            "game_logo": "http://d.ifengimg.com/mw978_mh598/p0.ifengimg.com/cmpp/2019_13/bfe64c4cb00c856_w1024_h576.jpg",
                            "game_name": "游戏1",
                            "tab_list": [
                                {
                                    "default_orderby_id": 111,
                                    "orderby_list": [
                                        {
                                            "orderby_id": 111,
                                            "orderby_name": "最新排序"
                                        },
                                        {
                                            "orderby_id": 112,
                                            "orderby_name": "最热排序"
                                        }
                                    ],
                                    "tab_id": "11",
                                    "tab_name": "资讯",
                                    "tab_type": 1
                                },
                                {
                                    "default_orderby_id": 122,
                                    "orderby_list": [
                                        {
                                            "orderby_id": 121,
                                            "orderby_name": "最新排序"
                                        },
                                        {
                                            "orderby_id": 122,
                                            "orderby_name": "最热排序"
                                        }
                                    ],
                                    "tab_id": "12",
                                    "tab_name": "视频",
                                    "tab_type": 1
                                },
                                {
                                    "default_orderby_id": 131,
                                    "orderby_list": [
                                        {
                                            "orderby_id": 131,
                                            "orderby_name": "最新排序"
                                        },
                                        {
                                            "orderby_id": 132,
                                            "orderby_name": "最热排序"
                                        }
                                    ],
                                    "tab_id": "13",
                                    "tab_name": "攻略",
                                    "tab_type": 2
                                },
                                {
                                    "default_orderby_id": 141,
                                    "orderby_list": [
                                        {
                                            "orderby_id": 141,
                                            "orderby_name": "最新排序"
                                        },
                                        {
                                            "orderby_id": 142,
                                            "orderby_name": "最热排序"
                                        }
                                    ],
                                    "tab_id": "14",
                                    "tab_name": "社区",
                                    "tab_type": 3
                                }
                            ]
                        },
                        {
                            "is_default": 1,
                            "from_recommend": 1,
                            "game_id": 6,
                            "game_type": 2,
                            "game_logo": "https://imgsa.baidu.com/news/q%3D100/sign\u003df559693296504fc2a45fb405d5dde7f0/4034970a304e251f4fbd01c2aa86c9177f3e5346.jpg",
                            "game_name": "游戏6",
                            "tab_list": [
                                {
                                    "default_orderby_id": 611,
                                    "orderby_list": [
                                        {
                                            "orderby_id": 611,
                                            "orderby_name": "最新排序"
                                        },
                                        {
                                            "orderby_id": 612,
                                            "orderby_name": "最热排序"
                                        }
                                    ],
                                    "tab_id": "61",
                                    "tab_name": "资讯",
                                    "tab_type": 1
                                },
                                {
                                    "default_orderby_id": 622,
                                    "orderby_list": [
                                        {
                                            "orderby_id": 621,
                                            "orderby_name": "最新排序"
                                        },
                                        {
                                            "orderby_id": 622,
                                            "orderby_name": "最热排序"
                                        }
                                    ],
                                    "tab_id": "62",
                                    "tab_name": "视频",
                                    "tab_type": 1
                                },
                                {
                                    "default_orderby_id": 631,
                                    "orderby_list": [
                                        {
                                            "orderby_id": 631,
                                            "orderby_name": "最新排序"
                                        },
                                        {
                                            "orderby_id": 632,
                                            "orderby_name": "最热排序"
                                        }
                                    ],
                                    "tab_id": "63",
                                    "tab_name": "攻略",
                                    "tab_type": 2
                                },
                                {
                                    "default_orderby_id": 641,
                                    "orderby_list": [
                                        {
                                            "orderby_id": 641,
                                            "orderby_name": "最新排序"
                                        },
                                        {
                                            "orderby_id": 642,
                                            "orderby_name": "最热排序"
                                        }
                                    ],
                                    "tab_id": "64",
                                    "tab_name": "社区",
                                    "tab_type": 3
                                }
                            ]
                        },
                        {
                            "is_default": 1,
                            "from_recommend": 1,
                            "game_id": 7,
                            "game_logo": "https://imgsa.baidu.com/news/q%3D100/sign\u003d87fc1fc2aa86c9170e035639f93d70c6/c995d143ad4bd11361c64c0857afa40f4bfb0584.jpg",
                            "game_name": "游戏7",
                            "tab_list": [
                                {
                                    "default_orderby_id": 711,
                                    "orderby_list": [
                                        {
                                            "orderby_id": 711,
                                            "orderby_name": "最新排序"
                                        },
                                        {
                                            "orderby_id": 712,
                                            "orderby_name": "最热排序"
                                        }
                                    ],
                                    "tab_id": "71",
                                    "tab_name": "资讯",
                                    "tab_type": 1
                                }
                            ]
                        },
                        {
                            "is_default": 1,
                            "from_recommend": 1,
                            "game_id": 8,
                            "game_logo": "https://imgsa.baidu.com/news/q%3D100/sign\u003d81e0751c723e6709b80041ff0bc79fb8/ac4bd11373f082027cc9180446fbfbedab641bb5.jpg",
                            "game_name": "游戏8",
                            "tab_list": [
                            ]
                        },
                        {
                            "is_default": 1,
                            "from_recommend": 1,
                            "game_id": 9,
                            "game_logo": "http://d.ifengimg.com/mw978_mh598/p0.ifengimg.com/cmpp/2019_13/bfe64c4cb00c856_w1024_h576.jpg",
                            "game_name": "游戏9",
                            "tab_list": [
                                {
                                    "default_orderby_id": 911,
                                    "orderby_list": [
                                        {
                                            "orderby_id": 911,
                                            "orderby_name": "最新排序"
                                        },
                                        {
                                            "orderby_id": 912,
                                            "orderby_name": "最热排序"
                                        }
                                    ],
                                    "tab_id": "91",
                                    "tab_name": "资讯",
                                    "tab_type": 100
                                },
                                {
                                    "default_orderby_id": 622,
                                    "orderby_list": [
                                        {
                                            "orderby_id": 921,
                                            "orderby_name": "最新排序"
                                        },
                                        {
                                            "orderby_id": 922,
                                            "orderby_name": "最热排序"
                                        }
                                    ],
                                    "tab_id": "92",
                                    "tab_name": "视频",
                                    "tab_type": 1
                                }
                            ]
                        },
                        {
                            "is_default": 1,
                            "from_recommend": 1,
                            "game_id": 10,
                            "game_logo": "https://imgsa.baidu.com/news/q%3D100/sign\u003d989e8d0d41086e066ca83b4b32087b5a/d8f9d72a6059252df42d0c38399b033b5bb5b9d7.jpg",
                            "game_name": "游戏10",
                            "tab_list": [
                                {
                                    "default_orderby_id": 1011,
                                    "orderby_list": [
                                        {
                                            "orderby_id": 1011,
                                            "orderby_name": "最新排序"
                                        },
                                        {
                                            "orderby_id": 1012,
                                            "orderby_name": "最热排序"
                                        }
                                    ],
                                    "tab_id": "101",
                                    "tab_name": "资讯",
                                    "tab_type": 100
                                },
                                {
                                    "default_orderby_id": 1022,
                                    "orderby_list": [
                                        {
                                            "orderby_id": 1021,
                                            "orderby_name": "最新排序"
                                        },
                                        {
                                            "orderby_id": 1022,
                                            "orderby_name": "最热排序"
                                        }
                                    ],
                                    "tab_id": "102",
                                    "tab_name": "视频",
                                    "tab_type": 101
                                }
                            ]
                        }
                    ],
                    "err_msg": "",
                    "isCache": false,
                    "result": 0
                }
                """.trimIndent()

        // Parses the text into a JsonObject and hands it to parseResponse. After the empty-tab
        // filter, the Result holds five games, with ids 1, 6, 7, 9 and 10 in that order.
        return parseResponse(getGson().fromJson(data, JsonObject::class.java))
    }

    /**
     * Command number sent with the request and used first in the cache key, where 0x6046 prints as
     * 24646.
     */
    override fun getCmd(): Int {
        return 0x6046
    }

    /**
     * Subcommand, the second part of the cache key, printed there as 1.
     */
    override fun getSubCmd(): Int {
        return 0x01
    }

    /**
     * Always false. Nothing in this class calls buildMockData itself, so whether the sample is
     * used depends on how the base protocol reads this flag.
     */
    override fun usingMockData(): Boolean {
        return false
    }
}
