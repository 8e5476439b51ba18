/*
 * Keeps the splash-screen record and its downloaded assets for the launch flow. One lazily built
 * instance loads up to two cached SplashInfo records on construction. querySplashInfo sends the
 * screen size to the splash service: on code 0 it stores the record and fetches its zip, and on
 * any other code it wipes the cache and the resource folder. Zips are saved as resDir/<md5>.zip
 * and unpacked into resDir/<md5>/, where the getters read splash.png, splash.mp4 and login.png for
 * the newest effective record. resDir stays null until init runs, and every asset path is built
 * from it.
 */
package com.tencent.launch.splash;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ZipUtils;
import com.tencent.common.log.TLog;
import com.tencent.wegame.common.config.EnvConfig;
import com.tencent.wegame.common.protocol.commonhttp.HttpProtocolCallback;
import com.tencent.wegame.common.protocol.commonhttp.JsonParserHttpProtocol;
import com.tencent.wegame.framework.app.thread.AppExecutors;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.common.CacheServiceProtocol;
import com.tencent.wegamex.service.common.HttpServiceProtocol;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SplashManager {
    private final String TAG = this.getClass().getSimpleName();
    public static final String LOGIN_IMG = "login.png";
    public static final String SPLASH_IMG = "splash.png";
    public static final String SPLASH_VIDEO = "splash.mp4";

    private static final String CACHE_SPLASH_INFO = "cache_splash_info";
    public static String SPLASH_INFO_URL_REAL = "https://api.splash.example/splashscreen/getinfo?app_id=YOUR_APP_ID&resolution_width=%s&resolution_height=%s&version=1.0.0&platform=android";
    public static String SPLASH_INFO_URL_TEST = "http://test.api.splash.example/splashscreen/getinfo?app_id=YOUR_APP_ID&resolution_width=%s&resolution_height=%s&version=1.0.0&platform=android";
    /**
     * Both URL templates take width and then height through String.format; the test or production
     * one is picked once, when the class loads, from EnvConfig.
     */
    public static String URL = EnvConfig.isTestEnv() ? SPLASH_INFO_URL_TEST : SPLASH_INFO_URL_REAL;


    /**
     * In-memory history of splash records, oldest first; lookups scan it from the end.
     */
    private ArrayList<SplashInfo> cache = new ArrayList<>(2);
    private CacheServiceProtocol cacheService;

    /**
     * Set by createJumpIntent and consumed, then cleared, by checkJumpIntent.
     */
    private Intent jumpIntent;
    private String resDir;

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * makes that construction happen once.
     */
    private static class SplashManagerHolder {
        private static final SplashManager splashManager = new SplashManager();
    }

    public static SplashManager getInstance() {
        return SplashManagerHolder.splashManager;
    }

    /**
     * Reading the cache here lets getLatestEffectiveInfo answer before any network query has
     * finished.
     */
    private SplashManager() {
        cacheService = WGServiceManager.findService(CacheServiceProtocol.class);
        readCache();
    }

    /**
     * 根据指定目录，设置闪屏资源保存目录
     *
     * @param resDir 闪屏资源目录地址
     * @return 闪屏目录是否初始化成功
     */
    public boolean init(String resDir) {
        // Example: "/sdcard/app" becomes "/sdcard/app/splash/"; the separator is added first so
        // the segment is not glued onto the last folder name.
        if (!TextUtils.isEmpty(resDir)) {
            if (!resDir.endsWith("/")) {
                resDir += File.separator;
            }

            resDir = resDir + "splash" + File.separator;
            this.resDir = resDir;
        } else {
            // Without a directory argument, a fixed folder under external storage is used, and no
            // "splash" segment is appended.
            this.resDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "com/splash/zip/";
        }

        TLog.d(TAG, "resource dir: " + resDir);

        File dir = new File(this.resDir);
        // True when the folder already exists or was just created; false means later downloads
        // have no folder to write to.
        return dir.exists() || dir.mkdirs();
    }

    /**
     * 查询闪屏信息
     *
     * @param context context
     */
    public void querySplashInfo(Context context) {
        if (context == null) {
            return;
        }

        // 根据分辨率构造请求URL
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        // Example: a 1080x1920 screen fills resolution_width=1080 and resolution_height=1920.
        String url = String.format(URL, String.valueOf(width), String.valueOf(height));

        new JsonParserHttpProtocol<>(url, SplashInfo.class).postReq(new HttpProtocolCallback<SplashInfo>() {
            @Override
            public void onSucceeded(SplashInfo info, boolean fromCache) {
                TLog.d(TAG, "get splash info success:");

                if (info != null) {
                    // 有闪屏信息，开始处理闪屏信息
                    if (info.getCode() == 0) {
                        writeCache(info);
                        downloadRes(info);
                    } else {
                        // A non-zero code is treated as "no splash", so stored records and files
                        // are removed and later lookups return null.
                        clearAll();
                    }
                }
            }

            @Override
            public void onFailed(int retcode, String resultMsg) {
                TLog.d(TAG, "get splash info failed");
            }
        });
    }

    public String getResDir() {
        return resDir;
    }

    /**
     * Both getters go through getLatestEffectiveInfo, so the answer depends only on the newest
     * effective record, not on older ones.
     */
    public boolean hasEffectiveSplashFile() {
        return getSplashImg() != null || getSplashVideo() != null;
    }

    public SplashInfo getLatestEffectiveInfo() {
        if (cache.size() == 0) {
            return null;
        }

        //倒序找, cache列表中的数据不一定都是正确的
        for (int i = cache.size() - 1; i >= 0; i--) {
            SplashInfo info = cache.get(i);
            // Null entries are skipped and isEffective decides which record counts, so an older
            // record is returned when the newer ones are not effective.
            if (info != null && info.isEffective()) {
                return info;
            }
        }
        return null;
    }

    public File getSplashVideo() {
        SplashInfo info = getLatestEffectiveInfo();
        if (info != null) {
            // Assets live in a folder named after the record's source md5, e.g.
            // resDir/abc/splash.mp4 for md5 "abc".
            String md5 = info.getData().getSrcUrlMd5();
            String resDir = SplashManager.getInstance().getResDir();
            File video = new File(resDir, md5 + File.separator + SPLASH_VIDEO);
            if (video.exists()) {   //下载的视频存在，用下载的
                return video;
            }
        }

        return null;
    }

    public Bitmap getSplashImg() {
        return getBitmapByResName(SPLASH_IMG, null);
    }

    public Bitmap getLoginLogo() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 drops the alpha channel and uses two bytes per pixel, half the size of the
        // default ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return getBitmapByResName(LOGIN_IMG, options);
    }

    public void createJumpIntent(String schemeUrl) {
        if (TextUtils.isEmpty(schemeUrl)) {
            return;
        }

        TLog.d(TAG, "create jump intent, schemeUrl = " + schemeUrl);
        // The intent is only stored here; an ACTION_VIEW intent lets whichever activity handles
        // this URI open it later.
        jumpIntent = new Intent(Intent.ACTION_VIEW);
        jumpIntent.setData(Uri.parse(schemeUrl));
    }

    public void checkJumpIntent(Context context) {
        if (context == null) {
            return;
        }

        if (jumpIntent == null) {
            return;
        }

        TLog.d(TAG, "check jump intent");

        try {
            context.startActivity(jumpIntent);
        } catch (Exception e) {
            // 应对jump跳转异常，内部打印日志
            TLog.w(TAG, "jump failed");
            TLog.w(TAG, e.getMessage());
        } finally {
            // Cleared in finally, so the intent fires at most once whether startActivity succeeded
            // or threw.
            jumpIntent = null;
        }
    }

    public void clearAll() {
        TLog.d(TAG, "clear all cache");

        if (cache != null) {
            cache.clear();
        }

        cacheService.remove(CACHE_SPLASH_INFO);

        if (!TextUtils.isEmpty(resDir)) {
            // The emptied folder is recreated only when the delete succeeds, so later downloads
            // have somewhere to write; a failed delete leaves the folder as it is.
            if (FileUtils.delete(resDir)) {
                File dir = new File(resDir);
                if (!dir.exists() && !dir.mkdirs()) {
                    TLog.w(TAG, "create dir failed: " + resDir);
                }
            }
        }
    }

    private void readCache() {
        try {
            // A failed or malformed read is caught below, which leaves the in-memory cache empty.
            List<SplashInfo> list = cacheService.get(CACHE_SPLASH_INFO, ArrayList.class);
            if (list != null && list.size() > 0) {
                // Only the last two stored entries are kept, in order: with five entries, indices
                // 3 and 4 are copied.
                if (list.size() > 2) {
                    for (int i = list.size() - 2; i < list.size(); i++) {
                        cache.add(list.get(i));
                    }
                } else {
                    cache.addAll(list);
                }
            }

        } catch (Exception e) {
            // 应对cache读取异常， 内部打印异常日志
            TLog.w(TAG, e.getMessage());
        }
    }

    private void writeCache(SplashInfo info) {
        if (info == null) {
            return;
        }

        // contains uses SplashInfo.equals; a record already held is neither added again nor
        // persisted again.
        if (cache.contains(info)) {
            return;
        }

        // The oldest entry is dropped only when more than two are already held. The new record is
        // then appended and the whole list is persisted under CACHE_SPLASH_INFO.
        if (cache.size() > 2) {
            cache.remove(0);
        }

        cache.add(info);
        cacheService.put(CACHE_SPLASH_INFO, cache);
    }

    private void downloadRes(SplashInfo info) {
        if (info == null) {
            return;
        }

        // Nothing is fetched unless resAvailable is true, and existing files are left in place.
        if (info.resAvailable()) {
            SplashInfo.Data data = info.getData();
            final String md5 = data.getSrcUrlMd5();

            // The md5 comes from the server and becomes a file name, so a value such as "../x"
            // that resolves outside resDir is refused before anything is written.
            if (!isInsideDir(new File(resDir), makeZipFileWithMd5(md5))) {
                TLog.w(TAG, "invalid resource name: " + md5);
                return;
            }

            // 如果文件没有变化，不下载
            if (fileNoChanged(md5)) {
                return;
            }

            HttpServiceProtocol protocol = WGServiceManager.findService(HttpServiceProtocol.class);
            // The listener runs when the GET completes. Any code other than Succeeded is ignored,
            // and with no zip saved the next query tries again.
            protocol.get(data.getSrcUrl(), new HttpServiceProtocol.OnFinishedListener() {
                @Override
                public void onFinished(HttpServiceProtocol.ErrorCode code, HttpServiceProtocol.ResponseData response) {
                    if (code == HttpServiceProtocol.ErrorCode.Succeeded) {
                        TLog.d(TAG, "down resource file success");

                        // 下载成功，处理下载资源
                        File file = makeZipFileWithMd5(md5);
                        // The zip is kept as resDir/<md5>.zip, which is what fileNoChanged checks
                        // on later queries. It is written to a temporary name first and only
                        // renamed once it opens as a complete zip.
                        File tmpFile = new File(file.getPath() + ".tmp");
                        response.writeTo(tmpFile);
                        response.recycle();

                        // Opening the file with ZipFile shows that its central directory can be
                        // read. If that check or the rename fails, the partial file is deleted so
                        // fileNoChanged will not treat it as already downloaded.
                        if (!isCompleteZip(tmpFile) || !tmpFile.renameTo(file)) {
                            TLog.w(TAG, "resource file incomplete: " + tmpFile.getAbsolutePath());
                            tmpFile.delete();
                            return;
                        }

                        // Extraction runs on whatever thread delivers the HTTP callback.
                        unzipFile(md5, file);
                    }
                }
            });
        }
    }

    /**
     * Returns true to skip the download. An empty md5 counts as unchanged, and so does an existing
     * zip even when its extracted files are missing; in that case extraction is rerun on the disk
     * IO executor.
     */
    private boolean fileNoChanged(final String fileMd5) {
        if (TextUtils.isEmpty(fileMd5)) {
            return true;
        }

        final File file = makeZipFileWithMd5(fileMd5);
        if (file.exists()) {

            if (!unZipFileExit(fileMd5)) {
                // zip 存在 ，但解压后的图片不存在，就解压zip
                AppExecutors.getInstance().diskIO().execute(new Runnable() {
                    @Override
                    public void run() {
                        unzipFile(fileMd5, file);
                    }
                });
            }

            TLog.d(TAG, "resource file no changed");
            return true;
        }

        return false;
    }

    /**
     * fileName is the md5, and output goes to resDir/<md5>/. Every failure path returns early
     * after only a log line, so no error reaches the callers.
     */
    private void unzipFile(String fileName, File fileToUnzip) {
        if (fileToUnzip == null) {
            return;
        }

        try {
            File fileToCreate = new File(resDir, fileName);
            if (!isInsideDir(new File(resDir), fileToCreate)) {
                TLog.w(TAG, "invalid resource name: " + fileName);
                return;
            }
            // A mkdirs failure is logged but does not stop the method; the unzip below still runs.
            if (!fileToCreate.exists() && !fileToCreate.mkdirs()) {
                TLog.w(TAG, "create dir failed: " + fileToCreate.getAbsolutePath());
            }

            // Every entry name is checked before extraction starts, so a single entry such as
            // "../../a.png" cancels the whole unzip rather than writing outside the folder.
            if (!entriesInsideDir(fileToUnzip, fileToCreate)) {
                TLog.w(TAG, "zip entry outside target dir: " + fileToUnzip.getAbsolutePath());
                return;
            }

            ZipUtils.unzipFile(fileToUnzip.getAbsolutePath(), fileToCreate.getAbsolutePath());
        } catch (Exception e) {
            TLog.w(TAG, e.getMessage());
            return;
        }

        TLog.d(TAG, "unzip file success");
    }

    /**
     * Compares canonical paths, which resolve "." and "..". Example: base /r/splash and file
     * /r/splash/../x.zip resolve to /r/x.zip, which lacks the prefix /r/splash/ and is rejected.
     * The trailing separator also stops /r/splashX from passing. An IOException while resolving
     * counts as outside.
     */
    private static boolean isInsideDir(File baseDir, File file) {
        try {
            String base = baseDir.getCanonicalPath();
            String path = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.equals(base) || path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Opening a truncated zip throws ZipException, a subclass of IOException, so this returns
     * false for it.
     */
    private static boolean isCompleteZip(File zip) {
        try {
            new ZipFile(zip).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The ZipFile is closed in finally on both the early false and the normal return; a failure to
     * open it propagates to the catch in unzipFile.
     */
    private static boolean entriesInsideDir(File zip, File dir) throws IOException {
        ZipFile zipFile = new ZipFile(zip);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (!isInsideDir(dir, new File(dir, entry.getName()))) {
                    return false;
                }
            }
        } finally {
            zipFile.close();
        }
        return true;
    }

    /**
     * True when either the video or the image was extracted for that md5; login.png alone does not
     * count.
     */
    private boolean unZipFileExit(String fileMd5) {
        if (TextUtils.isEmpty(fileMd5))
            return false;
        String resDir = SplashManager.getInstance().getResDir();

        File vedio = new File(resDir, fileMd5 + File.separator + SplashManager.SPLASH_VIDEO);
        File img = new File(resDir, fileMd5 + File.separator + SplashManager.SPLASH_IMG);

        TLog.d(TAG, "video exist = " + vedio.exists() + " img exist = " + img.exists());

        if (vedio.exists() || img.exists()) {
            return true;
        }

        return false;
    }

    private File makeZipFileWithMd5(String fileName) {
        return new File(resDir, fileName + ".zip");
    }

    /**
     * Reads from the md5 folder of the newest effective record. Any Throwable from decoding,
     * including OutOfMemoryError, is logged and yields null.
     */
    private Bitmap getBitmapByResName(String imgName, BitmapFactory.Options options) {
        if (TextUtils.isEmpty(imgName)) {
            return null;
        }

        SplashInfo info = getLatestEffectiveInfo();
        if (info == null) {
            return null;
        }

        String md5 = info.getData().getSrcUrlMd5();
        String resDir = SplashManager.getInstance().getResDir();
        File imgFile = new File(resDir, md5 + File.separator + imgName);
        if (imgFile.exists()) {
            try {
                return options != null ? BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options) : BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            } catch (Throwable e) {
                TLog.w(TAG, e.getMessage());
            }
        }
        return null;
    }
}
