/*
 * Gives lazy, batched access to a byte cache named "proto". The first read, write or remove opens
 * the disk cache, and changes schedule a delayed flush on a timer thread. Only one flush is
 * pending at a time, so a burst of writes within five seconds leads to a single flush.
 */
package com.tencent.wglogin.wgaccess.cachepool;

import android.content.Context;

import com.tencent.wglogin.framework.common.ALog;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class BlockCacheWorker {

	private static final ALog.ALogger logger = new ALog.ALogger("WGAccess", "BlockCacheWorker");

	private BlockCacheManager mBlockCacheManager;
	private Boolean isInitedCacheManager = false;
	private AtomicBoolean mHasPendingFlushTask = new AtomicBoolean();
	private Timer mTimer = new Timer("blockcacheworker");
	public BlockCacheWorker(Context context) {
		mBlockCacheManager = new BlockCacheManager(context, "proto");
	}
	
	/**
	 * Synchronized so only the first caller opens the cache. The starting flag is set before init,
	 * so concurrent data calls block until init clears it.
	 */
	private synchronized void ensureInitCacheManager() {
		if (!isInitedCacheManager) {
			isInitedCacheManager = true;
			mBlockCacheManager.setDiskCacheStarting(true);
			mBlockCacheManager.init();
		}
	}
	
	public byte[] readBytes(String key) {
		ensureInitCacheManager();
		return mBlockCacheManager.readBytes(key);
	}
	
	public void write(String key, byte[] value) {
		ensureInitCacheManager();
		mBlockCacheManager.write(key, value);
		scheduleNextFlush(5);
	}
	
	public boolean remove(String key) {
		ensureInitCacheManager();
		boolean removed = mBlockCacheManager.removeCache(key);
		if (removed) {
			scheduleNextFlush(5);
		}
		return removed;
	}
	
	public void clearAll() {
		mBlockCacheManager.clearAll();
	}
	
	/**
	 * Returns false when a flush is already queued, because that flush will cover this change. The
	 * flag is cleared only after the flush completes. A delaySec of 5 becomes 5000 ms.
	 */
	private boolean scheduleNextFlush(int delaySec) {
		if (mHasPendingFlushTask.get()) {
			logger.d("already has pending flush task");
			return false;
		} else {
			mHasPendingFlushTask.set(true);
			logger.i("schedule a flush task");
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					mBlockCacheManager.flush();
					mHasPendingFlushTask.set(false);
					logger.d("flush finished");
				}
			}, delaySec * 1000);
			return true;
		}
	}
}
