/*
 * Caches whether the logged-in user is a content manager and refreshes that answer through
 * StrategyManagerProtocol no more than about once every five minutes. Callers use getInstance and
 * then isManager, which returns the cached flag at once. A refresh that falls due is sent
 * asynchronously, and only its success callback updates the flag and the timestamp, so the new
 * answer appears on a later call. Once the flag becomes true, it stays true for the life of the
 * instance.
 */
package com.tencent.wegame.strategy.detail.protocol;

import android.text.TextUtils;

import com.tencent.common.log.TLog;
import com.tencent.wegame.common.protocol.ProtocolCallback;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.common.SessionServiceProtocol;

public class ManagerCheckHelper {

    private static final String TAG = "ManagerCheckHelper";
    /**
     * Double-checked locking relies on this field being volatile, so other threads never see a
     * half-built instance.
     */
    public static volatile ManagerCheckHelper instance;
    private boolean manager = false;
    private long checkTime = 0;

    /**
     * 单例
     */
    public static ManagerCheckHelper getInstance() {
        if (instance == null) {
            synchronized (ManagerCheckHelper.class) {
                if (instance == null) {
                    instance = new ManagerCheckHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 当前用户是否是小编
     */
    public boolean isManager() {
        //true直接返回,如果是false再检查一下
        if (manager) {
            return true;
        }
        //大于5分钟才检查,避免频繁调用
        if (System.currentTimeMillis() - checkTime > 1000 * 60 * 5) {
            check();
        }
        return manager;
    }

    private void check() {
        String userId = WGServiceManager.findService(SessionServiceProtocol.class).userId();
        // With no logged-in user, nothing is sent and checkTime stays unchanged, so the next
        // isManager call tries again.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        StrategyManagerProtocol protocol = new StrategyManagerProtocol();
        StrategyManagerParams params = new StrategyManagerParams(userId);
        protocol.postReq(params, new ProtocolCallback<StrategyManagerResult>() {
            @Override
            public void onSuccess(StrategyManagerResult result) {
                manager = result.is_content_manager == 1;
                // Only a successful reply moves checkTime forward. After a failure the timestamp
                // stays old, so the next isManager call retries.
                checkTime = System.currentTimeMillis();
            }

            @Override
            public void onFail(int err, String msg) {
                TLog.d(TAG, "onFail err:" + err + " msg:" + msg);
            }
        });
    }
}
