/*
 * Holds one report record as a fixed array of thirteen slots indexed by the public key constants,
 * and turns records into wire formats: a URL-encoded key=value string or a JSON document.
 * Instances come only from obtain, which reuses objects from a synchronized linked-list pool
 * capped at 100; recycle clears the slots and returns the object. The fluent setters fill slots
 * and return the same object, so calls can be chained before report hands it on.
 */
package com.tencent.bible.zhiyun.sdk;

import android.util.SparseArray;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计上报参数封装类。该类内部使用单链表结构实现一个轻量级对象池，需要使用 {@code obtain()}<p/>
 * 来返回一个新对象，池中最大对象存储量为 {@link #MAX_POOL_SIZE} (100)<P/>
 * 所有可上报的数据都通过该类进行格式化，格式为 KEY=URLEncoder-Val
 */
public class Statistic {
    static final String KEY_SDK_VERSION = "sdkversion";
    static final String KEY_DEVICE = "device";
    static final String KEY_DEVICE_INFO = "deviceinfo";
    static final String KEY_FREQUENCY = "frequency";
    public static final int APN = 0;
    public static final int TIMESTAMP = 1;
    public static final int DTYPE = 2;
    public static final int ODETAILS = 3;
    public static final int TEST = 4;
    public static final int TO_UIN = 5;
    public static final int COMMAND_ID = 6;
    public static final int RESULT_CODE = 7;
    public static final int TIME_COST = 8;
    public static final int REQUEST_SIZE = 9;
    public static final int RESPONSE_SIZE = 10;
    public static final int DETAIL = 11;
    public static final int URL = 12;

    /**
     * Must equal the number of slot constants above (0 to 12), since it sizes the value array and
     * bounds the JSON loop.
     */
    static final int KEY_COUNTS = 13;

    static String getKeyName(int key) {
        return KEY_MAP.get(key);
    }

    /**
     * Maps each slot index to the field name used on the wire, e.g. TIME_COST to "tmcost".
     */
    private static final SparseArray<String> KEY_MAP = new SparseArray<String>();
    static {
        KEY_MAP.put(Statistic.APN, "apn");
        KEY_MAP.put(Statistic.TIMESTAMP, "__timestamp");
        KEY_MAP.put(Statistic.DTYPE, "dtype");
        KEY_MAP.put(Statistic.ODETAILS, "odetails");
        KEY_MAP.put(Statistic.TEST, "test");
        KEY_MAP.put(Statistic.TO_UIN, "touin");
        KEY_MAP.put(Statistic.COMMAND_ID, "commandid");
        KEY_MAP.put(Statistic.RESULT_CODE, "resultcode");
        KEY_MAP.put(Statistic.TIME_COST, "tmcost");
        KEY_MAP.put(Statistic.REQUEST_SIZE, "reqsize");
        KEY_MAP.put(Statistic.RESPONSE_SIZE, "rspsize");
        KEY_MAP.put(Statistic.DETAIL, "detail");
        KEY_MAP.put(Statistic.URL, "url");
    }

    private static final Object sPoolSync = new Object();
    /**
     * Head of the free list; pooled objects are chained through their next field.
     */
    private static Statistic sPool;
    private static int sPoolSize = 0;
    private static final int MAX_POOL_SIZE = 100;

    /**
     * Pops the list head under the pool lock when one is available; otherwise the new object is
     * created outside the lock.
     */
    public static Statistic obtain() {
        synchronized (sPoolSync) {
            if (sPool != null) {
                Statistic m = sPool;
                sPool = m.next;
                m.next = null;
                sPoolSize--;
                return m;
            }
        }

        return new Statistic();
    }

    private Object[] values;

    /**
     * Null becomes an empty string and a space is encoded as "+", e.g. "a b" gives "a+b"; if UTF-8
     * were reported unsupported, the raw text is returned unencoded.
     */
    static String utf8encode(Object val) {
        try {
            return val == null ? "" : URLEncoder.encode(val.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        return val.toString();
    }

    private Statistic() {
        this.values = new Object[KEY_COUNTS];
    }

    /**
     * Keys outside 0 to KEY_COUNTS - 1 are silently ignored.
     */
    void setValue(int key, Object value) {
        if (key >= 0 && key < values.length) {
            values[key] = value;
        }
    }

    Object[] getValues() {
        return values;
    }

    String getValue(int key) {
        return key >= 0 && key < values.length ? Statistic.utf8encode(values[key]) : "";
    }

    /**
     * Unlike getValue, a null slot gives the text "null" and the value is not URL-encoded.
     */
    String getStringValue(int key) {
        return key >= 0 && key < values.length ? String.valueOf(values[key]) : "";
    }

    /**
     * An out-of-range key gives an empty string rather than null.
     */
    Object getObjectValue(int key) {
        return key >= 0 && key < values.length ? values[key] : "";
    }

    private Statistic next;

    private void clearForRecycle() {
        synchronized (this) {
            for (int i = 0; i < values.length; i++)
                values[i] = null;
            isForceReport = false;
        }
    }

    /**
     * Slots and the force flag are cleared before the object goes back into the pool; once the
     * pool holds 100 objects, the object is simply not kept.
     */
    void recycle() {
        clearForRecycle();
        synchronized (sPoolSync) {
            if (sPoolSize < MAX_POOL_SIZE) {
                next = sPool;
                sPool = this;
                sPoolSize++;
            }
        }
    }

    /**
     * Skips null slots and joins the rest with '&', e.g. APN "WIFI" and TIMESTAMP 100 give
     * "apn=WIFI&__timestamp=100"; a non-empty builder gets a leading '&' and its earlier text is
     * part of the result.
     */
    static String format(StringBuilder sb, Statistic d) {
        sb = sb == null ? new StringBuilder() : sb;
        Object[] values = d.getValues();
        Object key = "";
        for (int i = 0, max = values.length; i < max; i++) {
            Object value = values[i];
            if (value == null)
                continue;

            key = getKeyName(i);

            if (sb.length() > 0)
                sb.append('&');
            sb.append(key).append('=').append(utf8encode(value));
        }
        return sb.toString();
    }

    /**
     * Returns null for an empty list, otherwise one object with the header entries and an "items"
     * array holding one object per record.
     */
    static String format(HashMap<String, String> headMap, HashMap<String, String> dataMap, List<Statistic> list) {
        if (list.size() < 1) {
            return null;
        }
        JSONObject result = new JSONObject();
        Set entrySet = headMap.entrySet();
        for (Iterator iterator = entrySet.iterator(); iterator.hasNext(); ) {
            Map.Entry entry = (Map.Entry) iterator.next();
            try {
                result.put((String) entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        JSONArray items = new JSONArray();
        for (Iterator statisticIterator = list.iterator(); statisticIterator.hasNext(); ) {
            JSONObject data = new JSONObject();

            Set dataMapEntrySet = dataMap.entrySet();
            for (Iterator iterator = dataMapEntrySet.iterator(); iterator.hasNext(); ) {
                Map.Entry entry = (Map.Entry) iterator.next();
                try {
                    data.put((String) entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            Statistic statistic = (Statistic) statisticIterator.next();
            // All thirteen slots are written; null slots drop out because JSONObject.put with a
            // null value removes the key.
            for (int j = 0; j < Statistic.KEY_COUNTS; j++) {
                String key = Statistic.getKeyName(j);
                try {
                    data.put(key, statistic.getObjectValue(j));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            items.put(data);
        }
        try {
            result.put("items", items);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    Statistic command(String command) {
        setValue(Statistic.COMMAND_ID, command);
        return this;
    }

    public Statistic timeCost(long time) {
        setValue(Statistic.TIME_COST, time);
        return this;
    }

    public Statistic resultCode(int resultCode) {
        setValue(Statistic.RESULT_CODE, resultCode);
        return this;
    }

    public Statistic requestSize(long size) {
        setValue(Statistic.REQUEST_SIZE, size);
        return this;
    }

    public Statistic responseSize(long size) {
        setValue(Statistic.RESPONSE_SIZE, size);
        return this;
    }

    public Statistic apn(String apn) {
        setValue(Statistic.APN, apn);
        return this;
    }

    private boolean isForceReport;

    public Statistic forceReport(boolean isForceReport) {
        this.isForceReport = isForceReport;
        return this;
    }

    public Statistic url(String url) {
        setValue(Statistic.URL, url);
        return this;
    }

    boolean isForceReport() {
        return isForceReport;
    }

    /**
     * Hands this record to ZhiYun.report.
     */
    public void report() {
        ZhiYun.report(this);
    }
}
