/*
 * Full-screen pager that shows image URLs starting at a given index, with an "n/total" counter in
 * a footer. Callers build the launch Intent through setIntent with a parcelable ImgGalleryData, or
 * supply a Base64 JSON parameter instead. showGalleryData reads either form into galleryData,
 * which GalleryAdapter pages over. Once a page's image loads, showImg wires two gestures. A single
 * tap toggles the footer through ImgClickHandler. A long press downloads the original URL into the
 * public Pictures folder after storage permission is granted. When a topic was given, each
 * finished download is also reported with the user id.
 */
package com.tencent.wegame.common.imagegallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.tencent.common.log.TLog;
import com.tencent.wegamex.frameworks.downloadservice.DefaultNotificationBuild;
import com.tencent.wegamex.frameworks.downloadservice.DownloadService;
import com.tencent.wegamex.frameworks.downloadservice.DownloadTask;
import com.tencent.wegamex.frameworks.downloadservice.SimpleDownloadCallback;
import com.tencent.wegame.common.imageloader.WGImageLoader;
import com.tencent.wegame.common.ui.WGToast;
import com.tencent.wegame.common.ui.dialog.WGDialogHelper;
import com.tencent.wegame.common.utils.FileUtils;
import com.tencent.wegame.framework.app.activity.WGActivity;
import com.tencent.wegame.framework.app.permission.PermissionUtils;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.common.ReportServiceProtocol;
import com.tencent.wegamex.service.common.SessionServiceProtocol;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageGalleryActivity extends WGActivity {

    private static final String TAG = ImageGalleryActivity.class
            .getSimpleName();

    /**
     * Intent parameter holding Base64-encoded JSON; it is read only when no parcelable data is
     * present.
     */
    private static final String PARAM_KEY = "param";
    private static final String IMAGE_GALLERY_DATA_KEY = "ImgGalleryData";
    private static final String TOPIC_KEY = "topic";
    
    private static final String TITLE_KEY = "title";
    /**
     * Resolved once, when the class loads.
     */
    private static final String IMG_SAVE_FOLDER = Environment
            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            .getAbsolutePath();

    /**
     * 启动轮播图的快捷方式
     * 
     * @param context 上下文环境
     * @param data 图片数据
     * @param title 图片标题
     */
    public static void launch(Context context, ImgGalleryData data, String title) {
        Intent i = new Intent(context, ImageGalleryActivity.class);
        // Passes no topic, so downloads from a gallery opened this way are never reported.
        setIntent(context, i, data, title, null);
        context.startActivity(i);
    }
    
    /**
     * 启动轮播图
     * 
     * @param context 上下文环境
     * @param data 图片数据
     * @param title 图片标题
     */
    public static void launch(Context context, ImgGalleryData data, String title, String topic){
        Intent i = new Intent(context, ImageGalleryActivity.class);
        setIntent(context, i, data, title, topic);
        context.startActivity(i);
    }

    /**
     * 设置快捷方式的启动Intent
     * 
     * @param context 上下文环境
     * @param i 待设置得启动Intent
     * @param data 图片数据
     * @param title 图片标题
     */
    public static void setIntent(Context context, Intent i,
            ImgGalleryData data, String title, String topic) {
        i.putExtra(IMAGE_GALLERY_DATA_KEY, data);
        i.putExtra(TITLE_KEY, title);
        // An empty topic is left out, so getStringExtra later returns null and report is skipped.
        if (!TextUtils.isEmpty(topic)) {
            i.putExtra(TOPIC_KEY, topic);
        }
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // init must run first, because showGalleryData uses the adapter, pager and click handler
        // that init creates.
        this.init();
        this.showGalleryData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_gallery;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored Intent so showGalleryData reads the new extras; if the data is
        // identical it is skipped there.
        this.setIntent(intent);
        this.showGalleryData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.gallery = null;
        this.focusTv = null;
        this.imgClickHandler = null;
        this.galleryData = null;
    }

    /**
     * Looked up once per activity instance; both services are used only by report.
     */
    private ReportServiceProtocol reportServiceProtocol = WGServiceManager.findService(ReportServiceProtocol.class);
    
    private SessionServiceProtocol sessionServiceProtocol = WGServiceManager.findService(SessionServiceProtocol.class);
    
    private GalleryAdapter adapter;
    private ImageTouchViewPager gallery;
    private TextView focusTv;
    private ImgClickHandler imgClickHandler;

    private ImgGalleryData galleryData;
    
    private String topic;

    private void init() {
        this.imgClickHandler = new ImgClickHandler();
        this.focusTv = (TextView) this.findViewById(R.id.focus);
        this.gallery = (ImageTouchViewPager) this
                .findViewById(R.id.gallery);
        this.adapter = new GalleryAdapter();
        this.gallery.setAdapter(adapter);
        // Keeps the n/total label in step with swipes.
        this.gallery
                .setOnPageSelectedListener(
                        new ImageTouchViewPager.OnPageSelectedListener() {

                            @Override
                            public void onPageSelected(int position) {
                                updateFocusLabel(position);
                            }
                        });
    }

    /**
     * Reads title, topic and data from the current Intent, preferring the parcelable extra and
     * falling back to the PARAM_KEY parameter. Any exception while parsing is logged and leaves
     * data null, which finishes the activity below.
     */
    private void showGalleryData() {
        String title = null;
        Parcelable data = null;
        Intent intent = this.getIntent();
        try {
            title = intent.getStringExtra(TITLE_KEY);
            topic = intent.getStringExtra(TOPIC_KEY);
            data = intent.getParcelableExtra(IMAGE_GALLERY_DATA_KEY);
            if (data == null) {
                String param = this.getIntentParameter(PARAM_KEY);
                if (!TextUtils.isEmpty(param)) {
                    // Expects Base64 of UTF-8 JSON whose "index" is a numeric string and whose
                    // "items" is a string holding a JSON array of URLs. For example,
                    // {"index":"1","items":"[\"u0\",\"u1\"]"} gives currentIndex 1 with two URLs.
                    // The index is used as given, without the range clamp that parseImgGallery
                    // applies.
                    byte[] buf = Base64.decode(param.getBytes("UTF-8"),
                            Base64.DEFAULT);
                    String decodeStr = new String(buf, "UTF-8");
                    JSONObject object = new JSONObject(decodeStr);
                    if (object != null) {
                        int index = Integer.parseInt(object.getString("index"));
                        if (!TextUtils.isEmpty(object.getString("items"))) {
                            JSONArray array = new JSONArray(
                                    object.getString("items"));
                            String[] gallerys = new String[array.length()];
                            for (int i = 0; i < array.length(); i++) {
                                gallerys[i] = array.getString(i);
                            }
                            data = new ImgGalleryData(index, gallerys);
                        }
                    }
                }
            }
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }

        if (data != null && (data instanceof ImgGalleryData)) {
            // Uses value equality from ImgGalleryData.equals, so repeated data leaves the pager
            // and its position alone. On the first call galleryData is null, so this test is
            // false.
            if (data.equals(this.galleryData)) {
                Log.w(TAG, "Same gallery data !");
                return;
            }
            if (TextUtils.isEmpty(title)) {
                title = this.getResources().getString(R.string.image_gallery_title);
            }
            // Assigned before notifyDataSetChanged so that getCount sees the new URL count.
            this.galleryData = (ImgGalleryData) data;

            this.adapter.notifyDataSetChanged();
            this.gallery.setCurrentItem(this.galleryData.currentIndex);
            // Sets the label for the starting index directly instead of waiting for a
            // page-selected callback.
            updateFocusLabel(this.galleryData.currentIndex);
            // The footer is made visible again for every new data set.
            this.imgClickHandler.showOtherWidgets();
        } else {
            Log.e(TAG, "ImgGalleryData ERROR");
            this.finish();
        }

    }

    /**
     * position is zero-based; for example, position 0 of 5 URLs shows "1/5". galleryData must
     * already be set.
     */
    private void updateFocusLabel(int position) {
        int total = galleryData.galleryUrls.length;
        this.focusTv.setText(String.format("%d/%d", position + 1, total));
    }

    /**
     * Runs after a page's image has loaded and does nothing once the activity is finishing. With a
     * null drawable only the spinner is hidden, so that page gets no tap or long-press handling.
     */
    private void showImg(final String url, final Drawable drawable, View imgContainer, int index) {
        TLog.d(TAG, "showImg");
        if (this.isFinishing()) {
            return;
        }
        ImageViewTouch img = (ImageViewTouch) imgContainer
                .findViewById(R.id.img);
        // 隐藏加载进度
        imgContainer.findViewById(R.id.progress).setVisibility(
                View.GONE);
        {
            if (drawable == null) {
                TLog.d(TAG,
                        "showImg Bitmap loadedImage is null");
            } else {
                try {
                    final Resources resources = this.getResources();
                    // 单击隐藏或显示其他组件
                    img.setSingleTapListener(imgClickHandler);
                    // 长按下载图片
                    img.setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {
                            // The dialog's only option, at position 0, starts the download.
                            WGDialogHelper.showDialog(ImageGalleryActivity.this,
                                    resources.getString(R.string.please_choose_prompt),
                                    new String[] {resources.getString(R.string.download_image_prompt)}, new AdapterView.OnItemClickListener() {

                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                                            if(position == 0){
                                                // The download runs only after the write-storage
                                                // permission is granted; refusal does nothing.
                                                PermissionUtils.requestPermission(ImageGalleryActivity.this, PermissionUtils.CODE_WRITE_EXTERNAL_STORAGE, new PermissionUtils.PermissionGrant() {
                                                    @Override
                                                    public void onPermissionGranted(Activity activity, int requestCode) {
                                                        
                                                        DownloadService service = DownloadService.Factor.get(ImageGalleryActivity.this, new DefaultNotificationBuild());
                                                        
                                                        // The suffix follows the loaded drawable: .gif when
                                                        // it is a GifDrawable, otherwise .png.
                                                        String fileSuffix = ".png";
                                                        if(drawable instanceof GifDrawable){
                                                            fileSuffix = ".gif";
                                                        }
                                                        
                                                        // Named by the current time in milliseconds, in the
                                                        // public Pictures directory.
                                                        final File tempFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),String.valueOf(System.currentTimeMillis())+fileSuffix);
                                                        // Fetches the original URL again rather than writing
                                                        // out the drawable already shown.
                                                        service.postDownload(DownloadTask.Factory.urlDownloadTask(url, tempFile, false),
                                                                new SimpleDownloadCallback(){
                                                                    @Override
                                                                    public void onDownloadFinish(DownloadTask downloadTask,
                                                                            boolean isSuccess,
                                                                            boolean willCallbackContiue) {
                                                                        // A failed download gives the user no feedback.
                                                                        if (!isSuccess) {
                                                                            return;
                                                                        }
                                                                        Uri uri = Uri.parse("file://" + tempFile.getAbsolutePath());
                                                                        // The media-scanner broadcast makes the new file
                                                                        // visible to gallery apps.
                                                                        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
                                                                        
                                                                        // Reports only when the launch supplied a topic.
                                                                        if(!TextUtils.isEmpty(topic)){
                                                                            report(url);
                                                                        }
                                                                        
                                                                        WGToast.showToast(ImageGalleryActivity.this, "图片已保存到手机相册");
                                                                    }
                                                                });
                                                    }
                                                    @Override
                                                    public void onPermissionRefused(Activity activity, int requestCode) {
                                                    }
                                                    @Override
                                                    public boolean onPermissionForbidShow(Activity activity, int requestCode) {
                                                        return false;
                                                    }
                                                });
                                            }
                                        }
                            });
                            // Returning false leaves the long press unconsumed.
                            return false;
                        }
                    });
                    
                } catch (Exception e) {
                    TLog.printStackTrace(e);
                }
            }
        }
    }
    
    private void report(String url){
        // Sends the action "download_front_img" with the JSON built by buildParams.
        reportServiceProtocol.userActionReport(sessionServiceProtocol.userId(), "download_front_img", buildParams(url));
    }
    
    /**
     * For example, topic "42" and url "u" give {"content_id":"42","img_url":"u"}. On a JSON error
     * it returns the empty string.
     */
    private String buildParams(String url) {
        String p = "";
        try {
            JSONObject object = new JSONObject();
            object.put("content_id", topic);
            object.put("img_url", url);
            p = object.toString();
        } catch (Exception e) {
            TLog.e(TAG, e.getLocalizedMessage());
        }
        return p;
    }

    /**
     * Writes the bitmap as JPEG at quality 100 into IMG_SAVE_FOLDER, named by the current
     * milliseconds. It triggers a media scan only if saving worked, then shows a success toast
     * with the folder path or a failure toast.
     */
    private void saveImageAndToast(Bitmap bitmap) {
        File file = new File(IMG_SAVE_FOLDER, String.valueOf(System.currentTimeMillis()) + ".jpg");
        boolean saved = FileUtils.saveImg(bitmap, file, Bitmap.CompressFormat.JPEG, 100);
        if (saved) {
            Uri uri = Uri.parse("file://" + file.getAbsolutePath());
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
        }
        Resources resources = this.getResources();
        WGToast.showToastWithIcon(this, saved ? R.drawable.icon_success : R.drawable.notice,
                saved ? resources.getString(R.string.save_image_to_path_prompt) + IMG_SAVE_FOLDER
                        : resources.getString(R.string.save_image_failed_prompt), false);
    }

    /**
     * Each page is keyed by the string url + position, stored as the page view's tag; for example,
     * "u.jpg" at position 2 gives "u.jpg2". Including the position keeps keys distinct when a URL
     * repeats.
     */
    private class GalleryAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Zero pages until data arrives.
            return galleryData == null ? 0 : galleryData.galleryUrls.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return object != null && object.equals(view.getTag());
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflating with a root attaches the new page to container, so it is the last child,
            // which the next lines read.
            LayoutInflater.from(ImageGalleryActivity.this).inflate(R.layout.layout_image_gallery_item, container);
            final String url = galleryData.galleryUrls[position];
            final View imgContainer = container.getChildAt(
                    container.getChildCount() - 1);
            imgContainer.setTag(url + position);

            // 加载图片
            Drawable placeholderDrawable = getResources().getDrawable(R.drawable.image_placeholder_for_dark_bkg);
            // The progress spinner stays until one of the callbacks below hides it.
            WGImageLoader.displayImage(ImageGalleryActivity.this, url, (ImageViewTouch)imgContainer.findViewById(R.id.img), placeholderDrawable, WGImageLoader.ScaleType.SCALE_TYPE_FIT_CENTER, new WGImageLoader.DisplayImageListener() {
                
                @Override
                public void onLoadSucceeded(String url, Drawable drawable) {
                    imgContainer.findViewById(R.id.progress).setVisibility(View.GONE);
                    showImg(url, drawable, imgContainer, position);
                }
                
                @Override
                public void onLoadFailed(int status, String url) {
                    imgContainer.findViewById(R.id.progress).setVisibility(View.GONE);
                    imgContainer.findViewById(R.id.download_fail_hint).setVisibility(View.VISIBLE);
                }
            });

            // Returns the key rather than the view; isViewFromObject and destroyItem match the key
            // against view tags.
            return url + position;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes only the first child whose tag equals the key.
            int len = container.getChildCount();
            for (int i = 0; i < len; i++) {
                View item = container.getChildAt(i);
                if (this.isViewFromObject(item, object)) {
                    container.removeView(item);
                    break;
                }
            }
        }
    }

    // 隐藏图片控制控件的处理句柄
    private class ImgClickHandler implements
            ImageViewTouch.OnImageViewTouchSingleTapListener {

        /**
         * Time of the last accepted toggle; ignored taps do not update it.
         */
        private long lastSwitchTime;
        /**
         * Starts false, which matches a visible footer.
         */
        private boolean othersHidden;
        private final View footer;

        public ImgClickHandler() {
            this.footer = findViewById(R.id.footer);
            this.lastSwitchTime = 0;
        }

        /**
         * Returns true for taps less than 600 ms after the last accepted toggle. For example, with
         * a toggle at 1000 ms, a tap at 1500 is ignored and a tap at 1700 is accepted.
         */
        private boolean filterClick() {
            long tmpTime = System.currentTimeMillis();
            if (tmpTime - this.lastSwitchTime < 600) {
                Log.w(TAG, "switch ignored !");
                return true;
            }
            this.lastSwitchTime = tmpTime;
            return false;
        }

        /**
         * The footer is hidden only when the slide-out ends, so the animation stays visible;
         * INVISIBLE keeps its layout space.
         */
        private void hideOtherWidgets() {
            this.othersHidden = true;
            Animation outAnim = AnimationUtils.loadAnimation(
                    ImageGalleryActivity.this,
                    R.anim.move_down_bottom);
            outAnim.setAnimationListener(new BaseAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    footer.setVisibility(View.INVISIBLE);
                }
            });
            this.footer.startAnimation(outAnim);
        }

        /**
         * Made visible before the slide-in starts so that the animation is drawn.
         */
        private void showOtherWidgets() {
            this.othersHidden = false;
            this.footer.setVisibility(View.VISIBLE);
            Animation inAnim = AnimationUtils.loadAnimation(
                    ImageGalleryActivity.this, R.anim.move_up);
            this.footer.startAnimation(inAnim);
        }

        @Override
        public void onSingleTapConfirmed() {
            if (this.filterClick()) {
                return;
            }
            if (this.othersHidden) {
                this.showOtherWidgets();
            } else {
                this.hideOtherWidgets();
            }
        }
    }
}
