/*
 * Gets each reply of a twice-reply request; fromCache marks cached data.
 */
package com.tencent.wglogin.wgaccess;

public interface CachedResponseHandler<T extends WGAResponse> {
    void onRAResponse(T resp, boolean fromCache);
}
