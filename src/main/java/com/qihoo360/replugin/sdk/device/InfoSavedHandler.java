/*
 * Looks up a named value through a fixed chain of stores, tried in order: system Settings, app
 * SharedPreferences, a file on external storage, and last a generator that hashes device
 * identifiers. The first store with a non-empty value wins, and that value is written back into
 * the store just before it in the chain, so later reads can stop earlier. The chain is built once
 * in the constructor of the lazily created singleton and is not changed afterwards.
 */
package com.qihoo360.replugin.sdk.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import com.qihoo360.replugin.utils.CloseableUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 保存设备信息
 *
 */
public class InfoSavedHandler {

    private interface IHandler {
        String load(Context context, String name);

        void save(Context context, String name, String value);
    }

    /**
     * Doubly linked chain node: passing a previous node to the constructor also sets that node's
     * next pointer, so creating a handler is what links it into the chain.
     */
    private abstract class AbsHandler implements IHandler {
        private AbsHandler previous;
        private AbsHandler next;

        public AbsHandler() {
        }

        public AbsHandler(AbsHandler previous) {
            this.previous = previous;
            if (this.previous != null) {
                this.previous.setNext(this);
            }
        }

        public AbsHandler getPrevious() {
            return previous;
        }

        public AbsHandler getNext() {
            return next;
        }

        public void setNext(AbsHandler next) {
            this.next = next;
        }
    }

    private AbsHandler handler;

    private InfoSavedHandler() {
        // The Settings handler is the head; each later handler is constructed with its
        // predecessor, giving Settings, SharedPreferences, SD card, Generate. The SD card and
        // generate handlers are reachable only through these links, not through fields.
        handler = new SettingsHandler();
        AbsHandler sharedPrefHandler = new SharedPrefHandler(handler);
        AbsHandler sdCardHandler = new SdCardHandler(sharedPrefHandler);
        AbsHandler generateHandler = new GenerateHandler(sdCardHandler);
    }

    public static InfoSavedHandler getInstance() {
        return SingletonInstance.instance;
    }

    public String getValue(Context context, String name) {
        AbsHandler currentHandler = handler;
        while (true) {
            String value = currentHandler.load(context, name);
            // Null and empty both count as a miss, so a store holding an empty string is skipped.
            if (!TextUtils.isEmpty(value)) {
                // For example, a value produced by the generator is saved into the SD card file,
                // and one found in SharedPreferences is saved into Settings.
                cacheValue(context, name, value, currentHandler);
                return value;
            }
            currentHandler = currentHandler.getNext();
            if (currentHandler == null) {
                break;
            }
        }
        // Reached only when every handler, the generator included, returned null or empty.
        return "";
    }

    private void cacheValue(Context context, String name, String value, AbsHandler current) {
        // Only the immediate predecessor is written, not every earlier store; the head has no
        // predecessor, so a hit there saves nothing.
        AbsHandler previous = current.getPrevious();
        if (previous != null) {
            previous.save(context, name, value);
        }
    }

    private class SettingsHandler extends AbsHandler {
        private SettingsHandler() {
            super();
        }

        @Override
        public String load(Context context, String name) {
            // From API 23 on this handler always misses and never writes, so lookups effectively
            // start at SharedPreferences.
            return Build.VERSION.SDK_INT >= 23 ? "" : Settings.System.getString(context.getContentResolver(), name);
        }

        @Override
        public void save(Context context, String name, String value) {
            if (Build.VERSION.SDK_INT >= 23) {
                return;
            }
            try {
                // Write failures, such as a refused permission, are ignored so the caller still
                // gets its value.
                Settings.System.putString(context.getContentResolver(), name, value);
            } catch (Exception ignored) {
            }
        }
    }

    private class SharedPrefHandler extends AbsHandler {
        public SharedPrefHandler(AbsHandler previous) {
            super(previous);
        }

        @Override
        public String load(Context context, String name) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("jxv.r", Context.MODE_PRIVATE);
            String value = sharedPreferences.getString(name, "");
            return value;
        }

        @Override
        public void save(Context context, String name, String value) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("jxv.r", Context.MODE_PRIVATE);
            // commit writes synchronously before returning.
            sharedPreferences.edit().putString(name, value).commit();
        }
    }

    private class SdCardHandler extends AbsHandler {
        public SdCardHandler(AbsHandler previous) {
            super(previous);

        }

        @Override
        public String load(Context context, String name) {
            // Always a miss, so the chain moves on to the generator even after the file has been
            // written.
            return null;
        }

        @Override
        public void save(Context context, String name, String value) {
            String basePath = getStoragePath();
            // The name parameter is not used, so every key writes to this same file, replacing its
            // content with the value's bytes in the default charset; any failure is ignored.
            File file = new File(basePath, ".thumb_d_cache");

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                fos.write(value.getBytes());
            } catch (Exception e) {
            } finally {
                CloseableUtils.closeQuietly(fos);
            }
        }

        private String getStoragePath() {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            return path;
        }

    }

    private class GenerateHandler extends AbsHandler {
        public GenerateHandler(AbsHandler previous) {
            super(previous);
        }

        @Override
        public String load(Context context, String name) {
            // An identifier that could not be read adds nothing to the concatenation; the MD5 of
            // the result is a 32-character hex string unless hashing fails.
            String imei = DeviceUtils.getImei(context);
            String andoidId = DeviceUtils.getAndroidId(context);
            String serial = DeviceUtils.getSerialNumber();
            StringBuffer sb = new StringBuffer("");
            sb.append(imei)
                    .append(andoidId)
                    .append(serial);
            return MD5Util.md5(sb.toString());
        }

        @Override
        public void save(Context context, String name, String value) {
        }
    }

    private static class SingletonInstance {
        /**
         * Holder-class idiom: the instance is built on the first getInstance call, and class
         * initialization makes that creation happen only once.
         */
        private static final InfoSavedHandler instance = new InfoSavedHandler();
    }
}
