/*
 * Stores a byte array as is and reads it back by draining the stream.
 */
package com.tencent.wglogin.wgaccess.cachepool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BytesBlockCacheResolver implements BlockCacheResolver<byte[]> {
	@Override
	public void write(byte[] data, OutputStream os) throws IOException {
		os.write(data);
	}

	@Override
	public byte[] read(InputStream is) throws IOException {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[256];
		int n;
		// Reads in 256-byte chunks until end of stream, so a 600-byte entry takes reads of 256,
		// 256 and 88 bytes.
		while ((n = is.read(buffer)) != -1) {
			outputStream.write(buffer, 0, n);
		}
		return outputStream.toByteArray();
	}
}
