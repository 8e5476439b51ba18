/*
 * Stand-in for MMKV (com.tencent:mmkv), the maker's key-value store, which the build does not
 * have: a working replacement with the members the app calls. Each id is one properties file
 * under <files dir>/mmkv; every write goes to the file at once, and a read sees the file's latest
 * state, so two processes share the values as MULTI_PROCESS_MODE promises.
 */
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class MMKV {

    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;

    private static File rootDir;
    private static final Map<String, MMKV> instances = new HashMap<>();

    private final File file;
    private final Properties values = new Properties();
    private long loadedModified = -1;

    private MMKV(File file) {
        this.file = file;
    }

    /** Sets the store's folder under the app's files directory; returns its path. */
    public static String initialize(Context context) {
        synchronized (instances) {
            rootDir = new File(context.getFilesDir(), "mmkv");
            rootDir.mkdirs();
            return rootDir.getAbsolutePath();
        }
    }

    public static MMKV mmkvWithID(String mmapID, int mode) {
        synchronized (instances) {
            if (rootDir == null) {
                throw new IllegalStateException("MMKV.initialize() was not called");
            }
            MMKV kv = instances.get(mmapID);
            if (kv == null) {
                kv = new MMKV(new File(rootDir, mmapID + ".properties"));
                instances.put(mmapID, kv);
            }
            return kv;
        }
    }

    public synchronized String decodeString(String key, String defaultValue) {
        String value = read(key, "s");
        return value == null ? defaultValue : value;
    }

    public synchronized int decodeInt(String key, int defaultValue) {
        String value = read(key, "i");
        return value == null ? defaultValue : Integer.parseInt(value);
    }

    public synchronized boolean decodeBool(String key, boolean defaultValue) {
        String value = read(key, "b");
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public synchronized boolean encode(String key, String value) {
        if (value == null) {
            remove(key);
            return true;
        }
        return write(key, "s:" + value);
    }

    public synchronized boolean encode(String key, int value) {
        return write(key, "i:" + value);
    }

    public synchronized boolean encode(String key, boolean value) {
        return write(key, "b:" + value);
    }

    public synchronized MMKV remove(String key) {
        reload();
        if (values.remove(key) != null) {
            save();
        }
        return this;
    }

    /** The value of key when it was stored with this type tag, else null. */
    private String read(String key, String type) {
        reload();
        String raw = values.getProperty(key);
        if (raw == null || !raw.startsWith(type + ":")) {
            return null;
        }
        return raw.substring(type.length() + 1);
    }

    private boolean write(String key, String raw) {
        reload();
        values.setProperty(key, raw);
        return save();
    }

    private void reload() {
        long modified = file.exists() ? file.lastModified() : 0;
        if (modified == loadedModified) {
            return;
        }
        values.clear();
        if (modified != 0) {
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException e) {
                values.clear();
            }
        }
        loadedModified = modified;
    }

    private boolean save() {
        try (OutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
        } catch (IOException e) {
            return false;
        }
        loadedModified = file.lastModified();
        return true;
    }
}
