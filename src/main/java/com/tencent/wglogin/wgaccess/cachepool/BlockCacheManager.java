/*
 * Adapts the general block cache to byte arrays only: the constructor registers a byte-array
 * resolver, and byte writes, reads, removal, clear, flush and close are forwarded to one
 * GeneralBlockCacheManager. The Serializable and Parcelable methods store nothing and return null.
 * Callers set the starting flag and then call init before any data calls, so those calls wait for
 * the disk cache to open.
 */
package com.tencent.wglogin.wgaccess.cachepool;

import android.content.Context;
import android.os.Parcelable;

import com.tencent.wglogin.framework.utils.ArrayUtils;

import java.io.Serializable;

/**
 * Used for read/write block cache.
 * Only byte arrays are stored; Serializable and Parcelable are not supported.
 */
public class BlockCacheManager implements CacheManagerInterface {
	private GeneralBlockCacheManager mGeneralBlockCacheManager;
	
	public BlockCacheManager(Context context, String name) {
		mGeneralBlockCacheManager = new GeneralBlockCacheManager(context, name);
		// Reads and writes below pass this same byte-array class; without this resolver the
		// general manager logs an error and does nothing.
		mGeneralBlockCacheManager.addCacheResolver(ArrayUtils.getByteArrayClass(), new BytesBlockCacheResolver());
	}
	
	public void init() {
		mGeneralBlockCacheManager.init();
	}
	
	public void setDiskCacheStarting(boolean mDiskCacheStarting) {
		mGeneralBlockCacheManager.setDiskCacheStarting(mDiskCacheStarting);
	}
	
	@Override
	public void write(String key, byte[] value) {
		mGeneralBlockCacheManager.writeToCache(ArrayUtils.getByteArrayClass(), key, value);
	}

	@Override
	public void write(String key, Serializable value) {
		
	}

	@Override
	public void write(String key, Parcelable value) {
		
	}

	@Override
	public byte[] readBytes(String key) {		
		return mGeneralBlockCacheManager.readFromCache(ArrayUtils.getByteArrayClass(), key);
	}

	@Override
	public Serializable readSerializable(String key) {
		return null;
	}

	@Override
	public Parcelable readParcelable(String key) {
		return null;
	}

	@Override
	public boolean removeCache(String key) {
		return mGeneralBlockCacheManager.removeCache(key);
	}


	@Override
	public void clearAll() {
		mGeneralBlockCacheManager.clearAll();
	}
	
	public void flush() {
		mGeneralBlockCacheManager.flush();
	}
	
	public void close() {
		mGeneralBlockCacheManager.close();
	}
}
