/* Plain stand-in for the maker's Beacon analytics SDK (not served): events are logged, never sent. */
package com.tencent.beacon.event.open;

import android.content.Context;
import android.util.Log;

import com.tencent.beacon.qimei.IAsyncQimeiListener;
import com.tencent.beacon.qimei.Qimei;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Keeps the settings it is given and logs each event it is asked to report; an event reported
 * before start() fails with errorCode 1.
 */
public class BeaconReport {
    private static final String TAG = "BeaconReport";
    private static final BeaconReport INSTANCE = new BeaconReport();

    private final AtomicLong eventIds = new AtomicLong();
    private String appKey;
    private String userId = "";
    private String channelId = "";
    private boolean logAble;
    private Qimei qimei;

    public static BeaconReport getInstance() {
        return INSTANCE;
    }

    public synchronized void start(Context context, String appKey, BeaconConfig config) {
        this.appKey = appKey;
        if (qimei == null) {
            // Both the old and the new Qimei are the same random 32-hex-digit id, made on the
            // device without contacting any server.
            String id = UUID.randomUUID().toString().replace("-", "");
            qimei = new Qimei(id, id);
        }
    }

    public void setLogAble(boolean logAble) {
        this.logAble = logAble;
    }

    public void setChannelID(String channelId) {
        this.channelId = channelId;
    }

    public void setUserID(String userId) {
        this.userId = userId;
    }

    public void setCollectProcessInfo(boolean collect) {
    }

    public synchronized Qimei getQimei() {
        return qimei;
    }

    public void getQimei(IAsyncQimeiListener listener) {
        if (listener != null) {
            listener.onQimeiDispatch(getQimei());
        }
    }

    public synchronized EventResult report(BeaconEvent event) {
        if (appKey == null) {
            return new EventResult(1, -1, "beacon not started");
        }
        long id = eventIds.incrementAndGet();
        if (logAble) {
            Log.d(TAG, "event " + id + " " + event.getCode() + " app=" + event.getAppKey() + " user=" + userId
                    + " channel=" + channelId + " " + event.getParams());
        }
        return new EventResult(0, id, "");
    }
}
