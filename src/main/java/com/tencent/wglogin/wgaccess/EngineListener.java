/*
 * Callback pair for an engine request: a raw response package or an error type.
 */
package com.tencent.wglogin.wgaccess;

import com.tencent.wglogin.connect.ResponsePackage;

interface EngineListener {

    void onRAEngineResponse(WGARequest req, ResponsePackage resp);
    void onRAEngineError(WGARequest req, WGAError.Type error);
}
