package com.tencent.wegame.common.protocol;

import android.util.Base64;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.common.log.TLog;

import java.io.UnsupportedEncodingException;

/**
 * 使用pb数据类型的基础协议类型
 * 
 * @param <Param>
 *            协议的参数类型,外部请求使用
 * @param <Result>
 *            协议的结果类型,继承自ProtocolResult
 */
public abstract class BasePBHttpProtocol<Param, Result extends ProtocolResult>
		extends BaseHttpProtocol<Param, Result> {

	/**
	 * The request body travels as Base64 text inside the JSON envelope under "req_body"; NO_WRAP
	 * keeps it on one line with no inserted line breaks.
	 */
	@Override
	protected void addReqBody(JsonObject jo, Param param) {
		jo.addProperty("req_body",
                Base64.encodeToString(packRequest(param), Base64.NO_WRAP));
		
	}
	
	@Override
	protected int getHeadFlag() {
		return 0;
	}

	@Override
	protected Result onParseRspBody(JsonObject o) {
		Result resultData = null;
		JsonElement jsonElement = o.get("rsp_body");
		String rspBodyStr = (jsonElement == null || jsonElement.isJsonNull()) ? null : jsonElement.getAsString();

		if (rspBodyStr != null) {

			try {
				// The Base64 text is turned back into bytes and then decoded with flag 0
				// (Base64.DEFAULT). Null is returned here only if the UTF-8 lookup throws.
				byte[] rspBodyByte = rspBodyStr.getBytes("UTF-8");
                rspBodyByte = Base64.decode(rspBodyByte, 0);

				resultData = parseResponse(rspBodyByte);
			} catch (UnsupportedEncodingException e) {
				TLog.printStackTrace(e);
			}

		}
		return resultData;
	}

	/**
	 * 解析服务器返回的应答协议数据
	 * 
	 * @param rsp
	 * @return 根据pb自动生成的返回数据
	 */
	protected abstract Result parseResponse(byte[] rsp);

	/**
	 * 创建当前请求的请求包体
	 * 
	 * @param param
	 *            请求业务参数
	 * @return 请求包体数据
	 */
	protected abstract byte[] packRequest(Param param);

}
