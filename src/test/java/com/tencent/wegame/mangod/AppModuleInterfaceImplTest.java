/*
 * Each test initialises AppModuleInterfaceImpl on the Robolectric application, hands a link to
 * OpenSDK.getInstance().handle with a bare activity, and checks what the link caused. The
 * broadcast test watches the event centre through a registered Listener and idles the main looper
 * so that posted events get delivered. The mini program test swaps WXAPIFactory for a shadow that
 * records each request sent to WeChat.
 */
package com.tencent.wegame.mangod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.wegame.common.eventbus.TopicSubscribe;
import com.tencent.wegame.common.eventbus.WGEventCenter;
import com.tencent.wegame.framework.opensdk.OpenSDK;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppModuleInterfaceImplTest {

    /**
     * Keeps the Bundle of the last game_followed event; it stays null until one is delivered.
     */
    public static class Listener {
        Bundle received;

        @TopicSubscribe(topic = "game_followed")
        public void onGameFollowed(Bundle data) {
            received = data;
        }
    }

    private final Listener listener = new Listener();

    @After
    public void tearDown() {
        WGEventCenter.getDefault().unregister(listener);
    }

    /** callservice://broadcast?action=post_event posts the link's other parameters as the named event; another action posts nothing. */
    @Test
    public void broadcastLinkPostsTheEvent() {
        new AppModuleInterfaceImpl().onInit(RuntimeEnvironment.getApplication());
        WGEventCenter.getDefault().register(listener);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // handle returns true for this link although its action is not post_event; the null check
        // after idling shows that no event went out.
        assertTrue(OpenSDK.getInstance().handle(activity, "callservice://broadcast?action=other&event_name=game_followed&game_id=1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(listener.received);

        assertTrue(OpenSDK.getInstance().handle(activity, "callservice://broadcast?action=post_event&event_name=game_followed&game_id=7"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("7", listener.received.getString("game_id"));
        // Only the remaining parameters reach the event: action and event_name are not copied into
        // the Bundle.
        assertFalse(listener.received.containsKey("action"));
        assertFalse(listener.received.containsKey("event_name"));
    }

    /** Keeps the requests that the app sends to WeChat. */
    @Implements(WXAPIFactory.class)
    public static class ShadowWXAPIFactory {
        /**
         * Static because the shadow's static factory fills it; the test reads it right after its
         * single handle call.
         */
        static final List<Object> sent = new ArrayList<>();

        @Implementation
        public static IWXAPI createWXAPI(Context context, String appId) {
            return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (proxy, method, args) -> {
                if (method.getName().equals("sendReq")) {
                    sent.add(args[0]);
                }
                // Methods returning boolean answer true and those returning int answer 0, so
                // sendReq reports success; every other method, void ones included, returns null.
                return method.getReturnType() == boolean.class ? Boolean.TRUE : method.getReturnType() == int.class ? 0 : null;
            });
        }
    }

    /** wxmini://open asks WeChat to open the release build of the link's mini program at its path. */
    @Test
    @Config(shadows = ShadowWXAPIFactory.class)
    public void wxminiLinkOpensTheMiniProgram() {
        new AppModuleInterfaceImpl().onInit(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // mini_path arrives percent-encoded, and the request must carry it decoded:
        // pages%2Fgame%3Fid%3D7 becomes pages/game?id=7.
        assertTrue(OpenSDK.getInstance().handle(activity, "wxmini://open?mini_app_id=gh_0123&mini_path=pages%2Fgame%3Fid%3D7"));
        assertEquals(1, ShadowWXAPIFactory.sent.size());
        WXLaunchMiniProgram.Req req = (WXLaunchMiniProgram.Req) ShadowWXAPIFactory.sent.get(0);
        assertEquals("gh_0123", req.userName);
        assertEquals("pages/game?id=7", req.path);
        assertEquals(WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_RELEASE, req.miniprogramType);
    }
}
