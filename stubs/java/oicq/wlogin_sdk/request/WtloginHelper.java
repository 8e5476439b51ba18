/*
 * Keeps each signed-in account in shared preferences: issue commits the account as "last", its
 * ".uin" key, a creation time in seconds and one random string per signature type, and fill turns
 * these into tickets, where the 1048576 ticket's pskey map covers only the domains already in the
 * caller's _domains (none for GetLocalSig, which fills a new object). quickLogin and
 * GetStWithoutPasswd store first and then post the listener call to the main looper, so the
 * listener runs after they return their pending code. The ".uin" key alone decides whether an
 * account counts as known.
 */
package oicq.wlogin_sdk.request;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;
import oicq.wlogin_sdk.tools.ErrMsg;
import oicq.wlogin_sdk.tools.util;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * Stand-in for the wtlogin SDK (QQ sign-in service): only the members the app calls.
 * There is no QQ app or wtlogin server here. quickLogin signs in at once the account named by the
 * system property "stub.signin.account" (and fails without it); the account's signatures are kept
 * in shared preferences, so GetLocalSig and GetStWithoutPasswd find them until ClearUserLoginData.
 * Signatures are random and valid for 30 days.
 */
public class WtloginHelper {
    private static final int[] SIG_TYPES = {32, 64, 128, 4096, 1048576};
    private static final long VALID_SECONDS = 30L * 24 * 3600;

    private final SharedPreferences store;
    private final Handler main = new Handler(Looper.getMainLooper());
    private WtloginListener listener = new WtloginListener() {
    };

    public static class QuickLoginParam {
        public int sigMap;
        public long appid;
        public WUserSigInfo userSigInfo = new WUserSigInfo();
    }

    public WtloginHelper(Context context) {
        store = context.getSharedPreferences("stub_wtlogin", Context.MODE_PRIVATE);
    }

    public void SetAppClientVersion(int version) {
    }

    public void SetTimeOut(int timeout) {
    }

    public void SetImgType(int type) {
    }

    public void SetListener(WtloginListener listener) {
        this.listener = listener;
    }

    /** Returns -2001 (sign-in through the QQ client); the result reaches the listener. */
    public int quickLogin(Activity activity, long appid, long subAppid, String apiVersion, final QuickLoginParam param) {
        final String account = System.getProperty("stub.signin.account");
        final boolean signedIn = account != null && !account.isEmpty();
        if (signedIn) {
            issue(account);
            fill(account, param.userSigInfo);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onQuickLogin(account, param, signedIn ? 0 : -1, signedIn ? null : new ErrMsg("登录失败", "no account"));
            }
        });
        return -2001;
    }

    public String getUserAccountFromQuickLoginResultData(Intent data) {
        return store.getString("last", null);
    }

    /** Results come from quickLogin itself; a result intent means the user left: cancelled. */
    public int onQuickLoginActivityResultData(QuickLoginParam param, Intent data) {
        return -1017;
    }

    /** Returns -1001 (request going on); the result reaches the listener. */
    public int GetStWithoutPasswd(final String account, final long srcAppid, final long dstAppid, final long subAppid,
                                  final int sigMap, final WUserSigInfo userSigInfo) {
        final boolean known = store.contains(account + ".uin");
        if (known) {
            issue(account);
            fill(account, userSigInfo);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.OnGetStWithoutPasswd(account, srcAppid, dstAppid, sigMap, subAppid, userSigInfo,
                        known ? 0 : util.E_NO_SIG, known ? null : new ErrMsg("登录失效", "no signature"));
            }
        });
        return -1001;
    }

    public void ClearUserLoginData(String account, long appid) {
        SharedPreferences.Editor editor = store.edit().remove(account + ".uin");
        if (account != null && account.equals(store.getString("last", null))) {
            editor.remove("last");
        }
        editor.apply();
    }

    public WloginLastLoginInfo GetLastLoginInfo() {
        String last = store.getString("last", null);
        if (last == null) {
            return null;
        }
        WloginLastLoginInfo info = new WloginLastLoginInfo();
        info.mAccount = last;
        return info;
    }

    public boolean IsNeedLoginWithPasswd(String account, long appid) {
        return !store.contains(account + ".uin");
    }

    public WUserSigInfo GetLocalSig(String account, long appid) {
        if (!store.contains(account + ".uin")) {
            return null;
        }
        WUserSigInfo info = new WUserSigInfo();
        fill(account, info);
        return info;
    }

    public boolean GetBasicUserInfo(String account, WloginSimpleInfo info) {
        if (!store.contains(account + ".uin")) {
            return false;
        }
        info._nick = account.getBytes(Charset.forName("UTF-8"));
        return true;
    }

    public static Ticket GetUserSigInfoTicket(WUserSigInfo info, int sigType) {
        return info.tickets.get(sigType);
    }

    private void issue(String account) {
        long now = System.currentTimeMillis() / 1000;
        SharedPreferences.Editor editor = store.edit().putString("last", account)
                .putString(account + ".uin", account).putLong(account + ".time", now);
        for (int type : SIG_TYPES) {
            editor.putString(account + "." + type, UUID.randomUUID().toString());
        }
        editor.commit();
    }

    private void fill(String account, WUserSigInfo info) {
        info.uin = account;
        long created = store.getLong(account + ".time", 0);
        for (int type : SIG_TYPES) {
            Ticket ticket = new Ticket();
            ticket._sig = store.getString(account + "." + type, "").getBytes(Charset.forName("UTF-8"));
            ticket._create_time = created;
            ticket._expire_time = created + VALID_SECONDS;
            if (type == 1048576) {
                for (String domain : info._domains) {
                    ticket._pskey_map.put(domain, ticket._sig);
                }
            }
            info.tickets.put(type, ticket);
        }
    }
}
