/*
 * Checks MGApplication.onCreate by its results. Every protocol in the array must be found in
 * WGServiceManager, OpenSDK must accept a callservice broadcast link, and LayoutCenter must build
 * a GameSheetItem for a GameSheetInfo. The application is the one Robolectric creates for the
 * test, so nothing here calls onCreate directly. To check a protocol that the app's start
 * registers, add its class to the array.
 */
package com.tencent.wegame.mangod;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.tencent.lego.layoutcenter.LayoutCenter;
import com.tencent.wegame.framework.opensdk.OpenSDK;
import com.tencent.wegame.gamelibrary.bean.GameSheetInfo;
import com.tencent.wegame.gamelibrary.gamesheet.GameSheetItem;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.business.CommentServiceProtocol;
import com.tencent.wegamex.service.business.FileUploaderServiceProtocol;
import com.tencent.wegamex.service.business.GameLibGetPlatTabServiceProtocol;
import com.tencent.wegamex.service.business.IntegralServiceProtocol;
import com.tencent.wegamex.service.business.JumpServiceProtocol;
import com.tencent.wegamex.service.business.LaunchServiceProtocol;
import com.tencent.wegamex.service.business.LoginServiceProtocol;
import com.tencent.wegamex.service.business.PersonalHistoryServiceProtocol;
import com.tencent.wegamex.service.business.PhoneBindServiceProtocol;
import com.tencent.wegamex.service.business.StoryServiceProtocol;
import com.tencent.wegamex.service.business.UserServiceProtocol;
import com.tencent.wegamex.service.business.WebProxyObserverServiceProtocol;
import com.tencent.wegamex.service.business.cloudvideo.CloudVideoServiceProtocol;
import com.tencent.wegamex.service.business.musicplayer.MusicPlayerServiceProtocol;
import com.tencent.wegamex.service.common.AppUpdateServiceProtocol;
import com.tencent.wegamex.service.common.CacheServiceProtocol;
import com.tencent.wegamex.service.common.HttpServiceProtocol;
import com.tencent.wegamex.service.common.ReactNativeServiceProtocol;
import com.tencent.wegamex.service.common.RemoteConfigServiceProtocol;
import com.tencent.wegamex.service.common.ReportServiceProtocol;
import com.tencent.wegamex.service.common.SessionServiceProtocol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** MGApplication.onCreate: every module of both batches is initialised, and the services are registered. */
@RunWith(RobolectricTestRunner.class)
public class MGApplicationTest {

    @Test
    public void onCreateInitialisesEveryModuleAndRegistersTheServices() {
        // Robolectric has already created the application and run its onCreate before the test
        // body starts.
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MGApplication);
        // The groups only aid reading: each class is looked up on its own, so the order inside the
        // array does not matter.
        Class<?>[] services = {
                // the base modules
                CacheServiceProtocol.class, ReportServiceProtocol.class, IntegralServiceProtocol.class,
                LoginServiceProtocol.class, SessionServiceProtocol.class, UserServiceProtocol.class,
                // the services between the batches
                HttpServiceProtocol.class, RemoteConfigServiceProtocol.class, FileUploaderServiceProtocol.class,
                // the business modules
                ReactNativeServiceProtocol.class, WebProxyObserverServiceProtocol.class, StoryServiceProtocol.class,
                GameLibGetPlatTabServiceProtocol.class, AppUpdateServiceProtocol.class, CloudVideoServiceProtocol.class,
                LaunchServiceProtocol.class, CommentServiceProtocol.class, PersonalHistoryServiceProtocol.class,
                PhoneBindServiceProtocol.class, MusicPlayerServiceProtocol.class, JumpServiceProtocol.class};
        for (Class<?> service : services) {
            // The protocol's simple name is the failure message, so a missing registration names
            // the protocol that was not found.
            assertNotNull(service.getSimpleName(), WGServiceManager.findService(service));
        }
        // the modules that register link handlers and list items
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The assertion requires handle to report the link as handled, which depends on a module
        // having registered a handler for it during onCreate.
        assertTrue(OpenSDK.getInstance().handle(activity, "callservice://broadcast?action=none"));
        // A default GameSheetInfo is enough, because the check is only which item class
        // LayoutCenter maps this bean type to.
        assertTrue(LayoutCenter.buildItem(app, new GameSheetInfo()) instanceof GameSheetItem);
        // The helper activity is finished so that it does not stay around after the test.
        activity.finish();
    }
}
