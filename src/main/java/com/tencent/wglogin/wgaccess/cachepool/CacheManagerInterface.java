/*
 * Declares the key-based cache contract: write and read overloads for raw bytes, Serializable and
 * Parcelable values, plus removing one key and clearing everything.
 */
package com.tencent.wglogin.wgaccess.cachepool;

import android.os.Parcelable;

import java.io.Serializable;

/**
 * Used for read/write cache.
 */
public interface CacheManagerInterface {
	
	public void write(String key, byte[] value);
	
	public void write(String key, Serializable value);
	
	public void write(String key, Parcelable value);
	
	public byte[] readBytes(String key);
	
	public Serializable readSerializable(String key);
	
	public Parcelable readParcelable(String key);
	
	public boolean removeCache(String key);
	
	public void clearAll();
}
