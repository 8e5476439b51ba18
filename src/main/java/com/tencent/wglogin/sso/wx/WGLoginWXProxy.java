/*
 * Bridges the WeChat open SDK to the SSO authorizer layer. createWXAPI builds an IWXAPI and
 * registers it with the "wx_appid" value from the app's manifest meta-data. onResp passes an
 * incoming SendAuth response to the WX authorizer that SsoAuthManager currently holds.
 */
package com.tencent.wglogin.sso.wx;

import android.content.Context;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.wglogin.datastruct.SsoAuthType;
import com.tencent.wglogin.framework.common.ALog;
import com.tencent.wglogin.framework.utils.PackageUtils;
import com.tencent.wglogin.sso.SsoAuthManager;
import com.tencent.wglogin.sso.SsoAuthorizer;

public class WGLoginWXProxy {

    public static IWXAPI createWXAPI(Context context) {
        final String appid = PackageUtils.getAppMetaData(context).getString("wx_appid");
        IWXAPI api = WXAPIFactory.createWXAPI(context, appid, true);
        api.registerApp(appid);
        return api;
    }

    /**
     * Returns true only for COMMAND_SENDAUTH responses. Those are consumed even when no authorizer
     * is active, and in that case the result code is dropped; any other response type is left to
     * the caller.
     */
    public static boolean onResp(Context context, BaseResp resp) {
        ALog.i("WGLoginWXProxy", "onResp type:" + resp.getType());
        boolean consumed = false;

        // WX
        if(resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            SendAuth.Resp respAuth = (SendAuth.Resp) resp;
            SsoAuthorizer authorizer = SsoAuthManager.get(SsoAuthType.WX, context).getCurrentAuthorizer();
            ALog.i("WGLoginWXProxy", "onResp authorizer:" + authorizer);
            if(authorizer != null) {
                // Argument order matters: WxAuthorizer.commitAuthSeed reads seed[0] as the Integer
                // error code and seed[1] as the String code.
                authorizer.commitAuthSeed(respAuth.errCode, respAuth.code);
            }
            consumed = true;
        }

        ALog.i("WGLoginWXProxy", "onResp consumed:" + consumed);
        return consumed;
    }
}
