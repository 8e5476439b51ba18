/*
 * Runs a WeChat SendAuth login through an IWXAPI and turns the result into a WxLicense or an
 * AuthError. init must be called with the app id before isWxInstalled or requestAuth, because both
 * use the IWXAPI that init creates. requestAuth only sends the request. The result comes back
 * later through onResp, when this object is used as the SDK event handler, or through commitCode;
 * both paths end in handleCodeResult, which reports to the one registered OnWxAuthListener and
 * keeps the last successful license.
 */
package com.tencent.wglogin.sso.wx;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.wglogin.datastruct.AuthError;
import com.tencent.wglogin.framework.common.ALog;
import com.tencent.wglogin.sso.SsoUserProfile;
import com.tencent.wglogin.sso.SsoUtils;

public class WxAuthHelper implements IWXAPIEventHandler {

    private final static ALog.ALogger LOGGER = SsoUtils.createLogger("WxAuthHelper");

    private Context mContext;
    private IWXAPI mIWXAPI;
    private OnWxAuthListener mOnAuthorizeListener;

    private String mAppid;
    private WxLicense mLicense;

    public interface OnWxAuthListener {
        void onAuthSuccess(WxLicense license);
        void onAuthFailed(AuthError error);
    }

    public WxAuthHelper(Context context) {
        mContext = context;
    }

    public void init(String appId) {
        mAppid = appId;
        mIWXAPI = WXAPIFactory.createWXAPI(mContext, appId, true);
        registerApp();
    }

    private void registerApp() {
        mIWXAPI.registerApp(mAppid);
    }

    public boolean isWxInstalled() {
        return mIWXAPI.isWXAppInstalled();
    }

    /**
     * Reports failure synchronously to the listener and returns false when WeChat is missing
     * (UNINSTALL) or sendReq refuses the request (SDK_ERROR). A return of true means only that the
     * request reached WeChat, not that the user approved it.
     */
    public boolean requestAuth() {

        LOGGER.i("requestAuth");

        if (!isWxInstalled()) {
            LOGGER.e("requestAuth AuthError.UNINSTALL");

            notifyAuthFailed(AuthError.UNINSTALL);
            return false;
        }
        if (!sendAuthRequest()) {
            notifyAuthFailed(AuthError.SDK_ERROR);
            return false;
        }
        return true;
    }


    private boolean sendAuthRequest() {
        SendAuth.Req req = new SendAuth.Req();
        // The scopes are comma separated. The state value is fixed, and nothing in this class
        // compares it against the response.
        req.scope = "snsapi_userinfo,snsapi_friend,snsapi_message";
        req.state = "none";
        return mIWXAPI.sendReq(req);
    }

    public void setOnAuthorizeListener(OnWxAuthListener listener) {
        mOnAuthorizeListener = listener;
    }

    public void commitCode(int errCode, String code) {
        handleCodeResult(errCode, code);
    }

    private void handleCodeResult(int errCode, String code) {
        LOGGER.i("handleCodeResult: status=" + errCode);
        // Maps the SDK error code. ERR_OK yields a license; user cancel and auth denied both
        // become CANCELED; any other code becomes UNKNOWN, with the raw errCode as reason and the
        // code string as message.
        switch (errCode) {
            case BaseResp.ErrCode.ERR_OK:
                final WxLicense license = extractWxLicense(code);
                // Kept so getLicense can return it later. A later failure does not clear a license
                // stored by an earlier success.
                mLicense = license;
                notifyAuthSuccess(license);
                break;

            case BaseResp.ErrCode.ERR_USER_CANCEL:
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                notifyAuthFailed(AuthError.CANCELED);
                break;

            default:
                final AuthError authError = AuthError.UNKNOWN;
                authError.setReason(errCode);
                authError.setMessage(code);
                notifyAuthFailed(authError);
                break;
        }
    }

    private void notifyAuthSuccess(WxLicense license) {
        // The listener is optional; if none is set, results are dropped without notice.
        if (mOnAuthorizeListener != null) {
            mOnAuthorizeListener.onAuthSuccess(license);
        }
    }

    private void notifyAuthFailed(AuthError error) {
        if (mOnAuthorizeListener != null) {
            mOnAuthorizeListener.onAuthFailed(error);
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only SendAuth responses are handled; every other response type is ignored.
        if (baseResp instanceof SendAuth.Resp) {
            SendAuth.Resp resp = (SendAuth.Resp) baseResp;
            handleCodeResult(resp.errCode, resp.code);
        }
    }

    private WxLicense extractWxLicense(String code) {

        // Created with a null engine id. The license holds only the one-time auth code and the app
        // id used by init.
        final WxLicense license = new WxLicense(null);
        license.setCode(code);
        license.setAppId(mAppid);
        return license;
    }

    public SsoUserProfile getUserProfile() {
        return null;
    }

    public WxLicense getLicense() {
        return mLicense;
    }
}
