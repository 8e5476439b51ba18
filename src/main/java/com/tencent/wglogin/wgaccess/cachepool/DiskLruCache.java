/*
 * Wraps com.jakewharton.disklrucache.DiskLruCache in types with the same names, and each call is
 * forwarded to the wrapped object. The private constructor makes open the only way to get an
 * instance. A write goes through edit, then Editor.newOutputStream, then commit or abort. A read
 * goes through get, then Snapshot.getInputStream, then close.
 */
package com.tencent.wglogin.wgaccess.cachepool;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 磁盘LRU缓存，交给com.jakewharton.disklrucache实现
 */
public final class DiskLruCache implements Closeable {

    private final com.jakewharton.disklrucache.DiskLruCache cache;

    private DiskLruCache(com.jakewharton.disklrucache.DiskLruCache cache) {
        this.cache = cache;
    }

    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        return new DiskLruCache(com.jakewharton.disklrucache.DiskLruCache.open(directory, appVersion, valueCount, maxSize));
    }

    public Editor edit(String key) throws IOException {
        com.jakewharton.disklrucache.DiskLruCache.Editor editor = cache.edit(key);
        // A null from the library is passed on as null rather than wrapped, so callers must check
        // the result before writing.
        return editor == null ? null : new Editor(editor);
    }

    public Snapshot get(String key) throws IOException {
        com.jakewharton.disklrucache.DiskLruCache.Snapshot snapshot = cache.get(key);
        // Null when the library has no readable entry for the key; close a returned Snapshot to
        // release its streams.
        return snapshot == null ? null : new Snapshot(snapshot);
    }

    public boolean remove(String key) throws IOException {
        return cache.remove(key);
    }

    public boolean isClosed() {
        return cache.isClosed();
    }

    public void flush() throws IOException {
        cache.flush();
    }

    @Override
    public void close() throws IOException {
        cache.close();
    }

    public void delete() throws IOException {
        cache.delete();
    }

    public static final class Editor {
        private final com.jakewharton.disklrucache.DiskLruCache.Editor editor;

        Editor(com.jakewharton.disklrucache.DiskLruCache.Editor editor) {
            this.editor = editor;
        }

        /**
         * index picks one of the values per entry set by valueCount in open, from 0 to valueCount
         * - 1.
         */
        public OutputStream newOutputStream(int index) throws IOException {
            return editor.newOutputStream(index);
        }

        public void commit() throws IOException {
            editor.commit();
        }

        public void abort() throws IOException {
            editor.abort();
        }
    }

    public static final class Snapshot implements Closeable {
        private final com.jakewharton.disklrucache.DiskLruCache.Snapshot snapshot;

        Snapshot(com.jakewharton.disklrucache.DiskLruCache.Snapshot snapshot) {
            this.snapshot = snapshot;
        }

        public InputStream getInputStream(int index) {
            return snapshot.getInputStream(index);
        }

        @Override
        public void close() {
            snapshot.close();
        }
    }
}
