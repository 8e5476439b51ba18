package com.tencent.wegamex.frameworks.downloadservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.tencent.wegame.login.LoginApp;
import com.tencent.wegame.module.report.ReportModuleInterfaceImpl;
import com.tencent.wegamex.frameworks.downloadservice.impl.LocalDownloadService;
import com.tencent.wegamex.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

/**
 * The download service as its callers use it (DownloadService.Factor, bound to LocalDownloadService,
 * whose HttpDownloadTask fetches the file): a file of the replacement server's static host is saved
 * whole, and a missing one ends unsuccessful without leaving a file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadServiceTest {
    private StubServer server;
    private Boolean success;

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    private void download(DownloadService service, String url, File output) throws Exception {
        success = null;
        service.postDownload(DownloadTask.Factory.urlDownloadTask(url, output, false), new SimpleDownloadCallback() {
            @Override
            public void onDownloadFinish(DownloadTask task, boolean isSuccess, boolean isCanceled) {
                success = isSuccess;
            }
        });
        LoginApp.await(() -> success != null);
    }

    @Test
    public void fileIsDownloadedFromTheServer() throws Exception {
        server = StubServer.startForApp();
        Application app = LoginApp.start();
        new ReportModuleInterfaceImpl("test_key").onInit(app);
        LocalDownloadService local = Robolectric.buildService(LocalDownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocalDownloadService.class),
                local.onBind(new Intent(app, LocalDownloadService.class)));
        byte[] content = new byte[300 * 1024];
        new Random(7).nextBytes(content);
        server.store().putFile("static.app.example/app/bonfire.apk", content);
        DownloadService service = DownloadService.Factor.get(app, new DefaultNotificationBuild());

        File output = new File(app.getExternalFilesDir(null), "Download/bonfire.apk");
        download(service, "https://static.app.example/app/bonfire.apk", output);
        assertTrue(success);
        assertArrayEquals(content, Files.readAllBytes(output.toPath()));

        File missing = new File(app.getExternalFilesDir(null), "Download/none.apk");
        download(service, "https://static.app.example/app/none.apk", missing);
        assertFalse(success);
        assertFalse(missing.exists());
    }
}
