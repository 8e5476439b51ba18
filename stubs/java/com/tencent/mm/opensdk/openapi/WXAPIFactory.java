/*
 * Builds an IWXAPI whose sendReq and handleIntent pass the response through intent extras that
 * only this class writes and reads, so a handler is called only for intents this stub started;
 * appId, the registered id and checkSignature are ignored.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

/**
 * Stand-in for the WeChat open SDK (sign-in and share service): only the members the app calls.
 * There is no WeChat app here: sendReq answers at once the way WeChat would, by starting the app's
 * own <package>.wxapi.WXEntryActivity with the response, which handleIntent then delivers.
 * A sign-in completes for the account named by the system property "stub.signin.account" (the
 * code is "wx-code-<account>") and is cancelled without it; a share is reported done.
 */
public class WXAPIFactory {
    public static final String ACCOUNT_PROPERTY = "stub.signin.account";
    private static final String EXTRA_COMMAND = "_wxapi_command_type";
    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";
    private static final String EXTRA_CODE = "_wxapi_sendauth_resp_token";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public int getWXAppSupportAPI() {
                return 0x27000D00;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Intent intent = new Intent().setComponent(new ComponentName(context.getPackageName(),
                        context.getPackageName() + ".wxapi.WXEntryActivity"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(EXTRA_COMMAND, req.getType());
                intent.putExtra(EXTRA_TRANSACTION, req.transaction);
                if (req instanceof SendAuth.Req) {
                    String account = System.getProperty(ACCOUNT_PROPERTY);
                    boolean signedIn = account != null && !account.isEmpty();
                    intent.putExtra(EXTRA_ERR_CODE, signedIn ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL);
                    intent.putExtra(EXTRA_CODE, signedIn ? "wx-code-" + account : null);
                } else if (req instanceof SendMessageToWX.Req) {
                    intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
                } else {
                    // A mini program launch, or any other request, reports success here yet starts
                    // nothing and never gets a response.
                    return true;
                }
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_COMMAND)) {
                    return false;
                }
                BaseResp resp;
                int command = intent.getIntExtra(EXTRA_COMMAND, 0);
                if (command == ConstantsAPI.COMMAND_SENDAUTH) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra(EXTRA_CODE);
                    resp = auth;
                } else if (command == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                    resp = new SendMessageToWX.Resp();
                } else {
                    return false;
                }
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
                resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
