package com.tencent.wegame.common.protocol;

/**
 * A request held back until the ticket arrives (see CacheProtocolHelper).
 */
public class CacheProtocol {

	public final BaseHttpProtocol baseHttpProtocol;
	public final boolean usingCache;
	public final Object param;
	public final ProtocolCallback callBack;

	public CacheProtocol(BaseHttpProtocol baseHttpProtocol, boolean usingCache, Object param, ProtocolCallback callBack) {
		this.baseHttpProtocol = baseHttpProtocol;
		this.usingCache = usingCache;
		this.param = param;
		this.callBack = callBack;
	}

	/** The same protocol with the same request (its cache key) is one entry. */
	public String getKey() {
		return baseHttpProtocol.getClass().getName() + "_" + baseHttpProtocol.getCacheKey(param);
	}
}
