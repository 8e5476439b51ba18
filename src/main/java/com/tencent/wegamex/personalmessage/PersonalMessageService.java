package com.tencent.wegamex.personalmessage;

import android.text.TextUtils;

import com.tencent.common.log.TLog;
import com.tencent.wegame.common.eventbus.TopicSubscribe;
import com.tencent.wegame.common.eventbus.WGEventCenter;
import com.tencent.wegame.common.protocol.ProtocolCallback;
import com.tencent.wegamex.protocol.msgnotify.business_types;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.common.CacheServiceProtocol;
import com.tencent.wegamex.service.common.SessionServiceProtocol;

import okio.ByteString;

/**
 * Keeps the signed-in user's unread counts of personal and system messages. On each pushed message
 * (the "receive_message_broadcast" event of push command 1308) and each change of the login status
 * it fetches the messages that came after the last one it has seen, adds them to the unread counts
 * in the cache and posts "unReadNum_refreshed". Marking read (PersonalMessageModule) sets the
 * cached count back to "0".
 */
public class PersonalMessageService {
    private static final String TAG = "PersonalMessageService";
    private static final PersonalMessageService sInstance = new PersonalMessageService();

    /** For callers that reach the instance through the companion. */
    public static class Companion {
        public static PersonalMessageService getInstance() {
            return sInstance;
        }
    }

    private boolean listening;

    public static PersonalMessageService getInstance() {
        return sInstance;
    }

    public void startListening() {
        if (!listening) {
            listening = true;
            WGEventCenter.getDefault().register(this);
        }
        refresh();
    }

    @TopicSubscribe(topic = "receive_message_broadcast")
    public void onReceiveMessage() {
        refresh();
    }

    @TopicSubscribe(topic = "login_status_changed")
    public void onLoginStatusChanged() {
        refresh();
    }

    public int getUnReadPersonalMessageNum() {
        return readNum("personal_message_unread_num_");
    }

    public int getUnReadSystemMessageNum() {
        return readNum("system_message_unread_num_");
    }

    /** Fetches the new messages of both kinds for the signed-in user; nothing for a guest. */
    public void refresh() {
        SessionServiceProtocol session = WGServiceManager.findService(SessionServiceProtocol.class);
        if (session == null || !session.isUserLoggedIn() || TextUtils.isEmpty(session.userId())) {
            return;
        }
        query(session.userId(), business_types.BUSINESS_WEGAMEAPP_MSG.getValue(), "personal_message_unread_num_");
        query(session.userId(), business_types.BUSINESS_WEGAMEAPP_SYSTEM_MSG.getValue(), "system_message_unread_num_");
    }

    private void query(final String userId, final int businessType, final String numKeyPrefix) {
        final CacheServiceProtocol cache = WGServiceManager.findService(CacheServiceProtocol.class);
        final String ackKey = "message_ack_buffer_" + businessType + "_" + userId;
        QueryPersonalMessagesProtocol.Param param = new QueryPersonalMessagesProtocol.Param();
        param.uuid = userId;
        param.businessType = businessType;
        String ack = cache.get(ackKey, String.class);
        param.ackBuffer = TextUtils.isEmpty(ack) ? null : ByteString.decodeHex(ack);
        new QueryPersonalMessagesProtocol().postReq(param, new ProtocolCallback<QueryPersonalMessagesProtocol.Result>() {
            @Override
            public void onSuccess(QueryPersonalMessagesProtocol.Result result) {
                int count = result.rsp_msg_list == null ? 0 : result.rsp_msg_list.size();
                if (result.ack_buffer != null) {
                    cache.put(ackKey, result.ack_buffer.hex());
                }
                if (count > 0) {
                    cache.put(numKeyPrefix + userId, String.valueOf(readNum(numKeyPrefix) + count));
                }
                WGEventCenter.getDefault().post("unReadNum_refreshed");
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                TLog.e(TAG, "query messages of type " + businessType + " failed: " + errCode + " " + errMsg);
            }
        });
    }

    private int readNum(String keyPrefix) {
        SessionServiceProtocol session = WGServiceManager.findService(SessionServiceProtocol.class);
        CacheServiceProtocol cache = WGServiceManager.findService(CacheServiceProtocol.class);
        if (session == null || cache == null) {
            return 0;
        }
        String num = cache.get(keyPrefix + session.userId(), String.class);
        try {
            return TextUtils.isEmpty(num) ? 0 : Integer.parseInt(num);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
