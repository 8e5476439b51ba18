/*
 * Exercises the comment feature against a StubServer, with LoginApp's start in place of
 * MGApplication. setUp starts the server and initialises the report, comment and phone-bind
 * modules and CommentInit. It then signs in by phone and waits until the session reports a
 * logged-in user. tearDown logs out, idles the main looper, stops the server and clears
 * StubServer.SETTING. The tests drive the data layer through ProtoManager's comment proto and the
 * screens through Robolectric activities, and check results both through list queries and in the
 * server's store. The helpers turn callback APIs into waitable values: one-element arrays that
 * callbacks write and LoginApp.await polls.
 */
package com.tencent.wegame.mangod.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.text.style.ImageSpan;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.wegame.PhoneBindModule;
import com.tencent.wegame.comment.CommentListActivityHelper;
import com.tencent.wegame.comment.CommentType;
import com.tencent.wegame.comment.dataprovide.CommentDataInterface;
import com.tencent.wegame.comment.dataprovide.ProtoManager;
import com.tencent.wegame.comment.model.CommentEntity;
import com.tencent.wegame.comment.input.CommentInputHelper;
import com.tencent.wegame.comment.model.CommentPageEntity;
import com.tencent.wegame.comment.model.MainCommentModel;
import com.tencent.wegame.comment.moduleservice.CommentModule;
import com.tencent.wegame.login.LoginApp;
import com.tencent.wegame.mangod.comment.activities.WGCommentFloatActivity;
import com.tencent.wegame.mangod.comment.activities.WGCommentInputActivity;
import com.tencent.wegame.module.report.ReportModuleInterfaceImpl;
import com.tencent.wegamex.R;
import com.tencent.wegamex.service.WGServiceCallback;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.business.CommentServiceProtocol;
import com.tencent.wegamex.service.business.LoginServiceProtocol;
import com.tencent.wegamex.service.common.SessionServiceProtocol;
import com.tencent.wegamex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The comment part as MGApplication joins it (CommentModule, CommentInit with WGCommentData), signed
 * in by phone, against the replacement server's comment commands: the input screen, opened without
 * the phone-bind page, posts a comment that the newest list then holds, and a face from its panel as
 * its name; the empty and the too long input stop; a reply is listed under its comment, and deleting
 * the comment takes both (a super user's delete also another user's comment); the list screen
 * shows the server's comments; the comment service counts a topic's comments and praises one for a
 * web page; a report sends the chosen reason; a signed-out user is sent to the login page instead
 * of the input.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommentTest {
    /**
     * This id is passed to every query, post and screen, and the input URIs repeat it as
     * app_id=34, so the two must agree.
     */
    private static final int APP_ID = 34;

    private StubServer server;
    private Application app;
    private SessionServiceProtocol session;

    @Before
    public void setUp() throws Exception {
        // The server is started before LoginApp.start so that the start's requests reach it.
        server = StubServer.startForApp();
        app = LoginApp.start();
        new ReportModuleInterfaceImpl("test_key").onInit(app);
        new CommentModule().onInit(app);
        new PhoneBindModule().onInit(app);
        CommentInit.initComment(app);
        session = WGServiceManager.findService(SessionServiceProtocol.class);
        LoginApp.signInByPhone("13800000003", true);
        // Sign-in completes asynchronously, and every test assumes a logged-in session, so setUp
        // blocks until there is one.
        LoginApp.await(() -> session.isUserLoggedIn());
    }

    @After
    public void tearDown() {
        WGServiceManager.findService(LoginServiceProtocol.class).logout();
        // The looper is idled so that work posted by the logout runs while the server is still up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    @Test
    public void postedCommentIsListed() throws Exception {
        // the input opens as the comment banner opens it: the phone-signed-in user has a bound phone
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CommentInputHelper.launch4Result(host, APP_ID, "topic_post", false);
        Intent[] started = {null};
        // The start is polled rather than read once; the array lets the lambda keep the intent it
        // found.
        LoginApp.await(() -> (started[0] = shadowOf(host).getNextStartedActivity()) != null);
        // The started intent goes to the wg_comment_input link and not to a phone-bind page.
        assertEquals("wg_comment_input", started[0].getData().getHost());
        WGCommentInputActivity input = Robolectric.buildActivity(WGCommentInputActivity.class, started[0]).setup().get();
        // send fills the field and clicks send; the activity finishing is taken as a successful
        // post.
        send(input, "这是第一条评论 first");
        LoginApp.await(input::isFinishing);

        // newest waits until the topic's newest list holds exactly one comment.
        List<CommentEntity> listed = newest("topic_post", 1);
        assertEquals("这是第一条评论 first", listed.get(0).content);
        assertEquals(session.userId(), listed.get(0).authorUuid);
    }

    @Test
    public void chosenFaceIsPostedAsItsName() throws Exception {
        WGCommentInputActivity input = openInput("?app_id=34&topic_id=topic_face&to_comment_page=false");
        ((CheckBox) input.findViewById(R.id.input_mode_check_box)).setChecked(true);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View panel = input.findViewById(R.id.face_package_choose);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // first returns the first GridView found depth-first under the panel.
        GridView faces = first(panel, GridView.class);
        faces.performItemClick(null, 0, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        EditText editText = input.findViewById(R.id.et_input_content);
        String face = editText.getText().toString();
        // The inserted face is a name in square brackets, drawn by exactly one ImageSpan over that
        // text.
        assertTrue(face, face.matches("\\[.+\\]"));
        assertEquals(1, editText.getText().getSpans(0, face.length(), ImageSpan.class).length);

        input.findViewById(R.id.btn_send).performClick();
        LoginApp.await(input::isFinishing);
        // The posted content is the bracketed name, not an image.
        assertEquals(face, newest("topic_face", 1).get(0).content);
    }

    @Test
    public void emptyAndTooLongInputStop() throws Exception {
        WGCommentInputActivity input = openInput("?app_id=34&topic_id=topic_limits&to_comment_page=false");
        // Input that is only whitespace counts as empty: the toast asks for content and the screen
        // stays open.
        send(input, "   ");
        assertEquals("请输入发表内容", toast());
        assertFalse(input.isFinishing());

        StringBuilder text = new StringBuilder();
        // Sixty rounds of ten digits give 600 characters, 100 more than the 500 limit.
        for (int i = 0; i < 60; i++) {
            text.append("0123456789");
        }
        EditText editText = input.findViewById(R.id.et_input_content);
        editText.setText(text);
        // Setting the text triggers the limit: the toast mentions 500 and the field keeps only 500
        // characters.
        assertTrue(toast().contains("500"));
        assertEquals(500, editText.length());
        // Neither input reached the server's store.
        assertEquals(0, server.store().list("comments").size());
    }

    @Test
    public void replyIsListedUnderItsCommentAndDeletingTheCommentTakesBoth() throws Exception {
        WGCommentInputActivity input = openInput("?app_id=34&topic_id=topic_reply&to_comment_page=false");
        send(input, "主评论");
        LoginApp.await(input::isFinishing);
        CommentEntity main = newest("topic_reply", 1).get(0);

        // The to_comment_* parameters make this input a reply to main; the value of
        // to_comment_content plays no part in the checks.
        WGCommentInputActivity reply = openInput("?app_id=34&topic_id=topic_reply&to_comment_id=" + main.commentId
                + "&to_comment_nick=nick&to_comment_uuid=" + main.authorUuid + "&to_comment_content=x&to_comment_page=false");
        send(reply, "楼中楼回复");
        LoginApp.await(reply::isFinishing);
        List<CommentEntity> replies = new ArrayList<>();
        boolean[] done = {false};
        // The reply is read through the child query keyed by the main comment's id.
        ProtoManager.getInstance().getCommentProto().queryChildNewestComment(
                new CommentDataInterface.QueryChildCommentParam(APP_ID, "topic_reply", 0, null, 20, main.commentId),
                collect(replies, done));
        LoginApp.await(() -> done[0] && replies.size() == 1);
        assertEquals("楼中楼回复", replies.get(0).content);

        // another user's comment is refused; the own one goes after the confirmation, replies with it
        JsonObject other = server.store().find("comments", "comment_id", main.commentId).deepCopy();
        other.addProperty("comment_id", "c999");
        other.addProperty("uuid", "someone_else");
        other.add("favour", new JsonArray());
        server.store().list("comments").add(other);
        // Waiting for two comments makes sure the list sees the copy, which is then picked out by
        // its id.
        CommentEntity othersComment = newest("topic_reply", 2).stream().filter(c -> "c999".equals(c.commentId)).findFirst().get();
        // Deleting as an ordinary user, this call must report false for the copied comment and
        // true for the user's own comment.
        assertFalse(delete(othersComment, false));
        assertTrue(delete(main, false));
        assertNull(server.store().find("comments", "comment_id", main.commentId));
        // The reply is gone from the store together with its main comment.
        assertNull(server.store().find("comments", "comment_id", replies.get(0).commentId));
        assertEquals("c999", newest("topic_reply", 1).get(0).commentId);

        // a super user's delete (WGCommentData, NewDeleteCommentProto) takes another user's comment
        server.store().find("users", "user_id", session.userId()).add("ext_profile", JsonParser.parseString("{\"global_type\":1}"));
        assertTrue(delete(othersComment, true));
        assertNull(server.store().find("comments", "comment_id", "c999"));
    }

    @Test
    public void listScreenShowsTheServersComments() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The posts are made in this order, so "newer comment" is the later one.
        post(host, "topic_list", "older comment");
        post(host, "topic_list", "newer comment");

        CommentListActivityHelper.launch(host, APP_ID, "topic_list");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The intent is resolved through the package manager to check that it reaches
        // WGCommentFloatActivity.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(WGCommentFloatActivity.class.getName(),
                app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        ActivityController<WGCommentFloatActivity> screen = Robolectric.buildActivity(WGCommentFloatActivity.class, started).setup();
        WGCommentFloatActivity list = screen.get();
        List<String> shown = new ArrayList<>();
        // The list fills asynchronously, so each round clears the collected texts and gathers the
        // visible ones again.
        LoginApp.await(() -> {
            shown.clear();
            texts(list.getWindow().getDecorView(), shown);
            return shown.contains("older comment") && shown.contains("newer comment");
        });
        // Newest first: the later post is shown above the earlier one.
        assertTrue(shown.indexOf("newer comment") < shown.indexOf("older comment"));
        // closed, so that its lists no longer load (a late answer reached the next test)
        screen.pause().stop().destroy();
    }

    @Test
    public void commentServiceCountsAndPraises() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        post(host, "topic_service", "first");
        // The second comment's id is kept for the praise and query links below.
        String second = post(host, "topic_service", "second");
        CommentServiceProtocol service = WGServiceManager.findService(CommentServiceProtocol.class);
        Integer[] count = {null};
        service.queryCommentCount(host, APP_ID, "topic_service", new WGServiceCallback<Integer>() {
            @Override
            public void onSuccess(int code, Integer total) {
                count[0] = total;
            }

            @Override
            public void onFail(String msg) {
            }
        });
        // Waits until the callback has delivered a count of exactly 2.
        LoginApp.await(() -> Integer.valueOf(2).equals(count[0]));

        // a web page praises the second comment: the server counts it, the hot list holds it, the page reads it back
        service.webProxy(host, APP_ID, Uri.parse("wgxpage://save_favor?topic_id=topic_service&comment_id=" + second + "&is_favor=true"), null);
        JsonObject stored = server.store().find("comments", "comment_id", second);
        // stored is the store's own object, so polling its favour array sees the server's update.
        LoginApp.await(() -> stored.getAsJsonArray("favour").size() == 1);
        List<CommentEntity> hot = new ArrayList<>();
        boolean[] done = {false};
        ProtoManager.getInstance().getCommentProto().queryHotComment(
                new CommentDataInterface.QueryCommentParam(APP_ID, "topic_service", 0, null, 20), collect(hot, done));
        // The hot list must hold only the praised comment, with one praise.
        LoginApp.await(() -> done[0] && hot.size() == 1);
        assertEquals(second, hot.get(0).commentId);
        assertEquals(1, hot.get(0).paraisedCount);
        String[] script = {null};
        Uri query = Uri.parse("wgxpage://query_favor?topic_id=topic_service&comment_id=" + second + "&callback_method=onFavor");
        WGServiceCallback<String> page = new WGServiceCallback<String>() {
            @Override
            public void onSuccess(int code, String js) {
                script[0] = js;
            }

            @Override
            public void onFail(String msg) {
            }
        };
        // The query is sent again each round, since an early answer may come before the praise is
        // counted. The expected script calls onFavor with the topic, the comment id and 'true'.
        LoginApp.await(() -> {
            service.webProxy(host, APP_ID, query, page);
            return ("javascript:onFavor('topic_service','" + second + "','true')").equals(script[0]);
        });
    }

    @Test
    public void reportSendsTheChosenReason() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        post(host, "topic_report", "to be reported");
        CommentEntity comment = newest("topic_report", 1).get(0);

        new MainCommentModel(APP_ID, CommentType.COMMENT_NEWEST, "topic_report").reportComment(host, comment);
        ListView reasons = LoginApp.latestDialog().findViewById(R.id.dialog_items);
        // Position 2 is clicked, and the stored report must carry reason 2 together with the
        // comment id and the user.
        reasons.performItemClick(null, 2, 2);
        LoginApp.await(() -> server.store().list("comment_reports").size() == 1);
        JsonObject report = server.store().list("comment_reports").get(0).getAsJsonObject();
        assertEquals(comment.commentId, report.get("comment_id").getAsString());
        assertEquals(2, report.get("reason").getAsInt());
        assertEquals(session.userId(), report.get("uuid").getAsString());
    }

    @Test
    public void signedOutUserIsSentToLogin() throws Exception {
        // This test logs out itself; tearDown logs out again afterwards.
        WGServiceManager.findService(LoginServiceProtocol.class).logout();
        LoginApp.await(() -> !session.isUserLoggedIn());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        CommentInputHelper.launch4Result(host, APP_ID, "topic_login", false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("wgxpage://login", shadowOf(host).getNextStartedActivity().getDataString());
        // Only the login link was started; the empty second read shows that no input screen was
        // started as well.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    /** Posts through the data glue; the new comment's id. */
    private static String post(Activity host, String topicId, String text) throws Exception {
        // The id stays null until the callback runs, and becomes the empty string on failure, so
        // the wait ends either way.
        String[] id = {null};
        ProtoManager.getInstance().getCommentProto().commitComment(host, APP_ID, topicId, text, null,
                (succ, commentId, msg, time) -> id[0] = succ ? commentId : "");
        LoginApp.await(() -> id[0] != null);
        return id[0];
    }

    private WGCommentInputActivity openInput(String query) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("wgxpage://wg_comment_input" + query));
        return Robolectric.buildActivity(WGCommentInputActivity.class, intent).setup().get();
    }

    private static void send(Activity input, String text) {
        ((EditText) input.findViewById(R.id.et_input_content)).setText(text);
        input.findViewById(R.id.btn_send).performClick();
    }

    private static String toast() {
        // The text is read from the toast's own view, through tv_toast_msg.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_msg)).getText().toString();
    }

    /** The newest list of the topic once it holds n comments (a cached page may answer first). */
    private static List<CommentEntity> newest(String topicId, int n) throws Exception {
        List<CommentEntity> list = new ArrayList<>();
        boolean[] done = {false};
        ProtoManager.getInstance().getCommentProto().queryNewestComment(
                new CommentDataInterface.QueryCommentParam(APP_ID, topicId, 0, null, 20), collect(list, done));
        // A cached page may answer first with another count, so the wait needs done to be set and
        // the size to equal n; collect refills the list on each answer.
        LoginApp.await(() -> done[0] && list.size() == n);
        return list;
    }

    private static CommentDataInterface.QueryCommentCallback collect(List<CommentEntity> list, boolean[] done) {
        return new CommentDataInterface.QueryCommentCallback() {
            @Override
            public void onSucc(CommentPageEntity page) {
                // Clearing the list lets each answer replace the previous one instead of adding to
                // it.
                list.clear();
                for (Object entity : page.getCommentList()) {
                    list.add((CommentEntity) entity);
                }
                done[0] = true;
            }

            @Override
            public void onFail(String errorDesc) {
                // A failure also sets done but leaves the list as it was, so waits that also check
                // the size keep polling.
                done[0] = true;
            }
        };
    }

    /** Deletes through the data glue as a super user or the author, confirming; true when the server took it. */
    private static boolean delete(CommentEntity comment, boolean superUser) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Boolean[] result = {null};
        // deleteComment shows a confirmation dialog; result stays null until its callback runs
        // after the positive button below is clicked.
        ProtoManager.getInstance().getCommentProto().deleteComment(host, comment, superUser, (succ, msg) -> result[0] = succ);
        Dialog dialog = LoginApp.latestDialog();
        dialog.findViewById(R.id.action_positive).performClick();
        LoginApp.await(() -> result[0] != null);
        return result[0];
    }

    /**
     * A depth-first pre-order search: it returns the view itself if it matches, otherwise the
     * first match among the children in order, or null.
     */
    private static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void texts(View view, List<String> out) {
        // Only TextViews that are shown are collected, in tree order, which the list test takes as
        // display order.
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
