/*
 * Calls the app's own React Native modules through a real CatalystInstance and checks their
 * effects on the host activity, the stub server's store, the cache, the clipboard and dialogs.
 * setUp signs in by phone, initialises the modules the app initialises at start, swaps in a
 * recording report service, starts a React instance and resumes it on a plain activity, which then
 * receives every page the modules start. Promise methods go through call, whose resolve and reject
 * callbacks both append to resolved, so each test reads its results by index in call order. A
 * ContentProvider kept in memory answers the calendar module's inserts, queries and deletes.
 */
package com.tencent.wegame.rn;

import static com.tencent.wegame.rn.RNCommonModulesTest.findTag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.BaseColumns;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.TextView;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tencent.wegame.PersonalModuleInterfaceImpl;
import com.tencent.wegame.PhoneBindModule;
import com.tencent.wegame.common.eventbus.TopicSubscribe;
import com.tencent.wegame.common.eventbus.WGEventCenter;
import com.tencent.wegame.common.share.Share;
import com.tencent.wegame.common.share.ShareBussDelegatorImpl;
import com.tencent.wegame.common.share.ShareType;
import com.tencent.wegame.login.LoginApp;
import com.tencent.wegame.mangod.RemoteConfigManager;
import com.tencent.wegame.mangod.comment.CommentInit;
import com.tencent.wegame.mangod.react_modules.WeGameXReactPage;
import com.tencent.wegame.story.service.StoryModuleService;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.business.LoginServiceProtocol;
import com.tencent.wegamex.service.common.CacheServiceProtocol;
import com.tencent.wegamex.service.common.RemoteConfigServiceProtocol;
import com.tencent.wegamex.service.common.ReportServiceProtocol;
import com.tencent.wegamex.service.common.SessionServiceProtocol;
import com.tencent.wegamex.stubserver.StubServer;
import com.tencent.wegame.resource.GlobalConfig;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's own modules (WeGameXReactPage, which MGApplication hands to the RN part) as JS calls
 * them on a page of a signed-in user, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RNAppModulesTest {

    private StubServer server;
    private SessionServiceProtocol session;
    private ReactInstanceManager manager;
    private CatalystInstance bridge;
    private ActivityController<Activity> host;
    private Activity page;
    /**
     * Report strings collected by RNPageTest.RecordingReport; the comment list test searches them.
     */
    private final List<String> reports = new ArrayList<>();
    /**
     * Every promise outcome in call order, resolved or rejected alike, read by index in the tests.
     */
    private final List<Object> resolved = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        Application app = LoginApp.start();
        session = WGServiceManager.findService(SessionServiceProtocol.class);
        Activity login = LoginApp.signInByPhone("13800000032", true);
        // Waits for the login activity to finish as well as for the session, so sign-in is over
        // before the modules are set up.
        LoginApp.await(() -> session.isUserLoggedIn() && login.isFinishing());
        // as MGApplication does at its start
        new PersonalModuleInterfaceImpl().onInit(app);
        new PhoneBindModule().onInit(app);
        new StoryModuleService().onInit(app);
        // Replaces the report service so that reports land in the reports list.
        WGServiceManager.getInstance().registerService(ReportServiceProtocol.class, new RNPageTest.RecordingReport(reports));

        // startInstance is shared with RNCommonModulesTest; every call here goes through this
        // instance's bridge.
        manager = RNCommonModulesTest.startInstance(new WeGameXReactPage());
        bridge = manager.getCurrentReactContext().getCatalystInstance();
        host = Robolectric.buildActivity(Activity.class).setup();
        page = host.get();
        // Resuming with the host gives the modules a current activity, on which they start pages
        // and show dialogs.
        manager.onHostResume(page, null);
    }

    @After
    public void tearDown() {
        // The React host is paused before the activity goes through its remaining lifecycle.
        manager.onHostPause(page);
        host.pause().stop().destroy();
        WGServiceManager.findService(LoginServiceProtocol.class).logout();
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    /** Calls a promise method as JS does: the arguments, then the resolve and reject callbacks. */
    private void call(String module, String method, Object... args) throws Exception {
        // The count taken before the call lets the wait end once this call has answered, however
        // many results came earlier.
        int before = resolved.size();
        // copyOf pads the array with two nulls, which the callbacks then replace; one argument
        // gives an array of three.
        Object[] all = Arrays.copyOf(args, args.length + 2);
        // Both callbacks record only their first argument, so a rejection also ends the wait, and
        // which of the two fired isn't kept.
        all[args.length] = (Callback) a -> resolved.add(a[0]);
        all[args.length + 1] = (Callback) a -> resolved.add(a[0]);
        bridge.callNativeModule(module, method, all);
        // Polls until at least one new result has been recorded.
        LoginApp.await(() -> resolved.size() > before);
    }

    @Test
    public void personalHistoryKeepsTheGamesSeenAndClearsThem() throws Exception {
        // Visits 2001, 2002, 2001: the repeated game moves behind the other, so the list reads
        // 2002 then 2001, from least to most recently seen, with one entry per game.
        bridge.callNativeModule("PersonalHistory", "accessGameDetail", "2001");
        bridge.callNativeModule("PersonalHistory", "accessGameDetail", "2002");
        bridge.callNativeModule("PersonalHistory", "accessGameDetail", "2001");
        call("PersonalHistory", "getGameHistory");
        // getGameHistory resolves with a JSON array encoded as a string.
        JsonArray games = JsonParser.parseString((String) resolved.get(0)).getAsJsonArray();
        assertEquals(2, games.size());
        assertEquals("2002", games.get(0).getAsJsonObject().get("gameId").getAsString());
        assertEquals("2001", games.get(1).getAsJsonObject().get("gameId").getAsString());

        bridge.callNativeModule("PersonalHistory", "clearGameHistory");
        call("PersonalHistory", "getGameHistory");
        // After clearing, the history comes back as an empty string, not as an empty JSON array.
        assertEquals("", resolved.get(1));
    }

    /** JS on the phone-bind page tells the result of the binding. */
    private void tellPhoneBindResult(Integer errorCode, String phone) {
        WritableMap result = Arguments.createMap();
        // errorCode is left out when null, so the module's own handling of a missing code applies.
        if (errorCode != null) {
            result.putInt("errorCode", errorCode);
        }
        result.putString("phoneNumber", phone);
        bridge.callNativeModule("PhoneBind", "tellPhoneBindResult", result);
        // Drained so that the module's reaction on the main thread has run before the caller
        // checks the steps.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void phoneBindOpensTheBindPageAndGoesOnOnlyOnceJsTellsABoundNumber() throws Exception {
        List<String> steps = new ArrayList<>();
        Callback next = a -> steps.add("next");
        // a user without a bound phone (the phone sign-in bound its number)
        server.store().find("users", "user_id", session.userId()).addProperty("phone_num", "");
        bridge.callNativeModule("PhoneBind", "launchPhoneBindIfNecessary", "comment", next);
        // peek leaves the intent queued for the get on the next line.
        LoginApp.await(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent bind = shadowOf(page).getNextStartedActivity();
        // The bind page URI carries the business name and the caller's source argument.
        assertEquals("wegame_phone_bind", bind.getData().getQueryParameter("business_name"));
        assertEquals("comment", bind.getData().getQueryParameter("src"));
        // a result without errorCode counts as -1: no binding, the caller's step is dropped
        tellPhoneBindResult(null, "13800000032");
        assertTrue(steps.isEmpty());

        // A second request opens the page again, as no binding was reported.
        bridge.callNativeModule("PhoneBind", "launchPhoneBindIfNecessary", "comment", next);
        // Here get removes the intent from the queue while waiting, so nothing is left for the
        // later null check.
        LoginApp.await(() -> shadowOf(page).getNextStartedActivity() != null);
        // Code 0 with a number counts as bound, and the pending step runs once.
        tellPhoneBindResult(0, "13800000032");
        assertEquals(Collections.singletonList("next"), steps);

        // the number is kept: the next caller goes on without the page
        bridge.callNativeModule("PhoneBind", "launchPhoneBindIfNecessary", "publish", next);
        // The step runs at once, and no page has been started.
        assertEquals(Arrays.asList("next", "next"), steps);
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void commentPopoverListOpensTheTopicsCommentsAndAnEmptyTopicOnlyToasts() {
        // App id 31 and topic t-100 go into the list page's URI, and the topic also goes into a
        // report as story_id.
        bridge.callNativeModule("CommentModule", "launchCommentPopoverList", 31, "t-100");
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals("wg_comment_list", started.getData().getHost());
        assertEquals("31", started.getData().getQueryParameter("app_id"));
        assertEquals("t-100", started.getData().getQueryParameter("topic_id"));
        assertTrue(reports.toString(), reports.stream().anyMatch(r -> r.contains("story_id=t-100")));

        // An empty topic id only shows a toast.
        bridge.callNativeModule("CommentModule", "launchCommentPopoverList", 31, "");
        shadowOf(Looper.getMainLooper()).idle();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(com.tencent.wegamex.R.id.tv_toast_msg);
        assertEquals("没有评论id", toast.getText().toString());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void commentReplyOpensTheInputPageForTheReply() throws Exception {
        // Sets up the comment part on the application before the reply call.
        CommentInit.initComment(RuntimeEnvironment.getApplication());
        // the user's phone is bound, so the input page opens without the bind page first
        LoginApp.await(() -> server.store().find("users", "user_id", session.userId()) != null);
        server.store().find("users", "user_id", session.userId()).addProperty("phone_num", "13800000032");
        // The second, third and sixth arguments come out as to_comment_id, to_comment_nick and
        // main_comment_id; app_id 31 isn't an argument here, so the module supplies it.
        bridge.callNativeModule("CommentModule", "replyStoryCommentInComment", "t-100", "c7", "夜航", "u7", "同感", "c1", "u1");
        // The input page is started for result, so it is looked for in the for-result queue.
        LoginApp.await(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
        Uri input = shadowOf(page).getNextStartedActivityForResult().intent.getData();
        assertEquals("wg_comment_input", input.getHost());
        assertEquals("31", input.getQueryParameter("app_id"));
        assertEquals("c7", input.getQueryParameter("to_comment_id"));
        assertEquals("夜航", input.getQueryParameter("to_comment_nick"));
        assertEquals("c1", input.getQueryParameter("main_comment_id"));
    }

    /**
     * Counts deliveries of the unReadNum_refreshed topic in count.
     */
    public static class Refreshes {
        int count;

        @TopicSubscribe(topic = "unReadNum_refreshed")
        public void onRefreshed() {
            count++;
        }
    }

    @Test
    public void personalMessageCountsAndMarksTheMessagesRead() throws Exception {
        CacheServiceProtocol cache = WGServiceManager.findService(CacheServiceProtocol.class);
        // The unread count is kept in the cache as a string under a key ending in the user's id.
        cache.put("personal_message_unread_num_" + session.userId(), "3");
        call("PersonalMessage", "getUnReadPersonalMessageNum");
        Refreshes refreshes = new Refreshes();
        // Registered only around the mark call, so just that call's refresh is counted.
        WGEventCenter.getDefault().register(refreshes);
        bridge.callNativeModule("PersonalMessage", "markPersonalMessageRead");
        shadowOf(Looper.getMainLooper()).idle();
        WGEventCenter.getDefault().unregister(refreshes);
        call("PersonalMessage", "getUnReadPersonalMessageNum");
        // The cached string 3 comes back as the number 3, and 0 after marking read.
        assertEquals(Arrays.<Object>asList(3, 0), resolved);
        assertEquals(1, refreshes.count);
    }

    @Test
    public void joinChatGroupAnswersFromTheRemoteConfig() throws Exception {
        // The common config's key in the stub's file store, host followed by path.
        String path = "static.app.example/wegamex/configs/common/android/release/common_configs.android.json";
        JsonObject config = JsonParser.parseString(new String(server.store().file(path), StandardCharsets.UTF_8)).getAsJsonObject();
        // Only game 1001 gets a group, so 1002 has none.
        config.getAsJsonObject("game_chat_groups").add("1001", JsonParser.parseString("{\"qq_group_uin\":\"123456\"}"));
        server.store().putFile(path, config.toString().getBytes(StandardCharsets.UTF_8));
        // Points the static file prefix at the host that the edited file is stored under.
        GlobalConfig.gStaticFileUrlPrefix = "https://static.app.example";
        // A new RemoteConfigManager fetches the edited file, and the wait ends once it reports the
        // config updated.
        WGServiceManager.getInstance().registerService(RemoteConfigServiceProtocol.class, new RemoteConfigManager());
        LoginApp.await(() -> WGServiceManager.findService(RemoteConfigServiceProtocol.class).isRemoteConfigUpdated());

        call("JoinChatGroupModule", "hasChatGroup", 1001);
        call("JoinChatGroupModule", "hasChatGroup", 1002);
        // One boolean per call, in call order.
        assertEquals(Arrays.<Object>asList(true, false), resolved);

        bridge.callNativeModule("JoinChatGroupModule", "showChatGroupPopup", 1001);
        shadowOf(Looper.getMainLooper()).idle();
        TextView qq = LoginApp.latestDialog().findViewById(com.tencent.wegamex.R.id.tv_join_qq_group);
        // The popup places the group number inside its join label.
        assertEquals("QQ交流群:123456-点击加Q群", qq.getText().toString());
    }

    @Test
    public void evaluationShareCopiesTheLinkFromItsDialog() {
        Share.INSTANCE.setShareBussDelegator(new ShareBussDelegatorImpl()); // as MGApplication's ShareInit does
        bridge.callNativeModule("EvaluationShareModule", "shareEvaluation", "https://share.app.example/eval/9",
                "https://img.app.example/9.jpg", "总评", "值得一玩");
        shadowOf(Looper.getMainLooper()).idle();
        // The copy entry is found by its tag in the share dialog's view tree.
        View entry = findTag(LoginApp.latestDialog().getWindow().getDecorView(), ShareType.SHARE_TYPE_COPY);
        entry.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the first argument, the shared page's URL, on the clipboard.
        assertEquals("https://share.app.example/eval/9", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void qrCodeSavesACodeThatReadsBackAsTheUrlAndNothingForNoUrl() throws Exception {
        // The second argument is 100, and the module resolves with the saved file's path.
        call("QRCodeModule", "imageForUrl", "https://share.app.example/eval/9", 100);
        byte[] file = Files.readAllBytes(Paths.get((String) resolved.get(0)));
        Bitmap saved = BitmapFactory.decodeByteArray(file, 0, file.length);
        // The saved image is decoded back with ZXing's QR reader, so the check is on the text
        // encoded rather than on exact pixels.
        int[] pixels = new int[saved.getWidth() * saved.getHeight()];
        saved.getPixels(pixels, 0, saved.getWidth(), 0, 0, saved.getWidth(), saved.getHeight());
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(saved.getWidth(), saved.getHeight(), pixels)))).getText();
        assertEquals("https://share.app.example/eval/9", read);

        call("QRCodeModule", "imageForUrl", "", 100);
        // An empty URL resolves null instead of a path.
        assertNull(resolved.get(1));
    }

    @Test
    public void eventCalendarAddsFindsOpensAndDeletesTheEvent() throws Exception {
        // Registers the in-memory provider under the calendar authority, and the grant below lets
        // the module read and write it.
        Robolectric.setupContentProvider(DeviceCalendar.class, CalendarContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // Times are in seconds: the end is 3600 after the start, and the last number 3600 before
        // it.
        call("EventCalendarModule", "addEvent", "星海发售", 1_900_000_000, 1_900_003_600, 1_899_996_400, "新游发售");
        call("EventCalendarModule", "hasEvent", "星海发售", 1_900_000_000, 1_900_003_600);
        bridge.callNativeModule("EventCalendarModule", "launchCalendarEventDetail", "星海发售", 1_900_000_000, 1_900_003_600);
        shadowOf(Looper.getMainLooper()).idle();
        Intent detail = shadowOf(page).getNextStartedActivity();
        // The detail intent carries the begin time in milliseconds: 1_900_000_000 seconds times
        // 1000.
        assertEquals(1_900_000_000_000L, detail.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        call("EventCalendarModule", "deleteEvent", "星海发售", 1_900_000_000, 1_900_003_600);
        call("EventCalendarModule", "hasEvent", "星海发售", 1_900_000_000, 1_900_003_600);
        // add, hasEvent, delete, then hasEvent again: true, true, true, false.
        assertEquals(Arrays.<Object>asList(true, true, true, false), resolved);
    }

    /** The device's calendar (a plain stand-in): rows of each table kept in memory, by id. */
    public static class DeviceCalendar extends ContentProvider {
        /**
         * Rows by table, keyed by the URI's first path segment, such as events; a row's id is its
         * index plus one.
         */
        private final Map<String, List<ContentValues>> tables = new HashMap<>();

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            List<ContentValues> rows = tables.computeIfAbsent(uri.getPathSegments().get(0), k -> new ArrayList<>());
            ContentValues row = new ContentValues(values);
            // The id is the size before adding plus one, so ids start at 1 and aren't reused,
            // since deleted rows stay in place.
            row.put(BaseColumns._ID, rows.size() + 1L);
            rows.add(row);
            // Any query on the URI is dropped, and the appended id equals the new size, matching
            // the row's _ID.
            return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), rows.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // selection, args and sortOrder aren't applied: each live row of the table comes back,
            // and an unknown table gives an empty cursor.
            List<ContentValues> rows = tables.getOrDefault(uri.getPathSegments().get(0), new ArrayList<>());
            // _ID comes first, then each key seen in any row in first-seen order; a row lacking a
            // key gets null in that column.
            Set<String> columns = new LinkedHashSet<>(Collections.singletonList(BaseColumns._ID));
            rows.forEach(row -> columns.addAll(row.keySet()));
            MatrixCursor cursor = new MatrixCursor(columns.toArray(new String[0]));
            for (ContentValues row : rows) {
                // Rows emptied by delete are skipped.
                if (row.size() > 0) {
                    cursor.addRow(columns.stream().map(row::get).toArray());
                }
            }
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            List<ContentValues> rows = tables.getOrDefault(uri.getPathSegments().get(0), new ArrayList<>());
            // a deleted row stays as an empty one, so that ids go on counting
            rows.get((int) ContentUris.parseId(uri) - 1).clear();
            return 1;
        }

        /**
         * Updates change nothing and report 0 rows.
         */
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
