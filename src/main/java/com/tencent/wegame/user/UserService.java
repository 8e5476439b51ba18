/*
 * Looks up and edits user profiles through network protocols backed by the cache service, and
 * keeps the signed-in user in a LiveData. getUser can answer first from the single-user cache and
 * then again from the network. getUsers takes what the batch cache holds, requests the missing or
 * expired ids in sequential batches of ten, and calls back once with users in input order. Both
 * network paths store each fetched user under both cache keys, so each kind of lookup can hit data
 * the other fetched.
 */
package com.tencent.wegame.user;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.tencent.common.log.TLog;
import com.tencent.wegame.common.eventbus.WGEventCenter;
import com.tencent.wegame.common.protocol.ProtocolCallback;
import com.tencent.wegame.common.protocol.ProtocolResult;
import com.tencent.wegame.framework.app.thread.AppExecutors;
import com.tencent.wegame.user.base.GetJsonUserProtocol;
import com.tencent.wegame.user.base.GetJsonUsersProtocol;
import com.tencent.wegame.user.base.SetJsonUserProtocol;
import com.tencent.wegame.user.base.UserLiveData;
import com.tencent.wegame.user.base.WGUser;
import com.tencent.wegamex.service.WGServiceCallback;
import com.tencent.wegamex.service.WGServiceCallbackEmptyImpl;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.business.UserServiceProtocol;
import com.tencent.wegamex.service.common.CacheServiceProtocol;
import com.tencent.wegamex.service.common.SessionServiceProtocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UserService implements UserServiceProtocol {

    private static final String TAG = "UserService";

    // 单个用户信息缓存相关
    private static CacheServiceProtocol.CachePriority singleUserInfoCachePriority = CacheServiceProtocol.CachePriority.Normal;
    // 单个用户信息有效期
    private static CacheServiceProtocol.CacheValidTime singleUserInfoCacheValidTime = CacheServiceProtocol.CacheValidTime.UserInfo;

    // 批量查询用户信息相关
    // 单次批量查询的用户id个数
    private static final int MAX_USER_ID_COUNT_PER_BATCH = 10;
    // 批量用户信息缓存优先级
    private static CacheServiceProtocol.CachePriority batchUserInfoCachePriority = CacheServiceProtocol.CachePriority.Normal;
    // 批量用户信息有效期
    private static CacheServiceProtocol.CacheValidTime batchUserInfoCacheValidTime = CacheServiceProtocol.CacheValidTime.UserInfo;

    /**
     * The current user. It is set after a ticket login and after a profile edit, cleared to null
     * on guest login, and returned by getMyUser.
     */
    private UserLiveData userLiveData = new UserLiveData();

    /**
     * The observer is registered without a lifecycle owner, so it stays attached for as long as
     * the session LiveData lives. If the session service or its LiveData is null, nothing is
     * observed and the current user never changes from here.
     */
    public UserService() {
        SessionServiceProtocol sessionService = WGServiceManager.findService(SessionServiceProtocol.class);
        if (sessionService != null) {
            LiveData<SessionServiceProtocol.SessionState> sessionStateLiveData = sessionService.getSessionState();
            if (sessionStateLiveData != null) {
                sessionStateLiveData.observeForever(new Observer<SessionServiceProtocol.SessionState>() {
                    @Override
                    public void onChanged(SessionServiceProtocol.SessionState sessionState) {
                        // The fetch uses the cache, so onSuccess can run twice: first with the
                        // cached profile, then with the network one. Each run replaces the live
                        // value. Only onSuccess is overridden here.
                        if (sessionState == SessionServiceProtocol.SessionState.TICKET_SUCCESS) {
                            String userId = sessionService.userId();
                            getUser(userId, true, new WGServiceCallbackEmptyImpl<User>() {
                                @Override
                                public void onSuccess(int code, User user) {
                                    userLiveData.setUser(user);
                                }
                            });
                        } else if (sessionState == SessionServiceProtocol.SessionState.GUEST_SUCCESS) {
                            userLiveData.setUser(null);
                        }
                    }
                });
            }
        }
    }

    /**
     * The single and batch keys differ only in prefix, so one user occupies two entries. For
     * example, id 42 maps to "UserService.singleUser[42]".
     */
    private static String singleUserInfoCacheKey(String userId) {
        return String.format("UserService.singleUser[%s]", userId);
    }

    private static String batchUserInfoCacheKey(String userId) {
        return String.format("UserService.batchUser[%s]", userId);
    }

    /**
     * 批量获取用户信息。用户不存在时不返回，本服务无法区分没有此用户的返回和网络请求失败，因此统一视为不存在。
     */
    @Override
    public void getUsers(final List<String> userIds, final WGServiceCallback<List<User>> callback) {

        // The whole lookup runs as a task on the main-thread executor. The caller's callback only
        // ever receives onSuccess with code 0; missing users are simply left out of the list.
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // 1. 过滤需要查询的用户：缓存中存在的先放入结果，缓存中不存在或者已过期的加入待查询用户id列表
                Set<String> needQueryUserIdSet = new HashSet<>();
                // Expired ids are also placed in needQueryUserIdSet; this set only feeds the log
                // line below.
                Set<String> expiredUserIdSet = new HashSet<>();
                Map<String, User> userId2UserInfo = new HashMap<>();
                filterNeedQueryUserIdSet(userIds, needQueryUserIdSet, userId2UserInfo, expiredUserIdSet);

                TLog.d(TAG, String.format("[getUsers] >>>>>>>>>> userIds=%s|%s, needQueryUserIdSet=%s|%s, expiredUserIdSet=%s|%s, userId2UserInfo=%s|%s",
                        userIds.size(), userIds,
                        needQueryUserIdSet.size(), needQueryUserIdSet,
                        expiredUserIdSet.size(), expiredUserIdSet,
                        userId2UserInfo.size(), userId2UserInfo.keySet()
                ));

                // 2. 其他的：安排批量查询计划，逐批顺序请求，全部完成后统一回调
                scheduleQueryUserInfoBatchPlan(needQueryUserIdSet, userId2UserInfo, new WGServiceCallback<Map<String, User>>() {
                    // Walks the caller's original list, so the result keeps its order and repeats.
                    // For ids [a, b, a] with only a known, the result is [userA, userA] and the
                    // missing list is [b].
                    private List<User> formatResult(List<String> userIds, Map<String, User> userId2UserInfo, List<String> resultUserIds, List<String> missingUserIds) {
                        List<User> resultList = new ArrayList<>();
                        for (String userId : userIds) {
                            User user = userId2UserInfo.get(userId);
                            if (user != null) {
                                resultList.add(user);
                                resultUserIds.add(userId);
                            } else {
                                missingUserIds.add(userId);
                            }
                        }
                        return resultList;
                    }

                    private void logResult(List<String> userIds, List<String> resultUserIds, List<String> missingUserIds) {
                        if (missingUserIds.isEmpty()) {
                            TLog.d(TAG, String.format("[getUsers] <<<<<<<<<< callback SUC. userIds=%s|%s, result=%s|%s",
                                    userIds.size(), userIds,
                                    resultUserIds.size(), resultUserIds
                            ));
                        } else {
                            TLog.w(TAG, String.format("[getUsers] <<<<<<<<<< callback SUC. userIds=%s|%s, result=%s|%s, missingUserIds=%s|%s",
                                    userIds.size(), userIds,
                                    resultUserIds.size(), resultUserIds,
                                    missingUserIds.size(), missingUserIds
                            ));
                        }
                    }

                    private List<User> buildResultAlsoLog(List<String> userIds, Map<String, User> userId2UserInfo) {
                        List<String> resultUserIds = new ArrayList<>();
                        List<String> missingUserIds = new ArrayList<>();
                        List<User> resultList = formatResult(userIds, userId2UserInfo, resultUserIds, missingUserIds);
                        logResult(userIds, resultUserIds, missingUserIds);
                        return resultList;
                    }

                    @Override
                    public void onSuccess(int code, Map<String, User> result) {
                        List<User> resultList = buildResultAlsoLog(userIds, userId2UserInfo);
                        callback.onSuccess(0, resultList);
                    }

                    @Override
                    public void onFail(String errMsg) {
                        // A failed plan is reported the same way as a successful one: whatever
                        // users were collected are delivered through onSuccess.
                        List<User> resultList = buildResultAlsoLog(userIds, userId2UserInfo);
                        callback.onSuccess(0, resultList);
                    }
                });
            }
        });
    }

    /**
     * Duplicate ids are removed first. A cached user is put into the result even when its entry
     * has expired, so it serves as a fallback, and a fresh fetch later overwrites it. An id with
     * no cached value is always queried.
     */
    private static void filterNeedQueryUserIdSet(List<String> userIds, Set<String> needQueryUserIdSet, Map<String, User> userId2UserInfo, Set<String> expiredUserIdSet) {
        CacheServiceProtocol cache = WGServiceManager.findService(CacheServiceProtocol.class);
        Set<String> uniqueUserIdSet = new HashSet<>(userIds);
        for (String userId : uniqueUserIdSet) {
            WGUser userInfo = cache.get(batchUserInfoCacheKey(userId), WGUser.class);
            if (userInfo != null) {
                userId2UserInfo.put(userId, userInfo);

                CacheServiceProtocol.Cache cacheInfo = cache.getCache(batchUserInfoCacheKey(userId));
                // If getCache returns no info, the cached value is treated as still valid and is
                // not queried again.
                if (cacheInfo != null && cacheInfo.isExpired()) {
                    expiredUserIdSet.add(userId);
                    needQueryUserIdSet.add(userId);
                }
            } else {
                needQueryUserIdSet.add(userId);
            }
        }
    }

    private static void scheduleQueryUserInfoBatchPlan(Set<String> needQueryUserIdSet, Map<String, User> userId2UserInfo, final WGServiceCallback<Map<String, User>> callback) {
        List<String> userIdList = new ArrayList<>(needQueryUserIdSet);
        List<List<String>> batchInputList = new ArrayList<>();
        // Ceiling division. For 23 ids, (23 + 9) / 10 = 3 batches covering indices 0-10, 10-20 and
        // 20-23. With 0 ids there are no batches, and the final callback fires at once with the
        // cached users.
        int batchCount = (userIdList.size() + MAX_USER_ID_COUNT_PER_BATCH - 1) / MAX_USER_ID_COUNT_PER_BATCH;
        for (int i = 0; i < batchCount; i++) {
            int fromIndex = i * MAX_USER_ID_COUNT_PER_BATCH;
            int toIndex = Math.min(fromIndex + MAX_USER_ID_COUNT_PER_BATCH, userIdList.size());
            List<String> batchInput = userIdList.subList(fromIndex, toIndex);
            // subList is a view of userIdList; the copy makes each batch an independent list.
            List<String> batchInputCopy = new ArrayList<>(batchInput);
            batchInputList.add(batchInputCopy);
        }
        // 逐批查询用户信息
        queryUserInfoBatchByBatch(batchInputList, 0, userId2UserInfo, callback);
    }

    /**
     * 单批查询批量用户信息
     */
    private static void queryUserInfoPerBatch(List<String> userIds, final Map<String, User> userId2UserInfo, final WGServiceCallback<Map<String, User>> callback) {
        // Each returned user is written into the shared map and into both caches. Ids the server
        // does not return are left absent, so a missing user and a failed request look the same to
        // callers.
        GetJsonUsersProtocol.Param param = new GetJsonUsersProtocol.Param();
        param.userIds = userIds;
        new GetJsonUsersProtocol().postReq(false, param, new ProtocolCallback<GetJsonUsersProtocol.GetUserResult>() {
            @Override
            public void onSuccess(GetJsonUsersProtocol.GetUserResult result) {
                List<WGUser> userList = result.userList;
                if (userList != null) {
                    CacheServiceProtocol cache = WGServiceManager.findService(CacheServiceProtocol.class);
                    for (WGUser user : userList) {
                        userId2UserInfo.put(user.userId(), user);

                        // 接口是批量接口，只能批量缓存到批量数据缓存，另外，同时存一份到单个数据缓存中，提升命中率
                        cache.put(batchUserInfoCacheKey(user.userId()), user, batchUserInfoCachePriority, batchUserInfoCacheValidTime);
                        cache.put(singleUserInfoCacheKey(user.userId()), user, singleUserInfoCachePriority, singleUserInfoCacheValidTime);
                    }
                }
                callback.onSuccess(0, userId2UserInfo);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                // A failed batch still reports onSuccess with the map unchanged, so the chain
                // moves on to the next batch instead of stopping.
                callback.onSuccess(0, userId2UserInfo);
            }
        });
    }

    private static void queryUserInfoBatchByBatch(final List<List<String>> batchInputList, final int batchIndex, final Map<String, User> userId2UserInfo, final WGServiceCallback<Map<String, User>> callback) {
        // Batches are requested one at a time: the next index is started only from the previous
        // batch's callback. Once the index runs past the last batch, the accumulated map is
        // delivered once to the plan callback.
        if (batchIndex >= 0 && batchIndex < batchInputList.size()) {
            List<String> batchInput = batchInputList.get(batchIndex);

            TLog.d(TAG, String.format("[getUsers] [queryUserInfoBatchByBatch] batchIndex=%s, batchInput=%s|%s, userId2UserInfo=%s|%s",
                    batchIndex,
                    batchInput.size(), batchInput,
                    userId2UserInfo.size(), userId2UserInfo.keySet()
            ));

            queryUserInfoPerBatch(batchInput, userId2UserInfo, new WGServiceCallback<Map<String, User>>() {
                @Override
                public void onSuccess(int code, Map<String, User> result) {
                    // 继续查询下一批
                    queryUserInfoBatchByBatch(batchInputList, batchIndex + 1, userId2UserInfo, callback);
                }

                @Override
                public void onFail(String errMsg) {
                    // 继续查询下一批
                    queryUserInfoBatchByBatch(batchInputList, batchIndex + 1, userId2UserInfo, callback);
                }
            });
        } else {
            TLog.d(TAG, String.format("[getUsers] [queryUserInfoBatchByBatch] final userId2UserInfo=%s|%s",
                    userId2UserInfo.size(), userId2UserInfo.keySet()
            ));

            callback.onSuccess(0, userId2UserInfo);
        }
    }

    @Override
    public void getUser(final String userId, final boolean usingCache, final WGServiceCallback<User> callback) {

        // The lookup runs as a task on the main-thread executor, like getUsers.
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // 使用缓存情况下：先从缓存获取，紧接着从网络获取
                if (usingCache) {
                    CacheServiceProtocol cache = WGServiceManager.findService(CacheServiceProtocol.class);
                    WGUser cacheUser = cache.get(singleUserInfoCacheKey(userId), WGUser.class);
                    // A cache hit answers immediately, but the network request below still runs.
                    // The caller can therefore get two onSuccess calls, or an onSuccess followed
                    // by an onFail if the network request fails.
                    if (cacheUser != null) {
                        TLog.d(TAG, String.format("[getUser] callback SUC from cache, userId=%s", userId));
                        callback.onSuccess(0, cacheUser);
                    }
                }

                new GetJsonUserProtocol().postReq(false, userId, new ProtocolCallback<GetJsonUserProtocol.GetUserResult>() {
                    @Override
                    public void onSuccess(GetJsonUserProtocol.GetUserResult result) {
                        WGUser user = result.getUser();
                        // A result whose user has an empty id is reported as a failure with the
                        // generic unknown-error message and is not cached.
                        if (!TextUtils.isEmpty(user.userId())) {
                            CacheServiceProtocol cache = WGServiceManager.findService(CacheServiceProtocol.class);
                            // Written under both keys, so a later getUsers can be served from the
                            // batch cache.
                            cache.put(singleUserInfoCacheKey(user.userId()), user, singleUserInfoCachePriority, singleUserInfoCacheValidTime);
                            cache.put(batchUserInfoCacheKey(user.userId()), user, batchUserInfoCachePriority, batchUserInfoCacheValidTime);
                            TLog.d(TAG, String.format("[getUser] callback SUC from network, userId=%s", userId));
                            callback.onSuccess(0, user);
                        } else {
                            String errMsg = ProtocolResult.ERROR_MSG__UNKNOWN;
                            TLog.d(TAG, String.format("[getUser] callback FAIL from network, errorMsg=%s", errMsg));
                            callback.onFail(errMsg);
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        TLog.d(TAG, String.format("[getUser] callback FAIL from network, errorMsg=%s", errMsg));
                        callback.onFail(errMsg);
                    }
                });
            }
        });

    }

    @Override
    public void setUser(String name, Gender gender, String faceUrl, WGServiceCallback<Integer> callback) {
        // Leaves the signature unset by passing null for sign.
        setUser(name, gender, faceUrl, null, callback);
    }

    @Override
    public void setUser(String name, Gender gender, String faceUrl, String sign, final WGServiceCallback<Integer> callback) {
        SessionServiceProtocol sessionService = WGServiceManager.findService(SessionServiceProtocol.class);
        final String userId = sessionService.userId();
        // With no signed-in user id, no request is sent and the callback is never called.
        if (!TextUtils.isEmpty(userId)) {
            WGUser user = new WGUser();
            user.userId = userId;
            user.name = name;
            user.setGender(gender);
            user.faceUrl = faceUrl;
            user.sign = sign;
            new SetJsonUserProtocol().postReq(user, new ProtocolCallback<ProtocolResult>() {
                @Override
                public void onSuccess(ProtocolResult result) {
                    // The caller is told the edit succeeded before the refresh. The refresh reads
                    // the cache first, which setUser has not updated, so the live user and the
                    // "user_info_changed" event can fire first with the old profile and then with
                    // the new one. A failed refresh is ignored.
                    callback.onSuccess(0, 0);

                    // 重新获取一次个人信息
                    getUser(userId, true, new WGServiceCallback<User>() {
                        @Override
                        public void onSuccess(int code, User user) {
                            userLiveData.setUser(user);
                            WGEventCenter.getDefault().post("user_info_changed", null);
                        }

                        @Override
                        public void onFail(String errMsg) {

                        }
                    });
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                    callback.onFail(errMsg);
                }
            });
        }
    }

    @Override
    public LiveData<User> getMyUser() {
        // Returns the same LiveData instance on every call, so observers stay valid across logins.
        return userLiveData;
    }

}
