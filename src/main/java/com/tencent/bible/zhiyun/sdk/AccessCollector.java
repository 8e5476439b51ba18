/*
 * Buffers Statistic records on a dedicated handler thread and uploads them as one JSON document to
 * a report server. collect posts each record as MSG_REPORT; handleMessage samples it by request
 * count and buffers it, flushing early once the buffer reaches the count limit, while MSG_FLUSH
 * fires every interval and reschedules itself. A flush merges buffered records with those kept
 * from the previous failed upload, tries the primary URL and then an optional backup address, and
 * remembers whether sending directly or through the default proxy worked. A connectivity receiver
 * keeps the network type that create stamps onto new records.
 */
package com.tencent.bible.zhiyun.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.tencent.bible.utils.NetworkUtil;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.wegamex.hook.HookUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * 统计数据收集器。<p/>
 * 统计数据累积超时或累积的统计数据达到一定量时自动上报。
 */
public class AccessCollector extends BroadcastReceiver implements Handler.Callback {
    private static final String LOG_NAME_ID = "<DATA_SOURCE_ID>";
    private static final String ACCESS_HOST = "report.example";
    /**
     * Both values are URL-encoded once at class load, so a space in the device model or release
     * string is sent as "+".
     */
    private static final String SDK_VERSION = Statistic.utf8encode(Access.VERSION);
    private static final String DEVICE = Statistic.utf8encode(HookUtils.getDeviceMode() + "(" + Build.VERSION.RELEASE + ")");
    /**
     * The two message codes are told apart in handleMessage; MSG_FLUSH is also removed by flush
     * before it re-sends one.
     */
    private static final int MSG_FLUSH = 1024;

    private static final int MSG_REPORT = 1025;


    /**
     * Only touched from handleMessage and the flush it triggers, because collect posts records to
     * the handler instead of adding them directly.
     */
    private TwinBuffer<Statistic> reportBuffer;
    /**
     * Records whose upload failed, resent together with the next batch.
     */
    private List<Statistic> lastFailedReports;
    private HandlerThreadEx thread;
    private Context sContext = null;

    /**
     * Passed to sendEmptyMessageDelayed, so it is in milliseconds; the default 600 * 1000 is ten
     * minutes.
     */
    private volatile long interval = Access.DEF_TIME_THRESHOLD;
    private volatile int countLimit = Access.DEF_DATA_THRESHOLD;
    /**
     * A value of N keeps every Nth request; 1 or less keeps all of them.
     */
    private volatile int sampleRate = Access.DEF_SAMPLE_RATE;
    private String serverUrl = "https://report.example/nv.cgi";
    private String backupServerIPPort = null;
    private Client client;
    private volatile boolean flushing = false;
    private volatile boolean force = false;
    private final Random sampleRandom = new Random();
    /**
     * Starts as NeverTry and latches to Direct or ViaProxy after the first successful send; the
     * same mode is then used for both the primary and the backup URL.
     */
    private Http.HttpProxyMode proxyMode = Http.HttpProxyMode.NeverTry;

    private volatile int mRunMode = 0;

    /**
     * Counts every MSG_REPORT, including records dropped by sampling, and is only read on the
     * handler thread.
     */
    private int requestCount;

    /**
     * Starts as "WIFI" until the first connectivity broadcast is handled.
     */
    private String mApnName = "WIFI";


    public AccessCollector(Context context, long interval) {
        sContext = context;
        this.interval = interval;
        reportBuffer = new TwinBuffer<Statistic>();
        lastFailedReports = new ArrayList<Statistic>();
        thread = new HandlerThreadEx("ZhiYun.Access.Collector", false, 0, this);
        // The first timed flush is queued before the receiver is registered; a failed registration
        // is only logged, so the collector still works without network-type updates.
        prepareNextFlush();
        //注册网络状态监听
        IntentFilter filter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        try {
            sContext.registerReceiver(this, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            ThreadPool.runOnNonUIThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        mApnName = NetworkUtil.getNetworkType(context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_FLUSH) {
            doFlush();
            // Rescheduling after each timed flush keeps the timer going; a flush caused by the
            // count limit below does not touch the timer.
            prepareNextFlush();
        } else if (msg.what == MSG_REPORT) {
            Statistic stat = (Statistic) msg.obj;
            requestCount++;

            int frequency = getFrequency();
            // With the default frequency 10, requests 10, 20, 30 and so on are buffered and the
            // other nine in each ten are skipped; a record marked forceReport is always buffered.
            boolean report = stat.isForceReport() || frequency <= 1 || requestCount % frequency == 0;
            if (report) {
                int size = reportBuffer.add(stat);
                // The size returned by add is compared with the limit, so with the default 50 the
                // 50th buffered record triggers an immediate upload.
                if (size >= getCountLimit()) {
                    doFlush();
                }
            }
        }
        return true;
    }

    private void prepareNextFlush() {
        thread.getHandler().sendEmptyMessageDelayed(MSG_FLUSH, getInterval());
    }

    private void doFlush() {
        if (flushing) {
            return;
        }
        flushing = true;
        doReport(getFrequency());
        flushing = false;
    }

    /**
     * Returns true without sending when there is nothing to report, otherwise the result of the
     * upload.
     */
    private boolean doReport(int frequency) {
        List<Statistic> allHits = reportBuffer.exportAll();
        List<Statistic> allToReport = new ArrayList<Statistic>(allHits);
        if (lastFailedReports != null) {
            // Earlier failures are appended after the new records in one batch.
            allToReport.addAll(lastFailedReports);
        }
        if (allToReport.size() < 1) {
            return true;
        }
        boolean sent = false;
        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("__data_source_id", "<DATA_SOURCE_ID>");
        dataMap.put("__clientip", "127.0.0.1");
        HashMap<String, String> itemData = new HashMap<String, String>();
        itemData.put("releaseversion", client.getVersion());
        itemData.put("build", client.getBuild());
        itemData.put("qua", String.valueOf(client.release));
        itemData.put("appid", client.getReportAppId());
        itemData.put("device", DEVICE);
        itemData.put("deviceinfo", "");
        itemData.put("sdkversion", SDK_VERSION);
        itemData.put("frequency", String.valueOf(frequency));
        // The header map becomes the top-level JSON fields and itemData is copied into every item
        // next to that record's own slot values.
        String report = Statistic.format(dataMap, itemData, allToReport);
        Log.i("MONITOR", "Report data : " + report);
        sent = doSend("POST", report);
        Log.i("MONITOR", "doSend result : " + sent);


        // Records from the previous failure are recycled whether or not this send succeeded, so
        // each one gets exactly one retry.
        if (lastFailedReports != null) {
            for (Statistic s : lastFailedReports) {
                s.recycle();
            }
            lastFailedReports.clear();
        }
        if (sent) {
            for (Statistic s : allHits) {
                s.recycle();
            }
        } else {
            // On failure the new records are kept instead of recycled and go out again with the
            // next flush.
            if (lastFailedReports != null) {
                lastFailedReports.addAll(allHits);
            }
        }
        return sent;
    }

    /**
     * The backup is only tried when the primary send fails and a backup address has been set.
     */
    private boolean doSend(String method, String content) {
        boolean result = false;
        String url = getServerUrl();
        //优先使用主服务器
        result = doAutoWapSend(url, null, method, content);
        if (!result) {
            //主服务器失败后，再尝试备用服务器
            url = getBackupServerUrl();
            if (url != null) {
                //在已知备用服务器IP时使用 Host
                result = doAutoWapSend(url, ACCESS_HOST, method, content);
            }
        }
        return result;
    }

    /**
     * The extra host is null for the primary URL and ACCESS_HOST for the backup address.
     */
    private boolean doAutoWapSend(String url, String extraHost, String method, String content) {
        boolean result = false;
        switch (proxyMode) {
            case NeverTry:
                // While the mode is still unknown a direct request is tried first and, if it
                // fails, the same request is repeated through the default proxy; if both fail the
                // mode stays NeverTry and the next flush tries both again.
                result = Http.isSuccess(Http.doRequest(url, method, content, false, null, 60 * 1000, 60 * 1000, extraHost));
                if (result) {
                    proxyMode = Http.HttpProxyMode.Direct;
                } else {
                    result = Http.isSuccess(Http.doRequest(url, method, content, false, Http.HttpProxy.S_DEFAULT, 60 * 1000, 60 * 1000, extraHost));
                    if (result) {
                        proxyMode = Http.HttpProxyMode.ViaProxy;
                    }
                }
                break;
            case Direct:
                result = Http.isSuccess(Http.doRequest(url, method, content, false, null, 60 * 1000, 60 * 1000, extraHost));
                break;
            case ViaProxy:
                result = Http.isSuccess(Http.doRequest(url, method, content, false, Http.HttpProxy.S_DEFAULT, 60 * 1000, 60 * 1000, extraHost));
                break;
        }
        return result;
    }

    /**
     * The record comes from the Statistic pool and is filled with the current network type, a
     * timestamp, "0" for DTYPE and an empty ODETAILS.
     */
    public Statistic create() {
        Statistic sd = Statistic.obtain();
        sd.setValue(Statistic.APN, mApnName);
        // Stored in whole seconds, e.g. 1700000000123 ms becomes 1700000000.
        sd.setValue(Statistic.TIMESTAMP, System.currentTimeMillis() / 1000);
        sd.setValue(Statistic.DTYPE, "0");
        sd.setValue(Statistic.ODETAILS, "");

        return sd;
    }

    /**
     * Null is ignored; other records are handed to the collector thread so the buffer is only
     * changed there.
     */
    public void collect(final Statistic d) {
        if (d == null)
            return;
        Message msg = new Message();
        msg.what = MSG_REPORT;
        msg.obj = d;
        thread.getHandler().sendMessage(msg);
    }

    public void flush() {
        // Removing the pending timed flush first keeps a single MSG_FLUSH in the queue, and
        // handling it schedules the next one.
        thread.getHandler().removeMessages(MSG_FLUSH);
        thread.getHandler().sendEmptyMessage(MSG_FLUSH);
    }

    public void setBackupServerIPPort(String serverIPPort) {
        backupServerIPPort = serverIPPort;
    }

    public void forceDeliver() {
        force = true;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public int getCountLimit() {
        return countLimit;
    }

    public void setCountLimit(int countLimit) {
        this.countLimit = countLimit;
    }

    public int getFrequency() {
        return sampleRate;
    }

    public void setFrequency(int frequency) {
        this.sampleRate = frequency;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getBackupServerUrl() {
        if (backupServerIPPort == null) {
            return null;
        }
        return "http://" + backupServerIPPort + "/nv.cgi";
    }

    public void setClient(Client c) {
        client = c;
    }

    public Client getClient() {
        return this.client;
    }

    public void setRunMode(int mode) {
        mRunMode = mode;
    }

    /**
     * Identifies the reporting app; the collector reads its version, build, release and report app
     * id into every item.
     */
    public static final class Client implements Parcelable {
        private int appId = 0;
        private String reportAppId;
        private int release = 0;
        private String version = "N/A";
        private String build = "N/A";
        private String qua = "N/A";

        public Client() {
        }

        public Client(int appId, int release, String version, String build, String qua) {
            this.appId = appId;
            this.release = release;
            this.version = version;
            this.build = build;
            this.qua = qua;
        }

        /**
         * Reads fields in the order writeToParcel writes them: appId, release, version, build,
         * qua; changing one side requires changing the other.
         */
        public void readFromParcel(Parcel in) {
            setAppId(in.readInt());
            setRelease(in.readInt());
            setVersion(in.readString());
            setBuild(in.readString());
            setQUA(in.readString());
        }

        public static final Parcelable.Creator<Client> CREATOR =
                new Parcelable.Creator<Client>() {
                    public Client createFromParcel(Parcel in) {
                        Client client = new Client();
                        client.readFromParcel(in);
                        return client;
                    }

                    public Client[] newArray(int size) {
                        return new Client[size];
                    }
                };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeInt(getAppId());
            out.writeInt(getRelease());
            out.writeString(getVersion());
            out.writeString(getBuild());
            out.writeString(getQUA());
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append(appId).append(";");
            sb.append(release).append(";");
            sb.append(version).append(";");
            sb.append(build).append(";");
            sb.append(qua).append(";");
            return sb.toString();
        }

        /**
         * Two clients are equal when their appId matches, whatever their version, build or qua,
         * which keeps hashCode consistent.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null) return false;
            if (getClass() != o.getClass()) return false;
            Client client = (Client) o;
            return appId == client.appId;
        }

        @Override
        public int hashCode() {
            return appId;
        }

        public int getAppId() {
            return appId;
        }

        /**
         * Built once and cached, e.g. appId 123 gives "123(Android)"; a later setAppId does not
         * change the cached value.
         */
        public String getReportAppId() {
            if (reportAppId == null) {
                reportAppId = String.format("%d(Android)", appId);
            }
            return reportAppId;
        }


        public void setAppId(int appId) {
            this.appId = appId;
        }

        public int getRelease() {
            return release;
        }

        public void setRelease(int release) {
            this.release = release;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getBuild() {
            return build;
        }

        public void setBuild(String build) {
            this.build = build;
        }

        public String getQUA() {
            return qua;
        }

        public void setQUA(String qua) {
            this.qua = qua;
        }
    }

    /**
     * Default thresholds: interval in milliseconds, the record count that triggers an early flush,
     * and the sampling frequency.
     */
    public interface Access {
        public static final String VERSION = "2.0 ACO";
        public static final long DEF_TIME_THRESHOLD = 600 * 1000L;
        public static final int DEF_DATA_THRESHOLD = 50;
        public static final int DEF_SAMPLE_RATE = 10;
    }
}
