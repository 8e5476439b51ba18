package com.tencent.wegame.login;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.blankj.utilcode.util.Utils;
import com.tencent.wegame.PersonalModuleInterfaceImpl;
import com.tencent.wegame.cache.CacheModuleInterfaceImpl;
import com.tencent.wegame.framework.app.activity.WGActivityHelper;
import com.tencent.wegame.integral.IntegralModuleInterfaceImpl;
import com.tencent.wegame.mangod.http_service.HttpServiceImpl;
import com.tencent.wegame.resource.GlobalConfig;
import com.tencent.wegame.user.UserModuleInterfaceImpl;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.common.HttpServiceProtocol;
import com.tencent.wgx.utils.AppDirectoryUtils;
import com.tencent.wglogin.authsuite.WGLogin;
import com.tencent.wglogin.wgauth.ShadowWGAuthManager;
import com.tencent.wegame.module.login.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Test helper: starts the login part the way MGApplication does (settings, cache, HTTP, the login
 * and user modules, the personal and integral modules, WGLogin.init against the replacement server),
 * and waits on the main looper.
 */
public final class LoginApp {

    public static Application start() {
        Application app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        GlobalConfig.gServerAppId = 10001;
        GlobalConfig.gClientType = 1000002;
        GlobalConfig.gRequestUrlPrefix = "https://api.app.example/biz_req?";
        AppDirectoryUtils.init(app.getFilesDir().getAbsolutePath() + "/tencent/WeGame/");
        new CacheModuleInterfaceImpl(false).onInit(app);
        WGServiceManager.getInstance().registerService(HttpServiceProtocol.class, new HttpServiceImpl());
        new LoginModuleInterfaceImpl().onInit(app);
        new UserModuleInterfaceImpl().onInit(app);
        // the integral module; its check-in asks for the privacy consent through the personal module
        new PersonalModuleInterfaceImpl().onInit(app);
        new IntegralModuleInterfaceImpl().onInit(app);
        WGLogin.init(app, false, null, true, "https://login.app.example", "");
        // the launcher has run (LaunchActivity sets it), so screens open directly
        WGActivityHelper.sEverLaunchedFlag = true;
        return app;
    }

    /**
     * The latest dialog shown, the sign-in's daily check-in left aside: its answer can come late and
     * it then shows on whatever screen is on top, after the dialog that a test opened.
     */
    public static Dialog latestDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).findViewById(com.tencent.wegamex.R.id.check_in_result) == null) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** Runs the main looper, its clock on, until the condition holds (network answers come from other threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }

    /** Signs in on the login screen with the phone number and the SMS code sent to it (or a wrong one). */
    public static LoginActivity signInByPhone(String phone, boolean rightCode) throws Exception {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controller.get();
        ((CheckBox) activity.findViewById(R.id.protocol_check_bt)).setChecked(true);
        ((EditText) activity.findViewById(R.id.phonenumber)).setText(phone);
        activity.findViewById(R.id.send_code).performClick();
        await(() -> ShadowWGAuthManager.lastSmsCode(phone) != null);
        String code = ShadowWGAuthManager.lastSmsCode(phone);
        ((EditText) activity.findViewById(R.id.verification_code)).setText(rightCode ? code : "000000".equals(code) ? "111111" : "000000");
        assertTrue(activity.findViewById(R.id.btn_login_byphone).isEnabled());
        activity.findViewById(R.id.btn_login_byphone).performClick();
        return activity;
    }

    private LoginApp() {
    }
}
