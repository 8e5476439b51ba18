/*
 * Keeps typed values in a size-bounded disk LRU cache, converting each value to and from bytes
 * with a resolver registered for its class. One lock guards the cache instance and a starting
 * flag. While the flag is set, write, read, remove and clear wait on the lock until initDiskCache
 * opens the cache and notifies them. If the cache cannot be opened, the instance stays null and
 * those operations return null or false. Each entry uses value index 0 only.
 */
package com.tencent.wglogin.wgaccess.cachepool;

import android.content.Context;

import com.tencent.wglogin.framework.common.ALog;
import com.tencent.wglogin.framework.utils.IOUtils;
import com.tencent.wglogin.framework.utils.PackageUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class GeneralBlockCacheManager {
	private static final ALog.ALogger logger = new ALog.ALogger("BlockCache", "GeneralBlockCacheManager");
    /**
     * Ten MiB, or 10,485,760 bytes. It is both the cache size limit and the free space the
     * directory must have before the cache is opened.
     */
    private static final int DEFAULT_DISK_CACHE_SIZE = 1024 * 1024 * 10; 
	/**
	 * Looked up by the exact class passed to read or write. The map is synchronized so resolvers
	 * can be added from any thread.
	 */
	private Map<Class, BlockCacheResolver> mCacheableMap;
	
	private Context mContext;
	private String mCacheName;
	
	private boolean mDiskCacheStarting;
	private DiskLruCache mDiskLruCache;
	private final Object mDiskCacheLock = new Object();
	
	
	public GeneralBlockCacheManager(Context context, String cacheName) {
		mContext = context;
		mCacheName = cacheName;
		mCacheableMap = Collections.synchronizedMap(new HashMap<Class, BlockCacheResolver>());
	}
	
	public void init() {
		initDiskCache();
	}
	
	public <T> void addCacheResolver(Class<T> clazz, BlockCacheResolver<T> resolver) {
		mCacheableMap.put(clazz, resolver);
	}

	public void initDiskCache() {
		// Set up disk cache
		synchronized (mDiskCacheLock) {
            // Runs again after clearAll or close set the instance to null, so init can reopen the
            // cache.
            if (mDiskLruCache == null || mDiskLruCache.isClosed()) {
				File diskCacheDir = CacheUtils.getDiskCacheDir(mContext, mCacheName);
				if (diskCacheDir != null) {
					if (!diskCacheDir.exists()) {
						if(!diskCacheDir.mkdirs()){
							ALog.e("GeneralBlockCacheManager", " diskCacheDir.mkdirs() failed");
						}
					}

					// With 10 MiB or less free, no cache is opened, and the data methods then find
					// a null instance.
					if (CacheUtils.getUsableSpace(diskCacheDir) > DEFAULT_DISK_CACHE_SIZE) {
						try {
							// The app version code is passed as the cache version, and 1 is passed
							// as the number of values per entry.
							mDiskLruCache =
									DiskLruCache.open(diskCacheDir, PackageUtils.getVersionCode(mContext),
											1, DEFAULT_DISK_CACHE_SIZE);
							logger.v("Disk cache initialized");
						} catch (final IOException e) {
							logger.e("initDiskCache failed: "+e);
						}
					}
				}
			}
			// Cleared and notified even when opening failed, so threads waiting in the data
			// methods wake and see a null cache instead of blocking forever.
			mDiskCacheStarting = false;
            mDiskCacheLock.notifyAll();
        }
	}
	
	/**
	 * While this property is true, cache reads and writes wait until the disk cache is initialized.
	 */
	public void setDiskCacheStarting(boolean mDiskCacheStarting) {
		synchronized (mDiskCacheLock) {
			this.mDiskCacheStarting = mDiskCacheStarting;
		}
	}
	
	/**
	 * Add data to disk cache
	 * @param dataType The data class, used to look up its resolver
	 * @param key The unique identifier for the cache item
	 * @param data The data to store
	 */
	public <T> void writeToCache(Class<T> dataType, String key, T data) {
		if (key == null || dataType == null || data == null) {
			logger.w("writeToCache: null input, dataType="+dataType+", key="+key);
			return;
		}
		BlockCacheResolver resolver = mCacheableMap.get(dataType);
		if (resolver == null) {
			logger.e("no cache resolver for dataType="+dataType);
			return;
		}
        synchronized (mDiskCacheLock) {
    		// Add to disk cache
    		while (mDiskCacheStarting){
    			try {
    				logger.i("wait until disk cache ready");
    				mDiskCacheLock.wait();
    			} catch (final InterruptedException e) { 
    			}
    		}
			if (mDiskLruCache != null) {
				OutputStream outputStream = null;
				DiskLruCache.Editor editor = null;
				try {
					// A null editor skips the write without an error.
					editor = mDiskLruCache.edit(key);
					if (editor != null) {
						outputStream = editor.newOutputStream(0);
						resolver.write(data, outputStream);
						editor.commit();
					}
				} catch (final IOException e) {
					logger.e("writeToDiskCache error: "+e);
					// Abort discards the partial entry, so a failed resolver write does not leave
					// a half-written value.
					if (editor != null) {
						try {
							editor.abort();
						} catch (Exception ignored) {
						}
					}
				} finally {
					IOUtils.closeQuietly(outputStream);
				}
			}
        }
	}
	
	/**
	 * Get data from disk cache
	 * @param key The unique identifier for the cache item
	 * @return The data that matched the identifier in the cache
	 */
	@SuppressWarnings("unchecked")
	public <T> T readFromCache(Class<T> dataType,String key) {
		// Returns null for null arguments, a missing resolver, an unopened cache, a missing key or
		// a read error; callers cannot tell these cases apart.
		if (key == null || dataType == null) {
			logger.w("writeToCache: null input, dataType="+dataType+", key="+key);
			return null;
		}
		BlockCacheResolver resolver = mCacheableMap.get(dataType);
		if (resolver == null) {
			logger.e("no cache resolver for dataType="+dataType);
			return null;
		}

        synchronized (mDiskCacheLock) {
    		while (mDiskCacheStarting){
    			try {
    				logger.i("wait until disk cache ready");
    				mDiskCacheLock.wait();
    			} catch (final InterruptedException e) { 
    			}
    		}
			if (mDiskLruCache != null) {
				DiskLruCache.Snapshot snapshot = null;
				InputStream inputStream = null;
				try {
					snapshot = mDiskLruCache.get(key);
					if (snapshot != null) {
						inputStream =  snapshot.getInputStream(0);
						if(inputStream != null) {
							logger.v("Disk cache hit, key="+key);
							// The cast is unchecked. It holds because addCacheResolver pairs each
							// class with a resolver of the same type.
							T t = (T) resolver.read(inputStream);
							return t;
						}
					}
				} catch (final IOException e) {
					logger.e("read cache error: " + e);
				} finally {
					IOUtils.closeQuietly(inputStream);
					// The snapshot is closed even on a hit, after resolver.read has returned.
					if(snapshot!=null){
						try {
							snapshot.close();
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				}
			}
        }    
		return null;
	}
	
	public boolean removeCache(String key) {
		if (key == null) {
			logger.w("removeCache: null key");
			return false;
		}
		synchronized (mDiskCacheLock) {
			while (mDiskCacheStarting){
				try {
					logger.i("removeCache: wait until disk cache ready");
					mDiskCacheLock.wait();
				} catch (final InterruptedException e) { 
				}
			}
			if (mDiskLruCache != null) {
				try {
					// Reports whether the cache held the key. An IOException is logged and yields
					// false.
					return mDiskLruCache.remove(key);
				} catch (final IOException e) {
					logger.e("remove cache error: " + e);
				} 
			}
		}
		return false;
	}
	
	/**
	 * Deletes every entry and drops the instance. Afterwards the data methods find a null cache
	 * until initDiskCache runs again.
	 */
	public void clearAll() {
		synchronized (mDiskCacheLock) {
			while (mDiskCacheStarting){
				try {
					logger.i("removeCache: wait until disk cache ready");
					mDiskCacheLock.wait();
				} catch (final InterruptedException e) { 
				}
			}
			if(mDiskLruCache != null){
				try {
					// The instance is cleared after delete; initDiskCache reopens only when it
					// is null or reports closed.
					mDiskLruCache.delete();
				} catch (IOException e) {
					logger.e("delete cache error: "+e);
				}
				mDiskLruCache = null;
			}
		}
	}
	
	/**
	 * manually flush local cache
	 */
    public void flush() {
        // Does not wait on the starting flag; if called before the cache opens, it does nothing.
        synchronized (mDiskCacheLock) {
            if (mDiskLruCache != null) {
                try {
                    mDiskLruCache.flush();
                    logger.i("Disk cache flushed");
                } catch (IOException e) {
                    logger.e("Disk cache flush error: "+e);
                }
            }
        }
    }
    
    public void close() {
        // Sets the instance to null only after a successful close, so a later initDiskCache can
        // reopen it.
        synchronized (mDiskCacheLock) {
            if (mDiskLruCache != null) {
                try {
                    if (!mDiskLruCache.isClosed()) {
						mDiskLruCache.close();
						mDiskLruCache = null;
						logger.i("Disk cache closed");
					}
                } catch (IOException e) {
                    logger.e("Disk cache close error: "+e);
                }
            }
        }
    }
}
