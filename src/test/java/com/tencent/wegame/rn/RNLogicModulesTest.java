/*
 * Tests of the modules that need a signed-in user, run against a stub server started for each
 * test. setUp starts the server, signs in by phone through LoginApp, waits until the session
 * reports a user and the sign-in activity is finishing, and only then starts the React instance
 * through the shared helper. Answers arrive from network work, so call waits for a new resolve or
 * reject instead of only idling the looper. Results are checked against the session and against
 * what the server's store kept. tearDown logs out, idles, stops the server and clears the
 * StubServer.SETTING system property.
 */
package com.tencent.wegame.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReadableMap;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.wire.Wire;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.AddCommentReq;
import com.tencent.wegame.framework_comment_pb.commentsvr_protos.AddCommentRsp;
import com.tencent.wegame.login.LoginApp;
import com.tencent.wegame.rn.modules.logics.NativeLogicsReactPackage;
import com.tencent.wegame.common.imageloader.WGImageLoaderUtils;
import com.tencent.wegame.common.utils.OkHttpClientHolder;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.common.SessionServiceProtocol;
import com.tencent.wegamex.service.business.LoginServiceProtocol;
import com.tencent.wegamex.service.business.FileUploaderServiceProtocol;
import com.tencent.wegamex.stubserver.StubServer;
import com.tencent.wegamex.uploader.FileUploaderService;
import com.tencent.wegamex.uploader.txcos.YunCosManager;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import okio.ByteString;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The logic modules as JS calls them, registered by NativeLogicsReactPackage on the bridge: a
 * signed-in user's requests through NetworkEngineModule to the replacement server, and its id
 * through AccountInfoModule, and the pages PageLauncherModule opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RNLogicModulesTest {

    /**
     * Its store is read after requests to check what they left behind (comments, files, config).
     */
    private StubServer server;
    /**
     * The signed-in session whose user id and account type the account answers must match.
     */
    private SessionServiceProtocol session;
    private ReactInstanceManager manager;
    private CatalystInstance bridge;
    private final List<Object> resolved = new ArrayList<>();
    private final List<Object> rejected = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The server is started before sign-in, so the sign-in requests reach it.
        server = StubServer.startForApp();
        LoginApp.start();
        session = WGServiceManager.findService(SessionServiceProtocol.class);
        android.app.Activity login = LoginApp.signInByPhone("13800000031", true);
        // Both conditions are awaited: the session has a user, and the sign-in activity has
        // closed.
        LoginApp.await(() -> session.isUserLoggedIn() && login.isFinishing());

        manager = RNCommonModulesTest.startInstance(new NativeLogicsReactPackage());
        bridge = manager.getCurrentReactContext().getCatalystInstance();
    }

    @After
    public void tearDown() {
        // Idling after logout runs its posted work before the server stops.
        WGServiceManager.findService(LoginServiceProtocol.class).logout();
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    /** Calls a promise method as JS does: the arguments, then the resolve and reject callbacks. */
    private void call(String module, String method, Object... args) throws Exception {
        // The count of answers so far; the wait below ends once one more answer arrives, whether
        // resolve or reject.
        int before = resolved.size() + rejected.size();
        Object[] all = new Object[args.length + 2];
        System.arraycopy(args, 0, all, 0, args.length);
        // The resolve and reject callbacks go last, after the copied arguments.
        all[args.length] = (Callback) a -> resolved.add(a[0]);
        all[args.length + 1] = (Callback) a -> rejected.add(a[0]);
        bridge.callNativeModule(module, method, all);
        LoginApp.await(() -> resolved.size() + rejected.size() > before);
    }

    @Test
    public void sendJsonReqResolvesWithTheServersAnswerAndRejectsAnUnknownCommand() throws Exception {
        // the game library's label order (0x6021/62 saves it, /63 reads it back for the user)
        call("NetworkEngineModule", "sendJsonReq", 0x6021, 62, "{\"label_ids\":[3,1,2]}");
        // The read answer is at index 1, because the save resolved first at index 0.
        call("NetworkEngineModule", "sendJsonReq", 0x6021, 63, "{}");
        assertEquals(0, rejected.size());
        JsonObject answer = JsonParser.parseString((String) resolved.get(1)).getAsJsonObject();
        assertEquals("[3,1,2]", answer.get("label_ids").toString());
        assertEquals(0, answer.get("result").getAsInt());

        // a command the server doesn't know fails over HTTP (-1), which JS gets as "-3"
        call("NetworkEngineModule", "sendJsonReq", 0x6021, 9999, "{}");
        // The unknown command adds one reject, and the two earlier resolves stay the only ones.
        assertEquals(1, rejected.size());
        assertEquals("-3", ((ReadableMap) rejected.get(0)).getString("code"));
        assertEquals(2, resolved.size());
    }

    @Test
    public void accountInfoAnswersTheSignedInUsersId() throws Exception {
        // getUserId resolves with the id string, and getUserInfo resolves with a map holding the
        // same id and the account type.
        call("AccountInfoModule", "getUserId");
        assertEquals(session.userId(), resolved.get(0));
        assertTrue(!session.userId().isEmpty());

        call("AccountInfoModule", "getUserInfo");
        ReadableMap info = (ReadableMap) resolved.get(1);
        assertEquals(session.userId(), info.getString("userId"));
        assertEquals(session.userAccountType(), info.getInt("userType"));
    }

    @Test
    public void launchPageOpensAWgxpageLinkAndAWebAddressInTheWebPage() {
        // A resumed activity is given to the manager so the launcher module has a page to start
        // from.
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        manager.onHostResume(host.get(), null);

        bridge.callNativeModule("PageLauncherModule", "launchPage", "wgxpage://react_launcher?business_name=wegame_aboutus");
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(host.get()).getNextStartedActivity();
        // The class is checked through resolveActivity, because the started intent may name its
        // target only through its data link.
        assertEquals(com.tencent.wegame.rn.activity.RNLauncherActivity.class.getName(),
                host.get().getPackageManager().resolveActivity(started, 0).activityInfo.name);
        assertEquals("wegame_aboutus", started.getData().getQueryParameter("business_name"));

        bridge.callNativeModule("PageLauncherModule", "launchPage", "https://www.app.example/a?b=1");
        shadowOf(Looper.getMainLooper()).idle();
        started = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(com.tencent.wegame.web.WebActivity.class.getName(),
                host.get().getPackageManager().resolveActivity(started, 0).activityInfo.name);
        // The web address is expected as the "url" query parameter of the started intent's data.
        assertEquals("https://www.app.example/a?b=1", started.getData().getQueryParameter("url"));

        manager.onHostPause(host.get());
        host.pause().stop().destroy();
    }

    @Test
    public void sendModuleJsonReqResolvesWithTheModulesAnswer() throws Exception {
        // Service name, method name and JSON body; the answer's cfg.update_msg must equal what the
        // store holds under global_cfg.
        call("NetworkEngineModule", "sendModuleJsonReq", "gamehelper.BonfireCfgSvr", "GetGlobalCfg", "{\"module\":\"user_proto_update\"}");
        JsonObject answer = JsonParser.parseString((String) resolved.get(0)).getAsJsonObject();
        assertEquals(server.store().map("global_cfg").getAsJsonObject("user_proto_update").get("update_msg"),
                answer.getAsJsonObject("cfg").get("update_msg"));
    }

    @Test
    public void sendPbReqCarriesBase64BothWaysAndTheServerKeepsTheComment() throws Exception {
        // The request is built with the signed-in id as op_uuid and encoded as Base64 without line
        // breaks; the answer is decoded the same way.
        AddCommentReq req = new AddCommentReq.Builder().app_id(31).topic_id("t-rn").op_uuid(session.userId())
                .content(ByteString.encodeUtf8("从 RN 发的评论")).build();
        call("NetworkEngineModule", "sendPbReq", 26, 1, Base64.encodeToString(req.toByteArray(), Base64.NO_WRAP));
        AddCommentRsp rsp = new Wire().parseFrom(Base64.decode((String) resolved.get(0), Base64.NO_WRAP), AddCommentRsp.class);
        // The comment_id from the answer finds the stored comment, which must hold the content and
        // topic sent.
        JsonObject kept = server.store().find("comments", "comment_id", rsp.comment_id);
        assertEquals("从 RN 发的评论", kept.get("content").getAsString());
        assertEquals("t-rn", kept.get("topic_id").getAsString());
    }

    @Test
    public void uploadImageResolvesWithTheAddressOfTheUploadedPicture() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // as MGApplication does at its start
        WGServiceManager.getInstance().registerService(FileUploaderServiceProtocol.class, new FileUploaderService());
        // The upload manager is initialised with the application before uploading.
        YunCosManager.getInstance().init(app);
        File picture = new File(app.getFilesDir(), "rn.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 32 by 32 blank JPEG is written to the files dir, and its file URI string is passed
            // to the module.
            Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        manager.onHostResume(host.get(), null);

        call("NetworkEngineModule", "uploadImage", "https://upload.app.example", Uri.fromFile(picture).toString());
        Uri url = Uri.parse((String) resolved.get(0));
        // The store keys uploaded files by host plus path of the returned address.
        assertNotNull(server.store().file(url.getHost() + url.getPath()));
        host.pause().stop().destroy();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageFilterAnswersThePicturesDeepestColour() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // as MGApplication does at its start
        WGImageLoaderUtils.init(false, app.getCacheDir().getAbsolutePath() + "/img", OkHttpClientHolder.getHttpClient());
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        // Columns 0 to 3 of all 8 rows (32 of 64 pixels) become 0x204080, and the rest stays
        // white, so the expected answer is the darker colour, "#204080".
        new Canvas(picture).drawRect(0, 0, 4, 8, new Paint() {{ setColor(Color.rgb(0x20, 0x40, 0x80)); }});
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The key is host plus path, matching the URL passed to the module.
        server.store().putFile("img.app.example/rn/theme.png", png.toByteArray());

        call("ImageFilterModule", "getThemeColorWithUrl", "https://img.app.example/rn/theme.png");
        assertEquals("#204080", resolved.get(0));
    }
}
