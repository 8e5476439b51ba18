/*
 * Checks the signed-in user's services, each found through WGServiceManager. These are the user
 * service's profile; the phone-bind service's query, cache, bind page and result; the game
 * browsing history; and the message service's unread counts. Setup starts the stub server and the
 * app, registers the personal and phone-bind modules, signs in by phone, keeps the user id and
 * empties the stored phone number. Teardown logs out, idles the main looper and stops the server.
 * Tests change the store's records directly and read them back to see what the services sent or
 * received.
 */
package com.tencent.wegame.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.wegame.PersonalModuleInterfaceImpl;
import com.tencent.wegame.PhoneBindModule;
import com.tencent.wegame.login.LoginApp;
import com.tencent.wegamex.personalmessage.PersonalMessageService;
import com.tencent.wegamex.service.WGServiceCallbackEmptyImpl;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.business.LoginServiceProtocol;
import com.tencent.wegamex.service.business.PersonalHistoryServiceProtocol;
import com.tencent.wegamex.service.business.PhoneBindServiceProtocol;
import com.tencent.wegamex.service.business.UserServiceProtocol;
import com.tencent.wegamex.service.common.SessionServiceProtocol;
import com.tencent.wegamex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The signed-in user's services, registered by their modules as MGApplication does: the profile
 * (user service, read and edited on the replacement server), the bound phone number and the bind
 * page for a user without one, the browsing
 * history and the unread message counts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AccountServicesTest {
    /**
     * The number used to sign in, and the one put back on the server in the cache test.
     */
    private static final String PHONE = "13800000003";

    private StubServer server;
    private String userId;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        LoginApp.start();
        // Both modules are initialised with a null application; their services are then looked up
        // through WGServiceManager.
        new PersonalModuleInterfaceImpl().onInit(null);
        new PhoneBindModule().onInit(null);
        LoginApp.signInByPhone(PHONE, true);
        SessionServiceProtocol session = WGServiceManager.findService(SessionServiceProtocol.class);
        LoginApp.await(session::isUserLoggedIn);
        userId = session.userId();
        // the phone sign-in bound its number; the phone tests start from a user without one
        server.store().find("users", "user_id", userId).addProperty("phone_num", "");
    }

    @After
    public void tearDown() {
        WGServiceManager.findService(LoginServiceProtocol.class).logout();
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    @Test
    public void profileIsLoadedAtSignInAndEditedOnTheServer() throws Exception {
        UserServiceProtocol users = WGServiceManager.findService(UserServiceProtocol.class);
        // The profile loads after sign-in, so the test waits until a value is present.
        LoginApp.await(() -> users.getMyUser().getValue() != null);
        assertEquals(userId, users.getMyUser().getValue().userId());

        // -1 means the callback never ran. onSuccess stores the code, which is expected to be 0.
        AtomicInteger saved = new AtomicInteger(-1);
        users.setUser("新昵称", UserServiceProtocol.Gender.female, "https://img.example/a.png", "签名",
                new WGServiceCallbackEmptyImpl<Integer>() {
                    @Override
                    public void onSuccess(int code, Integer result) {
                        saved.set(code);
                    }
                });
        // Waiting on the service's own user value shows the edit reached the service, not only the
        // server.
        LoginApp.await(() -> "新昵称".equals(users.getMyUser().getValue().name()));
        assertEquals(0, saved.get());
        JsonObject stored = server.store().find("users", "user_id", userId);
        assertEquals("新昵称", stored.get("unique_nick").getAsString());
        // The server keeps gender as a number: female is stored as 0, and the service maps it back
        // to female.
        assertEquals(0, stored.get("gender").getAsInt());
        assertEquals(UserServiceProtocol.Gender.female, users.getMyUser().getValue().gender());
        assertEquals("签名", users.getMyUser().getValue().sign());
    }

    @Test
    public void boundPhoneIsQueriedOnceThenCached() throws Exception {
        PhoneBindServiceProtocol phoneBind = WGServiceManager.findService(PhoneBindServiceProtocol.class);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger next = new AtomicInteger();

        // no number bound: the next step waits
        phoneBind.loadPhoneBindFromServer(activity, "test", next::incrementAndGet);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, next.get());

        server.store().find("users", "user_id", userId).addProperty("phone_num", PHONE);
        // With the number on the server, the callback runs once (next goes from 0 to 1) and the
        // number is kept.
        phoneBind.loadPhoneBindFromServer(activity, "test", next::incrementAndGet);
        LoginApp.await(() -> next.get() == 1);
        assertEquals(PHONE, phoneBind.getPhoneBindResult(activity));

        // from the cache now, even with the server's number gone
        server.store().find("users", "user_id", userId).addProperty("phone_num", "");
        phoneBind.loadPhoneBindFromServer(activity, "test", next::incrementAndGet);
        // This is checked right after the call, with no wait: the cached number lets the callback
        // run at once, taking next from 1 to 2.
        assertEquals(2, next.get());
    }

    @Test
    public void unboundUserIsSentToTheBindPageAndContinuesOnceBound() throws Exception {
        PhoneBindServiceProtocol phoneBind = WGServiceManager.findService(PhoneBindServiceProtocol.class);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger next = new AtomicInteger();

        // With no bound number, the service starts the react_launcher bind page and passes the
        // source on as src.
        phoneBind.launchPhoneBindIfNecessary(activity, "publish", next::incrementAndGet);
        // peek leaves the intent in place, so the next line can still take it and check it.
        LoginApp.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("wgxpage://react_launcher?business_name=wegame_phone_bind&src=publish",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(0, next.get());

        // the bind page tells its result (the RN phone-bind module does)
        phoneBind.tellPhoneBindResult(0, "13800000009", "", "publish");
        LoginApp.await(() -> next.get() == 1);
        assertEquals("13800000009", phoneBind.getPhoneBindResult(activity));
    }

    @Test
    public void aBindPageLeftWithoutAResultDoesNotContinueLater() throws Exception {
        PhoneBindServiceProtocol phoneBind = WGServiceManager.findService(PhoneBindServiceProtocol.class);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger next = new AtomicInteger();

        // the user leaves the first bind page without binding, then opens it again and binds
        phoneBind.launchPhoneBindIfNecessary(activity, "publish", next::incrementAndGet);
        // Each wait consumes the started intent, so the second wait sees the second launch.
        LoginApp.await(() -> shadowOf(activity).getNextStartedActivity() != null);
        phoneBind.launchPhoneBindIfNecessary(activity, "publish", next::incrementAndGet);
        LoginApp.await(() -> shadowOf(activity).getNextStartedActivity() != null);
        phoneBind.tellPhoneBindResult(0, "13800000009", "", "publish");
        shadowOf(Looper.getMainLooper()).idle();
        // Two launches and one result run the callback only once, so only one of the two waiting
        // steps continues.
        assertEquals(1, next.get());
    }

    @Test
    public void gameHistoryKeepsTheLatestVisitLastAndClears() {
        PersonalHistoryServiceProtocol history = WGServiceManager.findService(PersonalHistoryServiceProtocol.class);
        history.accessGameDetail("101");
        history.accessGameDetail("202");
        // 101 is visited twice, but the history keeps one entry for it, placed after 202.
        history.accessGameDetail("101");

        JsonArray games = JsonParser.parseString(history.getGameDetail()).getAsJsonArray();
        assertEquals(2, games.size());
        // Three visits leave two entries: 202 first, then the revisited 101.
        assertEquals("202", games.get(0).getAsJsonObject().get("gameId").getAsString());
        assertEquals("101", games.get(1).getAsJsonObject().get("gameId").getAsString());

        history.clearGameHistory();
        // Cleared history may read as null or as an empty string; either passes.
        assertTrue(history.getGameDetail() == null || history.getGameDetail().isEmpty());
    }

    @Test
    public void newMessagesAreCountedUnread() throws Exception {
        PersonalMessageService messages = PersonalMessageService.getInstance();
        JsonObject message = new JsonObject();
        message.addProperty("user_id", userId);
        message.addProperty("business_type", 3);
        message.addProperty("msg_type", 1);
        message.addProperty("time", 1765900000);
        // content holds a JSON string inside the message.
        message.addProperty("content", "{\"title\":\"回复了你\"}");
        server.store().list("messages").add(message);
        // Copies keep each stored message a separate object. The store now holds two messages of
        // business_type 3, counted as personal, and one of business_type 4, counted as system.
        server.store().list("messages").add(message.deepCopy());
        JsonObject system = message.deepCopy();
        system.addProperty("business_type", 4);
        server.store().list("messages").add(system);

        messages.startListening();
        // startListening fills the counts asynchronously, so the test waits for two personal
        // messages and one system message.
        LoginApp.await(() -> messages.getUnReadPersonalMessageNum() == 2 && messages.getUnReadSystemMessageNum() == 1);

        // a later check counts only what came after the messages already seen
        server.store().list("messages").add(message.deepCopy());
        // onReceiveMessage runs another check after a fourth message has been stored.
        messages.onReceiveMessage();
        LoginApp.await(() -> messages.getUnReadPersonalMessageNum() == 3);
        // Once the personal count reaches 3, a pause and a main-looper run let any late update
        // land before the test checks that nothing was counted twice.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, messages.getUnReadSystemMessageNum());
        assertFalse(messages.getUnReadPersonalMessageNum() > 3);
    }
}
