/*
 * Wraps SharedPreferences with a per-type in-memory map, so reads return at once and disk access
 * runs on a worker thread. Set name, version and uin before use, because each access resolves the
 * SharedPreferences from those fields at that moment. A save updates memory right away and queues
 * a string write. A read that misses memory returns the default now, then loads and parses the
 * stored string in the background. It caches the result unless a value arrived meanwhile, and
 * passes it to the callback. Every value is persisted as a string whatever its type.
 */
package com.tencent.bible.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import com.tencent.bible.utils.log.LogUtil;
import com.tencent.bible.utils.thread.ThreadPool;

import java.util.HashMap;

public class AsynPreference {
    /**
     * Keyed by the type constants below, and each entry holds its own key map. A key saved as int
     * and read as string therefore shares only the stored string, not the memory entry.
     */
    private SparseArray<MemoryCache> memoryCache = new SparseArray<MemoryCache>();
    private Context context;
    private long uin;
    private float version = -1;
    private String name = "cache";

    private static final int _String = 1;
    private static final int _Int = 2;
    private static final int _Float = 3;
    private static final int _Long = 4;
    private static final int _Boolean = 5;

    private AsynPreference(Context context) {
        // Only the application context is kept, not the passed one.
        this.context = context.getApplicationContext();
    }

    private MemoryCache obtain(int type) {
        MemoryCache cache = memoryCache.get(type);
        if (cache == null) {
            // An unknown type falls through default to a String cache.
            switch (type) {
                default:
                case _String:
                    cache = new MemoryCache<String>();
                    break;
                case _Int:
                    cache = new MemoryCache<Integer>();
                    break;
                case _Float:
                    cache = new MemoryCache<Float>();
                    break;
                case _Long:
                    cache = new MemoryCache<Long>();
                    break;
                case _Boolean:
                    cache = new MemoryCache<Boolean>();
                    break;
            }
            memoryCache.put(type, cache);
        }
        return cache;
    }

    public static AsynPreference getCache(Context context) {
        // Builds a fresh instance on each call, so memory caches are not shared between instances;
        // only storage is.
        return new AsynPreference(context);
    }

    public AsynPreference name(String name) {
        this.name = name;
        return this;
    }

    public AsynPreference version(float version) {
        this.version = version;
        return this;
    }

    public AsynPreference uin(long uin) {
        this.uin = uin;
        return this;
    }

    public void clear() {
        // Memory is emptied at once, while storage is cleared later with apply, so a read in
        // between may reload an old stored value.
        memoryCache.clear();
        ThreadPool.runOnNonUIThread(new Runnable() {
            @Override
            public void run() {
                sp().edit().clear().apply();
            }
        });
    }

    public boolean contain(String key) {
        return sp().contains(key);
    }

    /**
     * Looked up again on every call, so changing name, uin or version changes where later reads
     * and queued tasks go.
     */
    private SharedPreferences sp() {
        if (version > 0) {
            return PreferenceUtil.getPreference(context, uin, name);
        }
        return PreferenceUtil.getPreference(context, uin, name, version);
    }

    /**
     * On a hit the callback runs synchronously on the caller's thread. On a miss the default is
     * returned and the callback runs later on a worker thread with the stored or default value.
     */
    public int getInt(String key, AsynGetValueCallBack<Integer> callBack, int ... defaultValue) {
        final MemoryCache<Integer> cache = obtain(_Int);
        final Integer memory = cache.get(key);
        if (memory == null) {
            // Without a default, -1 is used; it goes to storage as the text -1, so a missing key
            // still parses.
            final int localDefaultValue = (defaultValue ==null || defaultValue.length == 0) ? -1 : defaultValue[0];
            _asynGet(key, cache, _Int, callBack, String.valueOf(localDefaultValue));
            return localDefaultValue;
        } else {
            if (callBack != null) {
                callBack.value(memory);
            }
            return memory;
        }
    }

    public boolean getBoolean(String key, AsynGetValueCallBack<Boolean> callBack, boolean ... defaultValue) {
        final MemoryCache<Boolean> cache = obtain(_Boolean);
        final Boolean memory = cache.get(key);
        if (memory == null) {
            final boolean localDefaultValue = (defaultValue ==null || defaultValue.length == 0) ? false : defaultValue[0];
            _asynGet(key, cache, _Boolean, callBack, String.valueOf(localDefaultValue));
            return localDefaultValue;
        } else {
            if (callBack != null) {
                callBack.value(memory);
            }
            return memory;
        }
    }

    public String getString(String key, AsynGetValueCallBack<String> callBack, String ... defaultValue) {
        final MemoryCache<String> cache = obtain(_String);
        final String memory = cache.get(key);
        if (memory == null) {
            // A null default is passed through to getString. If nothing is stored, the cache then
            // holds null, which get treats as a miss again.
            final String localDefaultValue = (defaultValue ==null || defaultValue.length == 0) ? null : defaultValue[0];
            _asynGet(key, cache, _String, callBack, localDefaultValue);
            return localDefaultValue;
        } else {
            if (callBack != null) {
                callBack.value(memory);
            }
            return memory;
        }
    }

    public float getFloat(String key, AsynGetValueCallBack<Float> callBack, float ... defaultValue) {
        final MemoryCache<Float> cache = obtain(_Float);
        final Float memory = cache.get(key);
        if (memory == null) {
            // The default -1 becomes the text -1.0, which Float.valueOf parses back.
            final float localDefaultValue = (defaultValue ==null || defaultValue.length == 0) ? -1 : defaultValue[0];
            _asynGet(key, cache, _Float, callBack, String.valueOf(localDefaultValue));
            return localDefaultValue;
        } else {
            if (callBack != null) {
                callBack.value(memory);
            }
            return memory;
        }
    }

    public long getLong(String key, AsynGetValueCallBack<Long> callBack, long ... defaultValue) {
        final MemoryCache<Long> cache = obtain(_Long);
        final Long memory = cache.get(key);
        if (memory == null) {
            final long localDefaultValue = (defaultValue ==null || defaultValue.length == 0) ? -1 : defaultValue[0];
            _asynGet(key, cache, _Long, callBack, String.valueOf(localDefaultValue));
            return localDefaultValue;
        } else {
            if (callBack != null) {
                callBack.value(memory);
            }
            return memory;
        }
    }

    // Values are stored as strings and parsed back to the requested type on a worker thread.
    private void _asynGet(final String key, final MemoryCache cache, final int type, final AsynGetValueCallBack callBack, final String defaultValue) {
        ThreadPool.runOnNonUIThread(new Runnable() {
            @Override
            public void run() {
                final String value = sp().getString(key, defaultValue);
                try {
                    switch (type) {
                        default:
                        case _String:
                            // setIfAbsent keeps any value a save put in memory while this read was
                            // queued, but the callback still gets the stored value read here.
                            cache.setIfAbsent(key, value);
                            if (callBack != null) {
                                callBack.value(value);
                            }
                            break;
                        case _Boolean:
                            // Boolean.valueOf gives true only for the text true, ignoring case, so
                            // any other stored text reads as false.
                            final Boolean BooleanValue = Boolean.valueOf(value);
                            cache.setIfAbsent(key, BooleanValue);
                            if (callBack != null) {
                                callBack.value(BooleanValue);
                            }
                            break;
                        case _Int:
                            // Text that is not a valid int throws NumberFormatException; it is
                            // logged below and the callback is not called.
                            final Integer IntegerValue = Integer.valueOf(value);
                            cache.setIfAbsent(key, IntegerValue);
                            if (callBack != null) {
                                callBack.value(IntegerValue);
                            }
                            break;
                        case _Float:
                            final Float FloatValue = Float.valueOf(value);
                            cache.setIfAbsent(key, FloatValue);
                            if (callBack != null) {
                                callBack.value(FloatValue);
                            }
                            break;
                        case _Long:
                            final Long LongValue = Long.valueOf(value);
                            cache.setIfAbsent(key, LongValue);
                            if (callBack != null) {
                                callBack.value(LongValue);
                            }
                            break;
                    }
                } catch (Exception e) {
                    LogUtil.e("prefcache", e.getMessage(), e);
                }
            }
        });
    }

    public AsynPreference save(final String key, final int value) {
        // Memory is updated before the write is queued, so an immediate get on the same instance
        // returns the new value.
        obtain(_Int).set(key, value);
        _asynSave(key, String.valueOf(value));
        return this;
    }

    public AsynPreference save(final String key, final String value) {
        obtain(_String).set(key, value);
        // A null value is kept in memory as null but written as the text null.
        _asynSave(key, String.valueOf(value));
        return this;
    }

    public AsynPreference save(final String key, final float value) {
        obtain(_Float).set(key, value);
        _asynSave(key, String.valueOf(value));
        return this;
    }

    public AsynPreference save(final String key, final long value) {
        obtain(_Long).set(key, value);
        _asynSave(key, String.valueOf(value));
        return this;
    }

    public AsynPreference save(final String key, final boolean value) {
        obtain(_Boolean).set(key, value);
        _asynSave(key, String.valueOf(value));
        return this;
    }

    private void _asynSave(final String key, final String value) {
        ThreadPool.runOnNonUIThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.i("prefcache", String.format("_asynSave key=%s, value=%s", key, value));
                // commit writes synchronously on the worker thread, unlike the apply used by
                // clear.
                sp().edit().putString(key, value).commit();
            }
        });
    }

    /**
     * Methods are synchronized because writes from worker threads in _asynGet race with reads and
     * saves on the caller's thread.
     */
    private static class MemoryCache<T> {
        HashMap<String, T> cache = new HashMap<String, T>();

        public synchronized T get(String key, T... defaultValue) {
            // containsKey separates a key stored with null from an absent key, so a stored null is
            // returned even when a default is given.
            if (cache.containsKey(key)) {
                return cache.get(key);
            }
            if (defaultValue != null && defaultValue.length > 0) {
                return defaultValue[0];
            }
            return cache.get(key);
        }

        public synchronized MemoryCache set(String key, T v) {
            cache.put(key, v);
            return this;
        }

        private synchronized void setIfAbsent(String key, T v) {
            // A key present with a null value counts as absent and is overwritten.
            if (cache.get(key) == null) {
                cache.put(key, v);
            }
        }
    }

    public interface AsynGetValueCallBack<T> {
        /**
         * Called on the caller's thread for memory hits and on a worker thread after a background
         * load.
         */
        void value(T v);
    }
}
