package oicq.wlogin_sdk.request;

/** Stand-in for the wtlogin SDK (QQ sign-in service): only the members the app calls. */
public class WloginLastLoginInfo {
    public String mAccount;
}
