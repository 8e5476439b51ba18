/*
 * Robolectric tests that open PublishStoryActivity, feed its WebView editor the messages its page
 * script would send, tap publish, and then check the StubServer store, the result intent and the
 * next started activity. setUp registers the report, phone bind, React Native and file uploader
 * services and initialises YunCosManager, which the picture upload goes through. signIn waits for
 * the user's store record and gives it a phone number; write opens the editor, fills in the title
 * and content, and publishes. tearDown destroys every tracked screen before logging out, idling
 * the looper and stopping the server.
 */
package com.tencent.wegame.gamecode;

import static com.tencent.wegame.story.tab.StoryHomeTabTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tencent.wegame.PhoneBindModule;
import com.tencent.wegame.login.LoginApp;
import com.tencent.wegame.module.report.ReportModuleInterfaceImpl;
import com.tencent.wegame.rn.ReactNativeServiceImpl;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.business.FileUploaderServiceProtocol;
import com.tencent.wegamex.service.business.LoginServiceProtocol;
import com.tencent.wegamex.service.common.ReactNativeServiceProtocol;
import com.tencent.wegamex.service.common.SessionServiceProtocol;
import com.tencent.wegamex.stubserver.StubServer;
import com.tencent.wegamex.uploader.FileUploaderService;
import com.tencent.wegamex.uploader.txcos.YunCosManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Publishing a story (publish_story): the editor's picture is compressed and uploaded to the
 * replacement upload host, its address replaces the local path, and the story is sent and then
 * opened in its detail page; an over-long text stops before anything is sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PublishStoryTest {

    private StubServer server;
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        // tearDown clears the StubServer.SETTING system property after stopping the server, so
        // each test starts without it.
        server = StubServer.startForApp();
        app = LoginApp.start();
        new ReportModuleInterfaceImpl("YOUR_REPORT_APP_KEY").onInit(app);
        new PhoneBindModule().onInit(app);
        WGServiceManager.getInstance().registerService(ReactNativeServiceProtocol.class, new ReactNativeServiceImpl());
        // as MGApplication does at its start
        WGServiceManager.getInstance().registerService(FileUploaderServiceProtocol.class, new FileUploaderService());
        // The uploader service is registered before the upload manager's init, in that order.
        YunCosManager.getInstance().init(app);
    }

    @After
    public void tearDown() {
        // the screens go as the app closes them, with the observers they hold on the session
        for (ActivityController<?> controller : opened) {
            // The order follows the lifecycle back down from the resumed state that setup() left
            // each activity in.
            controller.pause().stop().destroy();
        }
        // Logout comes only after the screens are destroyed, so no page still observing the
        // session reacts to it.
        WGServiceManager.findService(LoginServiceProtocol.class).logout();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    @Test
    public void aStoryWithAPictureIsUploadedAndSent() throws Exception {
        SessionServiceProtocol session = signIn();
        File picture = new File(app.getFilesDir(), "shot.jpg");
        // A real 64×48 JPEG is written to the app's files directory, so the publisher has an
        // actual file at the path in the img tag to compress and upload.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        String html = "<p>三小时才找到补给站，附上星图</p><img src=\"" + picture.getAbsolutePath() + "\">";
        PublishStoryActivity activity = write("补给站在哪", html, "三小时才找到补给站，附上星图");

        // Publishing finishes the editor, and its result intent carries the new piece's topic_id.
        LoginApp.await(activity::isFinishing);
        String topicId = shadowOf(activity).getResultIntent().getStringExtra("topic_id");
        JsonObject piece = server.store().find("game_pieces", "topic_id", topicId);
        assertNotNull(piece);
        assertEquals("补给站在哪", piece.get("title").getAsString());
        assertEquals(session.userId(), piece.get("user_id").getAsString());
        String content = piece.get("content").getAsString();
        // The stored content must no longer hold the local path and must hold the uploaded
        // picture's address, which is also media_info_list[0].img_url.
        assertFalse(content, content.contains(picture.getAbsolutePath()));
        String url = piece.getAsJsonArray("media_info_list").get(0).getAsJsonObject().get("img_url").getAsString();
        assertTrue(content, content.contains(url));
        // the uploaded picture is kept by the upload host
        assertNotNull(server.store().file(Uri.parse(url).getHost() + Uri.parse(url).getPath()));
        Intent detail = shadowOf(app).getNextStartedActivity();
        // After sending, the app opens the new piece's detail page by its link.
        assertEquals("wgxpage://newspieces_detail?pieceId=" + topicId, detail.getDataString());
    }

    @Test
    public void anOverLongTextIsNotSent() throws Exception {
        signIn();
        // 3001 copies of '字', one character over the 3000 that the toast names as the limit.
        String text = new String(new char[3001]).replace('\0', '字');
        PublishStoryActivity activity = write("太长了", "<p>" + text + "</p>", text);

        LoginApp.await(() -> ShadowToast.getLatestToast() != null);
        // The custom toast's text lives in its tv_toast_msg view, not in the plain toast text.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(com.tencent.wegamex.R.id.tv_toast_msg);
        assertEquals("最多只能输入\n3000个字哦~", toast.getText().toString());
        assertFalse(activity.isFinishing());
        // The store still holds just one piece, so nothing was sent.
        assertEquals(1, server.store().list("game_pieces").size());
    }

    @Test
    public void aTopicStoryWithoutAGameIsSent() throws Exception {
        signIn();
        // A subject link with no game_id, passed straight to the four-argument write.
        PublishStoryActivity activity = write("wgxpage://publish_story?subject_id=3001&subject_name=t",
                "路线", "<p>沿河一直走到第三座桥再左转</p>", "沿河一直走到第三座桥再左转");

        LoginApp.await(activity::isFinishing);
        JsonObject piece = server.store().find("game_pieces", "topic_id", shadowOf(activity).getResultIntent().getStringExtra("topic_id"));
        assertEquals("3001", piece.get("subject_id").getAsString());
        // With no game in the link, the piece is stored with game_id 0 and the subject's id.
        assertEquals(0, piece.get("game_id").getAsInt());
    }

    /** Signs in a user whose phone is bound (publishing asks for one). */
    private SessionServiceProtocol signIn() throws Exception {
        LoginApp.signInByPhone("13800000004", true);
        SessionServiceProtocol session = WGServiceManager.findService(SessionServiceProtocol.class);
        // The user's store record appears only after sign-in completes, so both conditions are
        // awaited before it is edited.
        LoginApp.await(() -> session.isUserLoggedIn() && server.store().find("users", "user_id", session.userId()) != null);
        // Publishing asks for a bound phone, so one is added to the user's record.
        server.store().find("users", "user_id", session.userId()).addProperty("phone_num", "13800000004");
        return session;
    }

    /** Opens the editor of a story of a game, writes it as the editor page reports it, and publishes. */
    private PublishStoryActivity write(String title, String html, String text) {
        // The default link names a game and a code, each with its id and name.
        return write("wgxpage://publish_story?game_id=2001&game_name=x&code_id=101&code_name=y", title, html, text);
    }

    private PublishStoryActivity write(String page, String title, String html, String text) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(page));
        intent.setClassName(app, PublishStoryActivity.class.getName());
        // setup() creates and resumes the editor before its views are filled in.
        PublishStoryActivity activity = track(Robolectric.buildActivity(PublishStoryActivity.class, intent)).setup().get();
        ((EditText) activity.findViewById(R.id.story_title)).setText(title);
        WebChromeClient editor = shadowOf((WebView) activity.findViewById(R.id.editor)).getWebChromeClient();
        editor.onConsoleMessage(new ConsoleMessage("qmuieditor://updateContent/" + html, "", 0, ConsoleMessage.MessageLevel.LOG));
        editor.onConsoleMessage(new ConsoleMessage("qmuieditor://updatePlainContent/" + text, "", 0, ConsoleMessage.MessageLevel.LOG));
        editor.onConsoleMessage(new ConsoleMessage("qmuieditor://updateTransformedContent/" + html, "", 0, ConsoleMessage.MessageLevel.LOG));
        // Publish is the first child of the title bar's right-hand buttons; the assertion checks
        // that the title and content have been accepted before the tap.
        TextView publish = (TextView) ((LinearLayout) activity.findViewById(R.id.nav_right_buttons)).getChildAt(0);
        assertTrue(publish.isEnabled());
        tap(publish);
        return activity;
    }

    /**
     * Returns the same controller, so the test can register it and keep chaining calls in one
     * expression.
     */
    private <T extends ActivityController<?>> T track(T controller) {
        opened.add(controller);
        return controller;
    }
}
