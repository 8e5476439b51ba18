/*
 * Drives the profile edit screens under Robolectric against a stub server started for each test,
 * after a phone sign-in has created the user's record in the server's store. Text edits go through
 * the real text input activity: the helper taps a row, builds the page from the captured intent,
 * types, taps the page's last nav button and hands the page's result back to the screen. Saving is
 * asynchronous, so each check polls the stored user record with LoginApp.await until the expected
 * field appears. The avatar test writes a real JPEG and returns its path as the chooser's result,
 * and the refusal test opens the input page directly with a nickname-type URI.
 */
package com.tencent.wegame.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.LiveData;

import com.google.gson.JsonObject;
import com.tencent.wegame.PhoneBindModule;
import com.tencent.wegame.framework.photopicker.ImageChooseActivity;
import com.tencent.wegame.hall.user.TextInputActivity;
import com.tencent.wegame.login.LoginApp;
import com.tencent.wegame.module.report.ReportModuleInterfaceImpl;
import com.tencent.wegamex.R;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.business.FileUploaderServiceProtocol;
import com.tencent.wegamex.service.business.LoginServiceProtocol;
import com.tencent.wegamex.service.business.UserServiceProtocol;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Edit profile (personal_info, and personal_info_modify's nickname): the nickname and the signature
 * through the text input page (text_input), the gender from its action dialog, each saved to the
 * user store; the avatar that the image chooser hands back uploaded and saved as the user's
 * picture; a nickname outside the text input's rules refused with its message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PersonalInfoTest {
    private StubServer server;
    /**
     * The same object the store holds for this user, fetched once in setUp; the waits below only
     * see a save if the server updates this record in place.
     */
    private JsonObject stored;
    /**
     * Kept for the avatar test, which writes its picture under this application's files directory.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own stub server; tearDown stops it and clears StubServer.SETTING
        // afterwards.
        server = StubServer.startForApp();
        // The modules below are initialised on this application before it is stored in the field.
        Application app = LoginApp.start();
        new ReportModuleInterfaceImpl("YOUR_REPORT_APP_KEY").onInit(app);
        new PhoneBindModule().onInit(app);
        // as MGApplication does at its start
        WGServiceManager.getInstance().registerService(FileUploaderServiceProtocol.class, new FileUploaderService());
        // The uploader's storage manager is given the application here, before the avatar upload
        // can run.
        YunCosManager.getInstance().init(app);
        this.app = app;
        // Sign-in and the server-side creation of the user finish asynchronously, hence the two
        // waits that follow.
        LoginApp.signInByPhone("13800000006", true);
        SessionServiceProtocol session = WGServiceManager.findService(SessionServiceProtocol.class);
        LoginApp.await(session::isUserLoggedIn);
        // find returns null until the users row keyed by the session's user id exists; without
        // this wait, stored could be null.
        LoginApp.await(() -> server.store().find("users", "user_id", session.userId()) != null);
        stored = server.store().find("users", "user_id", session.userId());
    }

    @After
    public void tearDown() {
        // Logs out and drains the main looper so that work posted by logout runs while the server
        // is still up.
        WGServiceManager.findService(LoginServiceProtocol.class).logout();
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    /** Taps the row, types the text on the text input page it opens, and hands back its result. */
    private static void editText(Activity screen, int row, String text) {
        screen.findViewById(row).performClick();
        // getNextStartedActivityForResult also removes the request from the queue, so a second
        // edit sees only the intent that its own tap started.
        ShadowActivity.IntentForResult input = shadowOf(screen).getNextStartedActivityForResult();
        // The input page is reached by a URI, so its host is checked rather than a component
        // class.
        assertEquals("text_input", input.intent.getData().getHost());
        // The page is built from a copy of the captured intent, keeping its query parameters,
        // while the original stays as the key that receiveResult matches against the pending
        // request.
        TextInputActivity page = Robolectric.buildActivity(TextInputActivity.class, new Intent(input.intent)).setup().get();
        ((EditText) page.findViewById(R.id.me_edit_Input)).setText(text);
        ViewGroup right = page.findViewById(com.tencent.wegame.framework.app.R.id.nav_right_buttons);
        // Done is taken as the last child of the right-hand nav buttons; if their order changes,
        // this taps a different button.
        right.getChildAt(right.getChildCount() - 1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // Delivers the page's result intent to the screen as onActivityResult would, and this is
        // what leads to the save the caller then waits for.
        shadowOf(screen).receiveResult(input.intent, Activity.RESULT_OK, shadowOf(page).getResultIntent());
    }

    @Test
    public void nicknameSignatureAndGenderAreSaved() throws Exception {
        PersonalInfoActivity screen = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();

        editText(screen, R.id.me_nickname_layout, "传火者");
        // The stored unique_nick only changes once the screen's request has reached the stub, so
        // the test polls instead of asserting at once.
        LoginApp.await(() -> "传火者".equals(stored.get("unique_nick").getAsString()));
        editText(screen, R.id.rl_sign_container, "今天也要传火");
        LoginApp.await(() -> "今天也要传火".equals(stored.get("sign").getAsString()));
        // Checked after the signature edit, so the nickname label must have kept its value through
        // a second save.
        assertEquals("传火者", ((TextView) screen.findViewById(R.id.me_nickname_tv)).getText().toString());

        screen.findViewById(R.id.me_sex_layout).performClick();
        ListView items = LoginApp.latestDialog().findViewById(R.id.dialog_items);
        // Item 1 of the gender dialog must store gender 0 and set the label asserted below; a
        // change in the item order or in the gender codes breaks both checks.
        shadowOf(items).performItemClick(1);
        LoginApp.await(() -> stored.get("gender").getAsInt() == 0);
        assertEquals("女", ((TextView) screen.findViewById(R.id.me_sex_tv)).getText().toString());
        screen.finish();

        // the nickname from the other edit page (personal_info_modify)
        PersonalInfoModifyActivity modify = Robolectric.buildActivity(PersonalInfoModifyActivity.class).setup().get();
        // On this page the nickname row has the id tv_name, and the stored nick must move from the
        // first value to this one.
        editText(modify, R.id.tv_name, "添柴人");
        LoginApp.await(() -> "添柴人".equals(stored.get("unique_nick").getAsString()));
        modify.finish();
    }

    @Test
    public void chosenAvatarIsUploadedAndSaved() throws Exception {
        PersonalInfoActivity screen = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        screen.findViewById(R.id.me_avatar_layout).performClick();
        // Item 1 of the avatar dialog must start the image chooser for result, identified here by
        // its component class.
        shadowOf((ListView) LoginApp.latestDialog().findViewById(R.id.dialog_items)).performItemClick(1);
        ShadowActivity.IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ImageChooseActivity.class.getName(), chooser.intent.getComponent().getClassName());

        // the picture that the chooser hands back, cropped
        File picture = new File(app.getFilesDir(), "avatar.jpg");
        // Writes a real 64 by 64 JPEG at quality 90, so that the upload has a decodable image file
        // to send.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The screen gets the file's absolute path under CHOOSED_IMAGE, the chooser's own extra
        // name.
        shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().putExtra(ImageChooseActivity.CHOOSED_IMAGE, picture.getAbsolutePath()));
        // picurl must be present and empty beforehand; it becomes non-empty only after both the
        // upload and the profile save have gone through.
        LoginApp.await(() -> !stored.get("picurl").getAsString().isEmpty());
        Uri url = Uri.parse(stored.get("picurl").getAsString());
        // The stub keeps uploaded files keyed by host plus path, so the saved URL must point at a
        // file the stub actually received.
        assertNotNull(server.store().file(url.getHost() + url.getPath()));
        screen.finish();
    }

    @Test
    public void genderTappedWithNoUserEnablesSave() throws Exception {
        // signed out once the user has come: the user service then holds no user
        LiveData<UserServiceProtocol.User> user = WGServiceManager.findService(UserServiceProtocol.class).getMyUser();
        // Waiting for a user first means that the later null comes from the logout, not from a
        // user that was never loaded.
        LoginApp.await(() -> user.getValue() != null);
        WGServiceManager.findService(LoginServiceProtocol.class).logout();
        LoginApp.await(() -> user.getValue() == null);
        PersonalInfoModifyActivity modify = Robolectric.buildActivity(PersonalInfoModifyActivity.class).setup().get();
        // With no user held, a tap on the male option must still select it and enable save.
        modify.findViewById(R.id.ll_male_container).performClick();
        assertTrue(modify.findViewById(R.id.ll_male_container).isSelected());
        assertTrue(modify.findViewById(R.id.ll_save).isEnabled());
        modify.finish();
    }

    /** Types a nickname on the text input page and taps done; the message shown, the page left open. */
    private static String refusedNickname(String text) {
        // type=nick selects the nickname rules, and the empty default_text starts the field blank.
        TextInputActivity page = Robolectric.buildActivity(TextInputActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("wgxpage://text_input?type=nick&default_text="))).setup().get();
        ((EditText) page.findViewById(R.id.me_edit_Input)).setText(text);
        ViewGroup right = page.findViewById(com.tencent.wegame.framework.app.R.id.nav_right_buttons);
        right.getChildAt(right.getChildCount() - 1).performClick();
        // A refused input keeps the page open, and the result stays RESULT_CANCELED, the value an
        // activity reports when it never called setResult.
        assertFalse(page.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
        // The message is read from tv_toast_msg inside the custom toast view, not from plain toast
        // text.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_msg)).getText().toString();
    }

    @Test
    public void nicknameOutsideTheRulesIsRefused() {
        // Each input trips one rule: a leading underscore, a length below the stated minimum, and
        // blanks only, which count as empty.
        assertEquals("只能输入中英文、数字和下划线，下划线不能出现在开始和结尾", refusedNickname("_火种"));
        assertEquals("只能输入4-30个半角字符", refusedNickname("火a"));
        assertEquals("内容不能为空", refusedNickname("  "));
    }
}
