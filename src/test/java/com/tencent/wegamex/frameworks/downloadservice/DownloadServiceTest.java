/*
 * Runs the download service the way callers use it. The stub server is started and the app is
 * signed-in-ready. A LocalDownloadService is then built and its binder registered with the shadow
 * application, so DownloadService.Factor.get binds to it. download() posts one URL task and blocks
 * until the finish callback sets success. A file the server holds must arrive byte for byte, and a
 * missing one must fail without creating a file. A leftover ".bak" part file larger than the real
 * file must not end up in the result.
 */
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
    /**
     * null means the current download has not finished yet; download() resets it before posting.
     */
    private Boolean success;
    private Application app;
    private byte[] content;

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
        // Blocks until onDownloadFinish has run, whatever its result.
        LoginApp.await(() -> success != null);
    }

    /** The app with the server's file static.app.example/app/bonfire.apk, and the download service bound. */
    private DownloadService startService() throws Exception {
        server = StubServer.startForApp();
        app = LoginApp.start();
        // Initialises the report module on the app before the service is built and bound.
        new ReportModuleInterfaceImpl("test_key").onInit(app);
        LocalDownloadService local = Robolectric.buildService(LocalDownloadService.class).create().get();
        // Without this, bindService would have no binder to hand back, because Robolectric does
        // not start services on its own.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocalDownloadService.class),
                local.onBind(new Intent(app, LocalDownloadService.class)));
        // 300 KiB of random bytes from seed 7, so the content is the same on every run.
        content = new byte[300 * 1024];
        new Random(7).nextBytes(content);
        server.store().putFile("static.app.example/app/bonfire.apk", content);
        return DownloadService.Factor.get(app, new DefaultNotificationBuild());
    }

    @Test
    public void fileIsDownloadedFromTheServer() throws Exception {
        DownloadService service = startService();

        File output = new File(app.getExternalFilesDir(null), "Download/bonfire.apk");
        download(service, "https://static.app.example/app/bonfire.apk", output);
        assertTrue(success);
        // The saved file must equal the served bytes, so a short or padded file fails.
        assertArrayEquals(content, Files.readAllBytes(output.toPath()));

        File missing = new File(app.getExternalFilesDir(null), "Download/none.apk");
        download(service, "https://static.app.example/app/none.apk", missing);
        assertFalse(success);
        // A failed download must not leave an output file behind.
        assertFalse(missing.exists());
    }

    @Test
    public void partFileLeftByALargerDownloadIsNotKept() throws Exception {
        DownloadService service = startService();
        // an earlier download of a larger file to the same place broke off and left its part file
        File output = new File(app.getExternalFilesDir(null), "Download/bonfire.apk");
        output.getParentFile().mkdirs();
        // The part file is 1000 bytes longer than the real content.
        Files.write(new File(output.getPath() + ".bak").toPath(), new byte[content.length + 1000]);

        download(service, "https://static.app.example/app/bonfire.apk", output);
        assertTrue(success);
        // An exact match shows the part file's extra bytes were not kept or resumed from.
        assertArrayEquals(content, Files.readAllBytes(output.toPath()));
    }
}
