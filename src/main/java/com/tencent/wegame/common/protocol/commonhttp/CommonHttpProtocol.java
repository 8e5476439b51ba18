/*
 * Parses the response body as a JSON object and converts it into a map through JsonUtils, giving
 * callers an untyped result.
 */
package com.tencent.wegame.common.protocol.commonhttp;

import com.tencent.wgx.utils.JsonUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用http协议
 */
public final class CommonHttpProtocol extends AbsHttpProtocol<Map<String, Object>> {

    public CommonHttpProtocol(String baseUrl) {
        super(baseUrl);
    }

    /**
     * A body that is not a JSON object throws JSONException, which the base class reports as
     * onFailed(-1, null).
     */
    @Override
    public Map<String, Object> parseResponse(String responseStr) throws JSONException {
        JSONObject jsonObject = new JSONObject(responseStr);
        //解析返回的结果
        Map json = JsonUtils.jsonObjToMap(jsonObject);

        return json;
    }
}
