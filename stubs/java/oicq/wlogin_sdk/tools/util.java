package oicq.wlogin_sdk.tools;

/** Stand-in for the wtlogin SDK (QQ sign-in service): only the members the app calls. */
public class util {
    public static final int E_NO_SIG = 15;

    /** Results after which the stored sign-in of the account is no longer usable. */
    public static boolean shouldKick(int ret) {
        return ret == E_NO_SIG;
    }
}
