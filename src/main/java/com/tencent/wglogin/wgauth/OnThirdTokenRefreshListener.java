/*
 * Receives a changed third-party token together with its map of named byte-array tickets.
 */
package com.tencent.wglogin.wgauth;

import java.util.Map;

/**
 * WGLicense中的第三方token变化时回调
 */
public interface OnThirdTokenRefreshListener {
    void onRefreshChange(String thirdToken, Map<String, byte[]> thirdExtractTickets);
}
