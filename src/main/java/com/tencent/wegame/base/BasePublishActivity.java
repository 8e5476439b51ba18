/*
 * Base screen for composing a post in a rich-text editor: it inserts photos, gallery images and
 * videos into the editor under count and size limits, then on publish validates the editor HTML
 * and uploads its local media before handing off to the subclass's sendPublishRequest. Publishing
 * runs as a chain of asynchronous steps, compressImage then uploadImage then uploadVideo then
 * sendPublishRequest, each skipping files an earlier attempt already handled. The lists of
 * compressed and uploaded pairs persist across attempts, so a retry after cancel or failure reuses
 * prior work. isCanceled and publishSerial stop callbacks of an abandoned attempt from continuing
 * the chain.
 */
package com.tencent.wegame.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.tencent.common.log.TLog;
import com.tencent.dsutils.misc.IntentUtils;
import com.tencent.wegame.base.model.MediaType;
import com.tencent.wegame.base.upload.BatchUploadFileHelper;
import com.tencent.wegame.base.upload.ImageCompressHelper;
import com.tencent.wegame.base.upload.StringPair;
import com.tencent.wegame.base.upload.UploadCallback;
import com.tencent.wegame.base.utils.HtmlUtils;
import com.tencent.wegame.common.imageloader.WGImageUtils;
import com.tencent.wegame.common.share.ShareBussDelegatorImpl;
import com.tencent.wegame.extend.richeditor.WGEditorWebChromeClient;
import com.tencent.wegame.framework.app.activity.WGActivity;
import com.tencent.wegame.framework.photopicker.ImageChooseActivity;
import com.tencent.wegame.framework.videopicker.TCVideoFileInfo;
import com.tencent.wegame.framework.videopicker.service.VideoFileInfo;
import com.tencent.wegame.gamecode.R;
import com.tencent.wegamex.components.smartprogress.SmartProgress;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.business.PhoneBindServiceProtocol;
import com.tencent.wegamex.service.business.cloudvideo.CloudVideoServiceProtocol;
import com.tencent.wegamex.service.business.cloudvideo.RecordSuccessEvent;
import com.tencent.wegamex.service.business.cloudvideo.RecordVideo;
import com.tencent.wegamex.service.common.CacheServiceProtocol;
import com.tencent.wegamex.service.common.SessionServiceProtocol;
import com.tencent.wgx.utils.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public abstract class BasePublishActivity extends WGActivity {
    /**
     * Runtime simple name of the concrete subclass, so each subclass gets its own value; it serves
     * as log tag, as the key given to the phone-binding service and as the pageKey that record
     * events must match.
     */
    protected final String TAG = getClass().getSimpleName();

    protected String titleString;
    protected String textContent;
    protected String html;
    protected SmartProgress smartProgress;
    /**
     * Pairs from image uploads, kept across publish attempts so a retry skips files already
     * uploaded; before is the uploaded path (later rewritten to the original path by
     * replaceCompressedImgPath) and after is what getEffectImages reports for it.
     */
    protected List<StringPair> successUploadedImages = new ArrayList<>();
    /**
     * Pairs from video uploads, kept across attempts; before is the local video path and after is
     * what getEffectVideos reports for it.
     */
    protected List<StringPair> successUploadedVideos = new ArrayList<>();
    /**
     * Pairs from compression, kept across attempts so images are not recompressed; before is the
     * original path and after the compressed file, which deleteCompressedImg removes.
     */
    protected List<StringPair> compressedImgList = new ArrayList<>();
    /**
     * All image and video sources found in the editor HTML at the last publish, remote addresses
     * included.
     */
    protected List<String> contentImageList;
    protected List<String> contentVideoList;
    /**
     * Local, de-duplicated subsets of the content lists that still need uploading.
     */
    protected List<String> needUploadImageList;
    protected List<String> needUploadVideoList;
    protected TextView publishBtn;
    protected CacheServiceProtocol cacheService;
    protected SessionServiceProtocol sessionServiceProtocol;
    protected CloudVideoServiceProtocol cloudVideoServiceProtocol;
    /**
     * Not assigned in this class; every insert, count and publish reads the editor through it, so
     * it must be set first.
     */
    protected WGEditorWebChromeClient editorClient;
    /**
     * Set when the progress dialog is cancelled and cleared on each publish; every step of the
     * chain returns early while it is set.
     */
    protected boolean isCanceled = false;
    /**
     * Bumped on each publish; asynchronous callbacks capture it and stop the chain if a newer
     * publish has started since.
     */
    private int publishSerial = 0;

    protected static final int TAKE_PICTURE_REQ_CODE = 10001;
    protected static final int SELECT_PICTURE_REQ_CODE = 10002;
    protected static final int SELECT_VIDEO_REQ_CODE = 10003;

    @Override
    public boolean enableTranslucentStatusBar() {
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // finish() only schedules closing, so the rest of onCreate still runs after a logged-out
        // user is sent to the login page.
        if (!WGServiceManager.findService(SessionServiceProtocol.class).isUserLoggedIn()) {
            String link = new Uri.Builder().scheme(getString(R.string.app_page_scheme)).authority("login").build().toString();
            IntentUtils.handleIntent(this, link);
            finish();
        }

        smartProgress = new SmartProgress(this);
        // Cancelling does not abort uploads in flight. Their callbacks still record results and
        // then stop at the next isCanceled check, or when a newer publish has started. The button
        // is re-enabled so the user can try again.
        smartProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                isCanceled = true;
                publishBtn.setEnabled(true);
            }
        });
        addNavRightButton();
        sessionServiceProtocol = WGServiceManager.findService(SessionServiceProtocol.class);
        cloudVideoServiceProtocol = WGServiceManager.findService(CloudVideoServiceProtocol.class);
        cacheService = WGServiceManager.findService(CacheServiceProtocol.class);
    }

    protected void addNavRightButton(){
        LinearLayout parent = (LinearLayout) findViewById(R.id.nav_right_buttons);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        publishBtn = new TextView(this);
        publishBtn.setText("发布");
        publishBtn.setTextColor(getResources().getColorStateList(R.color.publish_btn_text));
        publishBtn.setTextSize(16);
        publishBtn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // Starts disabled; within this class it is re-enabled only by cancelling the progress
        // dialog or by dismissProgress.
        publishBtn.setEnabled(false);
        publishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Publishing always goes through the phone-binding check first.
                checkPhoneBinding();
            }
        });
        parent.addView(publishBtn,lp);
    }

    protected void showProgress() {
        publishBtn.setEnabled(false);
        smartProgress.showNow("发布中...");
    }

    protected void dismissProgress() {
        publishBtn.setEnabled(true);
        smartProgress.dismissNow();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are routed by the request code the picker was launched with; other codes are
        // ignored.
        switch (requestCode) {
            case TAKE_PICTURE_REQ_CODE:
                onTookPhotoResult(resultCode, data);
                break;
            case SELECT_PICTURE_REQ_CODE:
                onSelectedPictureResult(resultCode, data);
                break;
            case SELECT_VIDEO_REQ_CODE:
                onSelectedVideoResult(resultCode, data);
            default:
                break;
        }
    }

    @Subscribe
    public void onRecordSuccessEvent(RecordSuccessEvent recordSuccessEvent) {
        // Only events whose pageKey equals this subclass's TAG are handled, so recordings meant
        // for another page are ignored.
        if (recordSuccessEvent != null && TAG.equals(recordSuccessEvent.pageKey)) {
            TLog.d(TAG, "onRecordSuccessEvent: " + recordSuccessEvent);
            RecordVideo event = recordSuccessEvent.recordVideo;
            if (event != null && !TextUtils.isEmpty(event.getVideoPath())) {
                tryToInsertVideo(event.getVideoPath(), event.getCoverPath(), event.getSize());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    protected void onTookPhotoResult(int resultCode, Intent data) {
        try {
            if (resultCode == RESULT_OK && data != null && data.getStringExtra(ImageChooseActivity.CHOOSED_IMAGE) != null) {
                String path = data.getStringExtra(ImageChooseActivity.CHOOSED_IMAGE);

                // The photo is re-saved as a new .jpg named by the current time in milliseconds,
                // and that copy is what goes into the editor.
                byte[] b = WGImageUtils.INSTANCE.imageDataWithFilePath(path);
                ShareBussDelegatorImpl shareBussDelegator = new ShareBussDelegatorImpl();
                String imgPath = shareBussDelegator.saveImageForPath(this, b, "" + System.currentTimeMillis(), ".jpg");
                TLog.d(TAG, "img path: " + imgPath);
                tryToInsertImage(imgPath);
            } else {
                TLog.d(TAG, "illegal state onSelectedPhotoResult");
            }
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }
    }

    protected void onSelectedPictureResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            ArrayList<String> picPaths = null;
            try {
                // A failing read is logged and treated like an empty result.
                picPaths = data.getStringArrayListExtra("photos");
            } catch (Exception e) {
                TLog.printStackTrace(e);
            }
            if (picPaths == null || picPaths.size() == 0) {
                TLog.d(TAG, "select picture return null");
                return;
            }
            // Images are inserted in order until the limit is hit; each one past it is refused
            // with its own toast.
            for (int i = 0; i < picPaths.size(); i++) {
                String path = picPaths.get(i);
                tryToInsertImage(path);
                TLog.d(TAG, "img path: " + path);
            }
        } else {
            TLog.d(TAG, "illegal state onSelectedPictureResult");
        }
    }

    protected void onSelectedVideoResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            ArrayList<VideoFileInfo> arrayList = null;
            try {
                arrayList = (ArrayList<VideoFileInfo>) data.getSerializableExtra("CHOOSED_VIDEOS");
            } catch (Exception e) {
                TLog.printStackTrace(e);
            }
            if (arrayList == null || arrayList.size() == 0) {
                return;
            }
            // Only the first chosen video is used.
            VideoFileInfo item = arrayList.get(0);
            if (item != null) {
                String videoPath = item.getFilePath();
                // From Android 9 (API 28) on, a TCVideoFileInfo is inserted by the string from
                // getFileUriString instead of its file path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    if (item instanceof TCVideoFileInfo) {
                        TCVideoFileInfo videoFileInfo = (TCVideoFileInfo) item;
                        videoPath = videoFileInfo.getFileUriString();
                    }
                }
                tryToInsertVideo(videoPath, item.getThumbPath(), item.getSize());
            }
        }
    }


    /**
     * Returns true only when the image went into the editor; an empty path is refused silently, a
     * full editor with a toast.
     */
    protected boolean tryToInsertImage(String imgPath) {
        if (TextUtils.isEmpty(imgPath)) {
            return false;
        }

        // The count comes from the editor's current HTML, so images the user deleted free their
        // slots; with the default 30, a 31st insert is refused.
        if (getImageNumFromContent() < getMaxImageNum()) {
            editorClient.insertWGImage(imgPath, "img", "", "");
            editorClient.insertBreak();
            return true;
        } else {
            ToastUtils.showToast("最多只能插入" + getMaxImageNum() + "张图片哦");
            return false;
        }
    }

    /**
     * Checks run in order: empty path, size, then count.
     */
    protected boolean tryToInsertVideo(String videoPath, String coverPath, long videoSize) {
        if (TextUtils.isEmpty(videoPath)) {
            return false;
        }
        if (videoSize > getMaxVideoSize()) {
            ToastUtils.showToast("仅支持300M以内的视频哦");
            return false;
        }

        if (!checkVideoOutOfMaxNum()) {
            int width = 0;
            int height = 0;
            // Without a cover, width and height stay 0 and are passed as empty strings, as are any
            // non-positive sizes read from the cover.
            if (!TextUtils.isEmpty(coverPath)) {
                int[] dimens = ImageUtils.getSize(coverPath);
                width = dimens[0];
                height = dimens[1];
            }
            editorClient.insertWGVideo(videoPath, "video", width > 0 ? String.valueOf(width) : "", height > 0 ? String.valueOf(height) : "", TextUtils.isEmpty(coverPath) ? "" : coverPath);
            editorClient.insertBreak();
            return true;
        } else {
            ToastUtils.showToast("最多只能插入" + getMaxVideoNum() + "个视频哦");
            return false;
        }
    }


    /**
     * Counts each <img> tag once, since an optional closing </img> is matched together with its
     * opening tag; returns 0 when no list comes back.
     */
    protected int getImageNumFromContent() {
        String html = editorClient.getTransformedContent();
        List<String> list = HtmlUtils.findLabelsInHtml(html, "<img[^>]*>(</img>)?");
        if (list == null) return 0;
        return list.size();
    }

    /**
     * True when the editor already holds getMaxVideoNum() or more <video> tags; with the default
     * 5, the sixth insert is refused.
     */
    protected boolean checkVideoOutOfMaxNum() {
        String html = editorClient.getTransformedContent();
        List<String> list = HtmlUtils.findLabelsInHtml(html, "<video[^>]*>(</video>)?");
        return list != null && list.size() >= getMaxVideoNum();
    }


    /**
     * Measures encoded bytes, not characters: getBytes() uses the platform charset, UTF-8 on
     * Android, where a Chinese character takes 3 bytes, so about 333,333 such characters reach the
     * default 1,000,000 limit. Empty or null HTML never exceeds it.
     */
    protected boolean checkHtmlOutOfMaxLength(String html) {
        if (TextUtils.isEmpty(html)) {
            return false;
        }
        int htmlByte = html.getBytes().length;
        TLog.d(TAG, "html byte size = " + htmlByte);
        return (htmlByte > getMaxHtmlByte());
    }

    protected abstract void sendPublishRequest();

    /**
     * Hook for subclass checks before publishing; returning false stops the publish here with no
     * toast or progress from this class.
     */
    protected boolean checkSomething() {
        return true;
    }

    /**
     * The limits below are overridable defaults; getMaxTitleLength and getSummaryLength are not
     * read in this class.
     */
    protected int getMaxImageNum() {
        return 30;
    }

    protected int getMaxVideoNum() {
        return 5;
    }

    /**
     * 314572800 is 300 × 1024 × 1024, matching the 300M in the toast of tryToInsertVideo.
     */
    protected long getMaxVideoSize() {
        return 314572800;
    }

    protected int getMaxHtmlByte() {
        return 1000000;
    }

    protected int getMaxTitleLength() {
        return 30;
    }

    protected int getSummaryLength() {
        return 200;
    }

    protected int getMaxContentLength() {
        return 10000;
    }

    /**
     * Runs the checks in order and stops at the first failure with a toast; only when all pass
     * does it show progress and start the chain at compressImage. The serial is bumped and
     * isCanceled cleared before any check, so even a rejected click stops callbacks of an earlier
     * attempt from continuing.
     */
    private void onPublishBtnClicked() {
        isCanceled = false;
        publishSerial++;
        if (!checkSomething()) {
            return;
        }

        html = editorClient.getTransformedContent();

        TLog.i(TAG, "html: " + html);

        if (HtmlUtils.containsInvalidContent(html)) {
            ToastUtils.showToast("内容含有不支持的格式哦~");
            return;
        }
        // Sources are read before the cleanup steps below rewrite the HTML.
        contentImageList = HtmlUtils.findImagesPath(html);
        contentVideoList = HtmlUtils.findVideoPath(html);

        int imgNum = contentImageList == null ? 0 : contentImageList.size();
        int videoNum = contentVideoList == null ? 0 : contentVideoList.size();
        TLog.i(TAG, "images num = " + imgNum);
        TLog.i(TAG, "videos num = " + videoNum);
        // Plain text needs 10 or more characters, and any image or video lifts that rule: 5
        // characters with no media are refused, 5 characters with one image pass. textContent is
        // never assigned in this class; while null it counts as 0 characters.
        if ((TextUtils.isEmpty(textContent) || textContent.length() < 10) && imgNum == 0 && videoNum == 0) {
            ToastUtils.showToast("纯文本至少输入\n10个字哦~");
            return;
        }

        int textNum = TextUtils.isEmpty(textContent) ? 0 : textContent.length();
        TLog.i(TAG, "text count = " + textNum);
        // With the default 10000, a text of 10001 characters is refused.
        if (textNum > getMaxContentLength()) {
            ToastUtils.showToast("最多只能输入\n" + getMaxContentLength() + "个字哦~");
            return;
        }

        if (checkHtmlOutOfMaxLength(html)) {
            ToastUtils.showToast("抱歉，内容太多我们消化不了啦~");
            return;
        }

        html = HtmlUtils.deleteAllVideoPosterInHtml(html);

        html = HtmlUtils.deleteUselessBr(html);
        html = HtmlUtils.deleteVideoBr(html);

        // 删除尾部<br>
        html = HtmlUtils.deleteLastBr(html);

        // Remote and pathless entries are dropped first, then duplicates, so a file placed twice
        // in the editor is uploaded once.
        needUploadImageList = filterOutUrl(contentImageList);
        needUploadVideoList = filterOutUrl(contentVideoList);
        needUploadImageList = filterSameFile(needUploadImageList);
        needUploadVideoList = filterSameFile(needUploadVideoList);
        showProgress();
        compressImage();
    }

    /**
     * Keeps only entries that look like local paths: empty strings, anything starting with http
     * (which covers https) and strings without '/' are dropped. A null or empty list is returned
     * as is, so the result can be null.
     */
    protected List<String> filterOutUrl(List<String> oldList) {
        if (oldList == null || oldList.size() == 0) {
            return oldList;
        }
        List<String> newList = new ArrayList<>();
        for (int i = 0; i < oldList.size(); i++) {
            String s = oldList.get(i);
            if (TextUtils.isEmpty(s)) {
                continue;
            }
            if (s.startsWith("http")) {
                continue;
            }
            if (!s.contains("/")) {
                continue;
            }
            newList.add(s);
        }
        return newList;
    }

    /**
     * Removes empty entries and later duplicates while keeping first-seen order; a null or empty
     * list is returned as is.
     */
    protected List<String> filterSameFile(List<String> oldList) {
        if (oldList == null || oldList.size() == 0) {
            return oldList;
        }
        List<String> newList = new ArrayList<>();
        for (int i = 0; i < oldList.size(); i++) {
            String s = oldList.get(i);
            if (TextUtils.isEmpty(s)) {
                continue;
            }
            if (!newList.contains(s)) {
                newList.add(s);
            }
        }
        return newList;
    }

    /**
     * First step of the chain; with nothing to upload it goes straight to uploadVideo.
     */
    protected void compressImage() {
        if (isCanceled) return;
        if (needUploadImageList == null || needUploadImageList.size() <= 0) {
            uploadVideo();
            return;
        }
        // Images whose original path already has a compression pair from an earlier attempt are
        // left out, so a retry compresses only new images.
        List<String> copyImgList = new ArrayList<>(needUploadImageList);
        for (int i = 0; i < compressedImgList.size(); i++) {
            StringPair stringPair = compressedImgList.get(i);
            if (stringPair == null) {
                continue;
            }
            if (stringPair.hasBefore()) {
                String tPath = stringPair.getBefore();

                if (copyImgList.contains(tPath)) {
                    copyImgList.remove(stringPair.getBefore());
                }
            }
        }
        // Captured so a callback from an abandoned attempt can still store its results but not
        // continue the chain.
        final int serial = publishSerial;
        new ImageCompressHelper(copyImgList, new ImageCompressHelper.CompressCallback() {
            @Override
            public void onFinished(List<StringPair> compressedImgList) {
                int num = compressedImgList == null ? 0 : compressedImgList.size();
                TLog.i(TAG, "compressed img num = " + num);
                if (num > 0) {
                    // Results are stored before the serial check so a newer attempt can reuse
                    // them.
                    BasePublishActivity.this.compressedImgList.addAll(compressedImgList);
                }
                if (serial != publishSerial) return;
                uploadImage();
            }
        }).compress(this);
    }

    /**
     * Builds the files to send from needUploadImageList in two passes, then uploads whatever
     * remains in one batch.
     */
    protected void uploadImage() {
        if (isCanceled) return;
        int num = needUploadImageList == null ? 0 : needUploadImageList.size();
        TLog.i(TAG, "need upload image num = " + num);
        if (num <= 0) {
            uploadVideo();
            return;
        }

        // Pass one swaps each original path for its compressed file at the same index when the
        // pair is valid: [a.jpg, b.png] with pair (a.jpg, a1.jpg) becomes [a1.jpg, b.png]; invalid
        // pairs leave the original in place.
        List<String> copyImgList = new ArrayList<>(needUploadImageList);
        for (int i = 0; i < compressedImgList.size(); i++) {
            StringPair stringPair = compressedImgList.get(i);
            if (stringPair == null) {
                continue;
            }
            String tPath = stringPair.getBefore();
            String fPath = stringPair.getAfter();
            if (stringPair.isValid()) {
                if (copyImgList.contains(tPath)) {
                    int index = copyImgList.indexOf(tPath);
                    copyImgList.remove(tPath);
                    copyImgList.add(index, fPath);
                }
            }
        }


        // Pass two drops files a previous attempt already uploaded. An upload pair's before is
        // either the compressed path, removed directly, or the original path after
        // replaceCompressedImgPath rewrote it, in which case the compressed path of the matching
        // compression pair is removed. Continuing the example, if a1.jpg was uploaded before, only
        // b.png remains.
        for (int i = 0; i < successUploadedImages.size(); i++) {
            StringPair stringPair = successUploadedImages.get(i);
            if (stringPair == null) continue;
            if (stringPair.isValid()) {
                String fPath = stringPair.getBefore();
                if (copyImgList.contains(fPath)) {
                    copyImgList.remove(fPath);
                }
                for (int j = 0; j < compressedImgList.size(); j++) {
                    StringPair pair = compressedImgList.get(j);
                    if (pair != null && pair.isValid() && fPath.equals(pair.getBefore())) {
                        copyImgList.remove(pair.getAfter());
                    }
                }
            }
        }

        TLog.i(TAG, "after filtered uploaded success images, need upload images num = " + copyImgList.size());

        if (copyImgList.size() > 0) {
            final int serial = publishSerial;
            new BatchUploadFileHelper(this, copyImgList, MediaType.IMAGE, new UploadCallback() {
                @Override
                public void onSuccess(List<StringPair> imgList) {
                    if (imgList != null && imgList.size() > 0) {
                        successUploadedImages.addAll(imgList);
                    }
                    if (serial != publishSerial) return;
                    uploadVideo();
                }

                @Override
                public void onFailed(List<StringPair> imgList, String msg) {
                    if (imgList != null && imgList.size() > 0) {
                        successUploadedImages.addAll(imgList);
                    }
                    if (serial != publishSerial) return;
                    dismissProgress();
                    ToastUtils.showToast("发布失败");
                    TLog.d(TAG, "upload image failed, msg = " + msg);
                }
            }).startUpload();
        } else {
            uploadVideo();
        }
    }

    /**
     * Returns the upload pairs with compressed paths turned back into original paths, so they
     * match contentImageList. The list is new but its StringPair objects are shared with
     * successUploadedImages, so setBefore rewrites those entries too; that is why uploadImage also
     * matches by original path.
     */
    protected List<StringPair> replaceCompressedImgPath() {
        List<StringPair> copyPairs = new ArrayList<>(successUploadedImages);
        if (compressedImgList.size() == 0) {
            return copyPairs;
        }
        for (int i = 0; i < copyPairs.size(); i++) {
            StringPair stringPair = copyPairs.get(i);
            if (stringPair == null) continue;
            if (stringPair.isValid()) {
                for (int j = 0; j < compressedImgList.size(); j++) {
                    StringPair pair = compressedImgList.get(j);
                    if (pair == null) continue;
                    if (stringPair.getBefore().equals(pair.getAfter())) {
                        stringPair.setBefore(pair.getBefore());
                    }
                }
            }
        }
        return copyPairs;
    }

    /**
     * Last upload step; with nothing left to upload it calls sendPublishRequest directly.
     */
    protected void uploadVideo() {
        if (isCanceled) return;
        final int num = needUploadVideoList == null ? 0 : needUploadVideoList.size();
        TLog.i(TAG, "need upload videos num " + num);

        if (num <= 0) {
            sendPublishRequest();
            return;
        }


        List<String> copyVideoList = new ArrayList<>(needUploadVideoList);

        // Videos are not compressed, so an upload pair's before is matched directly against the
        // local path.
        for (int i = 0; i < successUploadedVideos.size(); i++) {
            StringPair stringPair = successUploadedVideos.get(i);
            if (stringPair == null) continue;
            if (stringPair.isValid()) {
                String fPath = stringPair.getBefore();
                if (copyVideoList.contains(fPath)) {
                    copyVideoList.remove(fPath);
                }
            }
        }
        TLog.i(TAG, "after filtered uploaded success videos, need upload videos num = " + copyVideoList.size());

        if (copyVideoList.size() > 0) {
            final int serial = publishSerial;
            new BatchUploadFileHelper(this, copyVideoList, MediaType.VIDEO, new UploadCallback() {
                @Override
                public void onSuccess(List<StringPair> urls) {
                    if (urls != null && urls.size() > 0) {
                        successUploadedVideos.addAll(urls);
                    }
                    if (serial != publishSerial) return;
                    sendPublishRequest();
                }

                @Override
                public void onFailed(List<StringPair> urls, String msg) {
                    // As with images, partial successes are kept so a retry uploads only the
                    // remaining videos.
                    if (urls != null && urls.size() > 0) {
                        successUploadedVideos.addAll(urls);
                    }
                    if (serial != publishSerial) return;
                    dismissProgress();
                    ToastUtils.showToast("发布失败");
                    TLog.d(TAG, "upload video failed, msg = " + msg);
                }
            }).startUpload();
        } else {
            sendPublishRequest();
        }

    }

    /**
     * Builds the final image list in editor order: remote addresses stay as they are, local paths
     * are replaced by the after value of their upload pair, and a local path with no valid pair is
     * left out. replaceCompressedImgPath is run again for each local image.
     */
    protected List<String> getEffectImages() {
        List<String> imageList = new ArrayList<>();
        if (contentImageList != null && contentImageList.size() > 0) {
            for (int i = 0; i < contentImageList.size(); i++) {
                String imgUrl = contentImageList.get(i);
                if (TextUtils.isEmpty(imgUrl)) {
                    continue;
                }
                if (imgUrl.startsWith("http")) {
                    imageList.add(imgUrl);
                    continue;
                }

                List<StringPair> stringPairs = replaceCompressedImgPath();

                for (int j = 0; j < stringPairs.size(); j++) {
                    StringPair stringPair = stringPairs.get(j);
                    if (stringPair == null) continue;
                    if (stringPair.isValid() && imgUrl.equals(stringPair.getBefore())) {
                        imageList.add(stringPair.getAfter());
                    }
                }
            }
        }
        return imageList;
    }

    /**
     * Like getEffectImages, except an entry without '/' is kept as it is rather than dropped, and
     * pairs are matched on the local path with no compression mapping.
     */
    protected List<String> getEffectVideos() {
        List<String> videoList = new ArrayList<>();
        if (contentVideoList != null && contentVideoList.size() > 0) {
            for (int i = 0; i < contentVideoList.size(); i++) {
                String videoUrl = contentVideoList.get(i);
                if (TextUtils.isEmpty(videoUrl)) {
                    continue;
                }
                if (videoUrl.startsWith("http") || !videoUrl.contains("/")) {
                    videoList.add(videoUrl);
                    continue;
                }

                for (int j = 0; j < successUploadedVideos.size(); j++) {
                    StringPair stringPair = successUploadedVideos.get(j);
                    if (stringPair == null) continue;
                    if (stringPair.isValid()) {
                        if (videoUrl.equals(stringPair.getBefore())) {
                            videoList.add(stringPair.getAfter());
                        }
                    }
                }
            }
        }
        return videoList;
    }

    /**
     * Deletes each compressed file from disk; the pairs themselves stay in compressedImgList.
     */
    protected void deleteCompressedImg() {
        if (compressedImgList.size() == 0) {
            return;
        }
        for (int i = 0; i < compressedImgList.size(); i++) {
            StringPair stringPair = compressedImgList.get(i);
            if (stringPair.hasAfter()) {
                FileUtils.delete(stringPair.getAfter());
            }
        }
    }

    /**
     * onPublishBtnClicked runs only through the Runnable handed to the phone-binding service, with
     * TAG as its key.
     */
    private void checkPhoneBinding() {
        WGServiceManager.findService(PhoneBindServiceProtocol.class).launchPhoneBindIfNecessary(this, TAG,
                new Runnable() {
                    @Override
                    public void run() {
                        onPublishBtnClicked();
                    }
                });
    }


}
