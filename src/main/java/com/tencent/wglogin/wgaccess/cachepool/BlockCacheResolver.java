/*
 * Converts one cached value of type DATA to and from the byte stream of a cache entry.
 */
package com.tencent.wglogin.wgaccess.cachepool;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface BlockCacheResolver<DATA> {
	void write(DATA data, OutputStream os) throws IOException;
	DATA read(InputStream is) throws IOException;
}
