/*
 * Signs a phone user in against StubServer, starts FlutterLauncherActivity, and then sends
 * "module.method" calls from the Dart side of its engine. Each reply is decoded into a shared
 * list. call() gives each request a fresh seq and polls until a non-end answer with that seq
 * appears, since some modules answer only after a network round trip. A recording
 * ReportServiceProtocol is registered before the page starts, so data-report calls can be checked.
 * tearDown closes the page, signs out, drains the main looper and stops the server, in that order.
 */
package com.tencent.wegamex.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.bonfire.flutter.async_channel.AsyncMethodCall;
import com.tencent.bonfire.flutter.async_channel.ResponseType;
import com.tencent.bonfire.flutter.async_channel.StandardAsyncMethodCodec;
import com.tencent.wegame.login.LoginApp;
import com.tencent.wegamex.flutter.core.FlutterCore;
import com.tencent.wegamex.flutter.launch.FlutterLauncherActivity;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.business.LoginServiceProtocol;
import com.tencent.wegamex.service.common.ReportServiceProtocol;
import com.tencent.wegamex.service.common.SessionServiceProtocol;
import com.tencent.wegamex.stubserver.StubServer;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMethodCodec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The Flutter page's native modules as Dart calls them, "module.method" on
 * com.tencent.wegamex.flutter_to_native: native_proto's requests to the replacement server,
 * AccountInfoModule's signed-in user, native_data_report's events; a call with a missing argument
 * ends in an error; native_common opens a web address in the browser.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FlutterNativeModulesTest {
    private static final String CHANNEL = "com.tencent.wegamex.flutter_to_native";
    private final StandardAsyncMethodCodec codec = new StandardAsyncMethodCodec(StandardMethodCodec.INSTANCE);

    private StubServer server;
    private SessionServiceProtocol session;
    private ActivityController<FlutterLauncherActivity> controller;
    private BinaryMessenger dart;
    /**
     * Replies may be added while the test thread polls, so the list is synchronized; answer() also
     * locks it while iterating, as synchronizedList requires.
     */
    private final List<AsyncMethodCall> toDart = Collections.synchronizedList(new ArrayList<>());
    private final List<String> reported = new ArrayList<>();
    /**
     * Increased before each call, so every request in a test has a distinct seq starting at 1.
     */
    private int seq;

    @Before
    public void setUp() throws Exception {
        // The server is started before the app, so the app's requests go to it from the first one.
        server = StubServer.startForApp();
        Application app = LoginApp.start();
        session = WGServiceManager.findService(SessionServiceProtocol.class);
        Activity login = LoginApp.signInByPhone("13800000051", true);
        // Waits until the session reports the user signed in and the login screen has finished, so
        // the modules see a signed-in user.
        LoginApp.await(() -> session.isUserLoggedIn() && login.isFinishing());
        // Registered before FlutterCore and the page start, so native_data_report finds this
        // recorder.
        WGServiceManager.getInstance().registerService(ReportServiceProtocol.class, new Reports());
        FlutterCore.getInstance().init(app); // as MGApplication does

        controller = Robolectric.buildActivity(FlutterLauncherActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("wgxpage://flutter_launcher?business_name=bonfire_points_list"))).setup();
        dart = controller.get().getFlutterEngine().getDartExecutor().getIsolateMessenger();
        // The handler is set only once the page's engine exists; replies sent before this point
        // would not be recorded.
        dart.setMessageHandler(CHANNEL, (message, reply) -> toDart.add(codec.decodeMethodCall(message)));
    }

    @After
    public void tearDown() {
        // Takes the page through pause, stop and destroy before signing out, so the page does not
        // outlive the session.
        controller.pause().stop().destroy();
        WGServiceManager.findService(LoginServiceProtocol.class).logout();
        // Runs work that logout posted to the main looper while the server can still answer it.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        // Clears the property named by StubServer.SETTING, so the next test starts without it.
        System.clearProperty(StubServer.SETTING);
    }

    /** Dart calls module.method; returns the first answer it gets back for the call. */
    private AsyncMethodCall call(String method, Map<String, Object> args) throws Exception {
        // Kept in a local so the lambda below can refer to it after seq moves on.
        int callSeq = ++seq;
        dart.send(CHANNEL, codec.encodeMethodCall(new AsyncMethodCall(new MethodCall(method, args), false, callSeq, ResponseType.none, false)));
        // Polls until an answer for this seq arrives; end messages are skipped, so the result is
        // succ, error or notImplemented.
        LoginApp.await(() -> answer(callSeq) != null);
        return answer(callSeq);
    }

    private AsyncMethodCall answer(int callSeq) {
        synchronized (toDart) {
            for (AsyncMethodCall a : toDart) {
                if (a.getCallSeq() == callSeq && a.getResponseType() != ResponseType.end) {
                    return a;
                }
            }
        }
        return null;
    }

    /**
     * Takes alternating keys and values, so the count must be even and each key a String;
     * args("a", 1, "b", 2) gives {a=1, b=2}.
     */
    private static Map<String, Object> args(Object... kv) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    /**
     * Fails the test at the succ check when the module answered an error, then parses the answer's
     * string argument as a JSON object.
     */
    private static JsonObject json(AsyncMethodCall answer) {
        assertEquals(ResponseType.succ, answer.getResponseType());
        return JsonParser.parseString((String) answer.getCall().arguments).getAsJsonObject();
    }

    @Test
    public void nativeProtoSendsTheRequestsToTheServer() throws Exception {
        // a user's profile by command (0x6022/1), the home tabs by module
        JsonObject users = json(call("native_proto.sendJsonReq", args("cmd", 0x6022, "subCmd", 1, "userCash", false,
                "encrypt", false, "jsonReqBody", "{\"user_id_list\":[\"1000000001\"]}")));
        assertEquals("火种玩家", users.getAsJsonArray("info_list").get(0).getAsJsonObject().get("unique_nick").getAsString());

        JsonObject tabs = json(call("native_proto.sendModuleJsonReq", args("module", "gamehelper.BonfireCfgSvr",
                "subModule", "GetHomeTab", "userCash", false, "encrypt", false, "jsonReqBody", "{}")));
        List<String> mine = new ArrayList<>(); // a new user's own tabs ("mine" 1) of story.json's main_tabs, in order
        // Builds the expected list from the server's own store, so the check follows whatever the
        // story data holds.
        for (JsonElement t : server.store().list("main_tabs")) {
            if (t.getAsJsonObject().get("mine").getAsInt() == 1) {
                mine.add(t.getAsJsonObject().get("tab_id").getAsString() + " " + t.getAsJsonObject().get("tab_name").getAsString());
            }
        }
        List<String> answered = new ArrayList<>();
        for (JsonElement t : tabs.getAsJsonArray("tab_list")) {
            JsonObject cfg = t.getAsJsonObject().getAsJsonObject("cfg");
            answered.add(cfg.get("tab_id").getAsString() + " " + cfg.get("tab_name").getAsString());
        }
        // Compares as lists, so both the choice of tabs and their order must match.
        assertEquals(mine, answered);

        // a command the server doesn't know fails over HTTP (-1): Dart gets the answer {"result":-3}
        assertEquals(-3, json(call("native_proto.sendJsonReq", args("cmd", 0x6021, "subCmd", 9999, "userCash", false,
                "encrypt", false, "jsonReqBody", "{}"))).get("result").getAsInt());

        // without the command the call ends in an error
        assertEquals(ResponseType.error, call("native_proto.sendJsonReq", args("subCmd", 1, "userCash", false,
                "encrypt", false, "jsonReqBody", "{}")).getResponseType());
    }

    @Test
    public void accountInfoAnswersTheSignedInUserAndProfiles() throws Exception {
        // getUserId answers the plain id string, not JSON.
        assertEquals(session.userId(), call("AccountInfoModule.getUserId", args()).getCall().arguments);
        JsonObject info = json(call("AccountInfoModule.getUserInfo", args()));
        assertEquals(session.userId(), info.get("userId").getAsString());
        assertEquals(session.userAccountType(), info.get("userType").getAsInt());

        // The profile comes from the stub server; its name is the same unique_nick as in the
        // command request above.
        JsonObject profile = json(call("AccountInfoModule.getUserProfileByUserId", args("userId", "1000000001")));
        assertEquals("火种玩家", profile.get("name").getAsString());
    }

    @Test
    public void dataReportTracesTheEvent() throws Exception {
        // The params argument is a nested map, which the module passes to the report service as
        // Properties.
        AsyncMethodCall answer = call("native_data_report.traceEvent", args("event", "points_click", "params", args("from", "list")));
        assertEquals(ResponseType.succ, answer.getResponseType());
        // Properties prints like a Hashtable, so one entry reads {from=list}.
        assertTrue(reported.contains("points_click {from=list}"));
    }

    @Test
    public void launchPageOpensAWebAddressInTheBrowser() {
        // Sent without call(), because the check here is the started activity, which appears once
        // the main looper is idled.
        dart.send(CHANNEL, codec.encodeMethodCall(new AsyncMethodCall(new MethodCall("native_common.launchPage",
                args("url", "https://page.example/a?b=1")), false, ++seq, ResponseType.none, false)));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        // An https address opens WebActivity, with the address carried as its url query parameter.
        assertEquals("com.tencent.wegame.web.WebActivity",
                controller.get().getPackageManager().resolveActivity(started, 0).activityInfo.name);
        assertEquals("https://page.example/a?b=1", started.getData().getQueryParameter("url"));
    }

    /** The report service the module hands events to, recording them. */
    private class Reports implements ReportServiceProtocol {
        /**
         * Only this overload records anything; the other methods do nothing or return defaults.
         */
        @Override public void traceEvent(Context context, String eventId, Properties properties) { reported.add(eventId + " " + properties); }
        @Override public void traceEvent(Context context, String eventId, String... args) { }
        @Override public void set() { }
        @Override public void userActionReport(String userId, String subaction, String kv) { }
        @Override public void actionReport(String userId, String action, String subaction, String kv) { }
        @Override public void uploadUserLogInfo(Context context, String userId, long gameID, String logSaveDir, String descInfo) { }
        @Override public void tracePageBegin(Context context, String pageName) { }
        @Override public void tracePageEnd(Context context, String pageName) { }
        @Override public void traceEventStart(Context context, String eventId, Properties prop) { }
        @Override public void traceEventEnd(Context context, String eventId, Properties prop) { }
        @Override public String getQimei() { return ""; }
        @Override public String getCustomProperty(String key, String defVal) { return defVal; }
    }
}
