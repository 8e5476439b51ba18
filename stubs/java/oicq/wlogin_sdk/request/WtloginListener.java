package oicq.wlogin_sdk.request;

import oicq.wlogin_sdk.tools.ErrMsg;

/** Stand-in for the wtlogin SDK (QQ sign-in service): only the members the app calls. */
public abstract class WtloginListener {
    public void onQuickLogin(String account, WtloginHelper.QuickLoginParam param, int ret, ErrMsg errMsg) {
    }

    public void OnGetStWithoutPasswd(String account, long srcAppid, long dstAppid, int mainSigMap, long subDstAppid,
                                     WUserSigInfo userSigInfo, int ret, ErrMsg errMsg) {
    }

    public void OnException(ErrMsg errMsg, int cmd, WUserSigInfo userSigInfo) {
    }
}
