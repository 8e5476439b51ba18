/*
 * Checks that the report module registers its report service and that a log feedback call zips the
 * given folder and uploads it to the stub server. The test writes one log file, asks for the
 * upload, then polls the server's store until the zip shows up. It then unpacks the zip and
 * expects that single entry with its contents intact.
 */
package com.tencent.wegame.module.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.common.ReportServiceProtocol;
import com.tencent.wegamex.stubserver.StubServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReportModuleTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    /** The module registers the report service; the user's log feedback zips the log folder and uploads it. */
    @Test
    public void logFeedbackIsZippedAndUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The module is initialized after Utils so its setup finds the application already set.
        Utils.init(app); // as MGApplication does first
        new ReportModuleInterfaceImpl("test_key").onInit(app);
        ReportServiceProtocol report = WGServiceManager.findService(ReportServiceProtocol.class);
        assertNotNull(report);

        File dir = new File(app.getCacheDir(), "feedback_logs");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "app.log"))) {
            out.write("crash at start".getBytes(StandardCharsets.UTF_8));
        }
        // The user id "42" is the one that reappears in the upload path below.
        report.uploadUserLogInfo(app, "42", 7, dir.getAbsolutePath(), "the app crashed");

        byte[] zip = null;
        // Polls every 100 ms for up to 100 tries, about ten seconds, since the zip and upload run
        // asynchronously.
        for (int i = 0; i < 100 && zip == null; i++) {
            Thread.sleep(100);
            zip = server.store().file("log.app.example/logs/42/log.zip");
        }
        assertNotNull("no log uploaded", zip);
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            ZipEntry entry = in.getNextEntry();
            // The entry is named by the file alone, without the folder's path.
            assertEquals("app.log", entry.getName());
            assertEquals("crash at start", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
