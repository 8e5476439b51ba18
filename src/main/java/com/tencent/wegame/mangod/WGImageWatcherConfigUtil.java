/*
 * Supplies the pieces an ImageWatcher viewer is configured with: a Glide-backed image loader and a
 * long-press listener that offers an action dialog. The loader requests each image at its original
 * size and reports success or failure to the viewer's listener. It then lets Glide set the image
 * into the view. The private download routine fetches bytes through the HTTP service and stores
 * the decoded bitmap in the media store. It then asks the media scanner to index the image,
 * reports the save, and shows a toast on the main thread. report sends a user action only when the
 * pass-through data carries an event name and a topic id.
 */
package com.tencent.wegame.mangod;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.tencent.common.log.TLog;
import com.tencent.imagewatcher.ImageWatcher;
import com.tencent.imagewatcher.imageloader.ImageDisplayListener;
import com.tencent.imagewatcher.imageloader.ImageLoader;
import com.tencent.wegame.common.imageloader.GlideApp;
import com.tencent.wegame.common.imageloader.GlideRequest;
import com.tencent.wegame.common.share.ShareUtil;
import com.tencent.wegame.framework.app.thread.AppExecutors;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.common.HttpServiceProtocol;
import com.tencent.wegamex.service.common.ReportServiceProtocol;
import com.tencent.wegamex.service.common.SessionServiceProtocol;
import com.tencent.wgx.utils.dialog.DialogUtils;
import com.tencent.wgx.utils.toast.ToastUtils;

import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

/**
 * imagewatcher配置类
 */

public class WGImageWatcherConfigUtil {

    /**
     * Log tag used by report when building the JSON payload throws.
     */
    private final static String TAG = "WGImageWatcherConfigUtil";

    public static ImageLoader createImageLoader() {
        ImageLoader imageLoader = new ImageLoader() {
            @Override
            public void displayImage(Context context, final ImageView imageView, String imgUrl,
                                     final ImageDisplayListener listener) {
                GlideRequest<Drawable> request = GlideApp.with(context).load(imgUrl);

                // SIZE_ORIGINAL in both dimensions stops Glide from downsampling to the view size,
                // so zooming in the viewer keeps full resolution. The center-inside transform is
                // optional, so Glide skips it rather than failing for resource types it cannot
                // transform.
                RequestOptions options = RequestOptions.overrideOf(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).optionalCenterInside();
                request.apply(options);

                // The listener must be attached before into(), which starts the request.
                request.listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                        if (listener != null) {
                            // Failure is reported with code -1 and the URL; the Glide exception
                            // details are not passed on.
                            listener.onLoadFailed(-1, imgUrl);
                        }
                        // Returning false lets Glide continue its default failure handling on the
                        // target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                        if (listener != null) {
                            listener.onLoadSucceeded(imgUrl, resource);
                        }
                        // Returning false lets Glide still set the drawable into the ImageView
                        // after the listener has been told.
                        return false;
                    }
                });
                request.into(imageView);
            }
        };
        return imageLoader;
    }

    public static ImageWatcher.OnImageLongPressedListener createOnImageLongPressedListener() {
        return new ImageWatcher.OnImageLongPressedListener() {
            @Override
            public void onLongPressed(final Context context, final String imgUrl, Map<String, Object> passData) {
                // The two options are download image (index 0) and send as an emoji to a WeChat
                // friend (index 1). Both go through ShareUtil with the long-pressed URL.
                DialogUtils.showActionDialog(context, "请选择", new String[]{"下载图片", "作为表情发给微信好友"}, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Positions follow the array order; any other position does nothing.
                        if (position == 0) {
                            ShareUtil.Companion.getInstance().shareToLinkDownloadImage(context, imgUrl);
                        }
                        if (position == 1) {
                            ShareUtil.Companion.getInstance().shareImageEmojiToWxFriend(context,"篝火图片","篝火表情",imgUrl,null);
                        }
                    }
                });
            }
        };
    }


    /**
     * Results arrive through the HTTP service callback. Toasts are posted explicitly to the
     * main-thread executor, so they show on the UI thread whichever thread delivers the callback.
     */
    private static void downloadFile(final Context context, final String imgUrl, final Map<String, Object> passData) {
        WGServiceManager.findService(HttpServiceProtocol.class).get(imgUrl, new HttpServiceProtocol.OnFinishedListener() {
            @Override
            public void onFinished(HttpServiceProtocol.ErrorCode ret, HttpServiceProtocol.ResponseData data) {
                // Only a successful response with data proceeds; any failure returns without a
                // toast.
                if (ret == HttpServiceProtocol.ErrorCode.Succeeded && data != null) {
                    byte[] result = data.asByteArray();
                    // An empty body is dropped silently, before any decoding.
                    if (result.length == 0) {
                        return;
                    }
                    Bitmap bitmap = BitmapFactory.decodeByteArray(result, 0, result.length);

                    // insertImage returns the new entry's URI string, or null when the insert
                    // fails; the current time in milliseconds serves as the title.
                    String imagePath = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, System.currentTimeMillis() + "", "");
                    if (!TextUtils.isEmpty(imagePath)) {
                        Uri uri = Uri.parse(imagePath);
                        // The scan broadcast prompts the media scanner to pick up the new entry so
                        // it appears in the gallery.
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                        // The report is sent only after a successful save.
                        report(imgUrl, passData);
                        AppExecutors.getInstance().mainThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast("图片已保存到手机相册");
                            }
                        });
                    } else {
                        AppExecutors.getInstance().mainThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast("图片保存失败");
                            }
                        });
                    }
                }
            }
        });
    }

    private static void report(final String imgUrl, final Map<String, Object> passData) {
        // Reporting needs both a URL and pass-through data; if either is missing, nothing is sent.
        if (TextUtils.isEmpty(imgUrl) || passData == null) {
            return;
        }
        // passData is expected to hold the event name under downEventName and a Properties object
        // under properties; the casts assume those types.
        String reportEventName = (String) passData.get("downEventName");
        Properties properties = (Properties) passData.get("properties");
        if (TextUtils.isEmpty(reportEventName) || properties == null) {
            return;
        }
        // Example: topic_id "42" with event "e" sends e with {"content_id":"42","img_url":<url>}.
        String topicId = (String) properties.get("topic_id");
        if (TextUtils.isEmpty(topicId)) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // Concatenating with an empty string turns both values into strings. If put throws,
            // the error is logged and the report is still sent with whatever fields were set.
            jsonObject.put("content_id", topicId + "");
            jsonObject.put("img_url", imgUrl + "");
        } catch (Exception e) {
            TLog.e(TAG, e.getLocalizedMessage());
        }
        // The report carries the user id taken from the session service.
        WGServiceManager.findService(ReportServiceProtocol.class)
                .userActionReport(WGServiceManager.findService(SessionServiceProtocol.class).userId(), reportEventName, jsonObject.toString());
    }
}
