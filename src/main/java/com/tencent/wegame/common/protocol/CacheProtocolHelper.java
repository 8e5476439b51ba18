/*
 * Parks requests that must wait for a ticket in a static LRU cache of 20 entries and replays them
 * later. add replaces any entry with the same key; tryloadAfterGetTicket posts each parked
 * request, then evicts everything.
 */
package com.tencent.wegame.common.protocol;

import android.util.LruCache;

import com.tencent.common.log.TLog;

import java.util.Iterator;
import java.util.Map;

/**
 * 类CacheProtocolHelper.java的实现描述：用来解决等待拉取票据之后才能进行的网络请求
 * 
 * 
 */
public class CacheProtocolHelper {

	private static final String TAG = "CacheProtocolHelper";

	private static LruCache<String, CacheProtocol> cacheProtocolMap;

	static {
		// A 21st distinct key evicts the least recently used request, which is then never sent.
		cacheProtocolMap = new LruCache<>(20);
	}

	public static void add(BaseHttpProtocol baseHttpProtocol,
			boolean usingCache, Object param, ProtocolCallback callBack) {
		CacheProtocol cp =  new CacheProtocol(baseHttpProtocol, usingCache, param, callBack);
		cacheProtocolMap.put(cp.getKey(),cp);
	}

	public static void tryloadAfterGetTicket() {
		if(cacheProtocolMap.size() <= 0 ){
			return;
		}

		// Loops over a copy of the entries, skipping keys that are no longer in the live cache.
		Map<String, CacheProtocol> snapshot = cacheProtocolMap.snapshot();
		Iterator<String> iterator = snapshot.keySet().iterator();
		while (iterator.hasNext()){// 存在就再一次进行请求
			CacheProtocol cacheProtocol = cacheProtocolMap.get(iterator.next());
			if (cacheProtocol == null) {
				continue;
			}
			BaseHttpProtocol baseHttpProtocol = cacheProtocol.baseHttpProtocol;
			ProtocolCallback callBack = cacheProtocol.callBack;
			if(baseHttpProtocol != null && callBack != null){
				baseHttpProtocol.postReq(cacheProtocol.usingCache, cacheProtocol.param, callBack);
			}
		}

		// Eviction runs only after every post, which empties the cache.
		clear();

		TLog.i(TAG, "tryloadAfterGetTicket over size:" + cacheProtocolMap.size());
	}

	public static void clear() {
		cacheProtocolMap.evictAll();
	}

}
