/*
 * Takes bitmap snapshots of Android views, stacks several bitmaps into one, and writes images to
 * shared or app storage. A snapshot first ensures the view has a size, measuring and laying it out
 * if needed, with list views handled separately. It then finds every descendant whose tag equals
 * the mark_temp_hide_for_share string, records their visibility, sets them GONE, and draws the
 * view into a new bitmap. A finally block restores the recorded visibility whether drawing
 * succeeds or throws. Save methods report the written file path through SaveImageCallback, or an
 * empty string when saving fails.
 */
package com.tencent.wegame.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.tencent.common.log.TLog;
import com.tencent.wegame.common.R;
import com.tencent.wegame.framework.app.permission.PermissionUtils;
import com.tencent.wgx.utils.AppDirectoryUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 * 对view截图以及水印相关的工具类
 * </pre>
 */

public class ViewSnapshotUtils {
    private static final String TAG = "ViewSnapshotUtils";

    /**
     * Depth-first, pre-order walk: the view itself is tested before its children, so matches are
     * appended parent first. resultViews is only appended to, never cleared, and tag must be
     * non-null because equals is called on it.
     */
    public static void findAllViewsByTag(View view, String tag,
                                         List<View> resultViews) {

        if (tag.equals(view.getTag())) {
            resultViews.add(view);
        }

        // Recursion only descends into ViewGroup instances; a leaf view ends the walk on that
        // branch.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            final int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) {
                findAllViewsByTag(group.getChildAt(i), tag, resultViews);
            }
        }
    }

    public static void setVisibility(List<View> views, int visibility) {
        for (View view : views) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Must run before setVisibility hides the views, or the stored values would all be GONE. The
     * map is keyed by view, so a view listed twice is stored once.
     */
    public static Map<View, Integer> saveVisibility(List<View> views) {
        Map<View, Integer> map = new HashMap<>();
        for (View view : views) {
            map.put(view, view.getVisibility());
        }
        return map;
    }

    public static void restoreVisibility(Map<View, Integer> map) {
        // A null map happens when an exception is thrown before saveVisibility ran; there is then
        // nothing to restore.
        if (map == null) return;

        for (Map.Entry<View, Integer> entry : map.entrySet()) {
            int visibility = entry.getValue();
            entry.getKey().setVisibility(visibility);
        }
    }


    /**
     * Only an unmeasured view (either measured side zero) is measured, at exact screen width and
     * unbounded height, then laid out at its measured size. A view that already has a non-zero
     * measured size is returned as it is, relying on its current layout.
     */
    public static View measureLayoutView(View view) {
        if (view.getMeasuredWidth() == 0 || view.getMeasuredHeight() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenWidth(),
                    View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }

        return view;
    }

    public static AbsListView measureLayoutView(AbsListView view) {
        // Measures the list with the AbsListView overload below, which also performs a layout. It
        // then lays the list out again at the returned width and the bottom of the last child.
        Point point = ViewSnapshotUtils.measureView(view);

        view.layout(0, 0, point.x, point.y);

        return view;
    }

    /**
     * @param view 对指定View进行截图，视图背景色默认为透明色，默认没有水印图
     * @return 截图
     */
    public static Bitmap viewSnapshot(View view) {
        return viewSnapshotWithMark(view, Color.TRANSPARENT, 0, null);
    }


    /**
     * @param view    待截图的View
     * @param bgColor 截图背景色
     * @return 截图，没有水印图
     */
    public static Bitmap viewSnapshot(View view, int bgColor) {
        return viewSnapshotWithMark(view, bgColor, 0, null);
    }

    /**
     * @param view  待截图的View
     * @param bgColor 截图背景色
     * @param offsetY 截图向上偏移量
     * @return 截图，没有水印图
     */
    public static Bitmap viewSnapshot(View view, int bgColor, int offsetY) {
        return viewSnapshotWithMark(view, bgColor, offsetY, null);
    }

    /**
     * 对View截图并且附上水印，位图格式为 {@link Bitmap.Config#ARGB_8888}
     *
     * @param view    待截图的View
     * @param bgColor 截图背景色
     * @param offsetY 截图向上偏移量
     * @param mark    水印Drawable
     * @return 截图
     */
    public static Bitmap viewSnapshotWithMark(View view, int bgColor,
                                              int offsetY, Drawable mark) {
        // Fixes the bitmap format to ARGB_8888 and delegates to the five-argument overload.
        return viewSnapshotWithMark(view, bgColor, offsetY, mark,
                Bitmap.Config.ARGB_8888);
    }

    /**
     * Unlike viewSnapshotWithMark, this variant takes no background colour, offset or mark. An
     * unmeasured view is forced to exactly width by height. A view that is already measured keeps
     * its own layout size, and the width and height arguments are ignored.
     */
    public static Bitmap viewSnapshotWithLayout(View view, int width, int height, Bitmap.Config config) {
        if (view == null) {
            return null;
        }

        // Views listed here are hidden only while the canvas draws and are shown again in the
        // finally block.
        List<View> hideViews = new ArrayList<>();
        Map<View, Integer> visibilityMap = null;

        try {
            if (view.getMeasuredWidth() == 0
                    || view.getMeasuredHeight() == 0) {
                view.measure(
                        View.MeasureSpec.makeMeasureSpec(width,
                                View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(height,
                                View.MeasureSpec.EXACTLY));
                // view.measure之后，要确定布局(layout)。 要是没有执行就会没有layout，即使有宽高也看不见。
                view.layout(0, 0, view.getMeasuredWidth(),
                        view.getMeasuredHeight());
            }

            Context context = view.getContext();

            // 如果含有打上 mark_temp_hide_for_share tag 的view，截屏时对其进行隐藏
            findAllViewsByTag(view, context.getString(R.string.mark_temp_hide_for_share),
                    hideViews);

            visibilityMap = saveVisibility(hideViews);

            setVisibility(hideViews, View.GONE);

            // The bitmap uses the laid-out size from getWidth/getHeight. If either is zero,
            // Bitmap.createBitmap throws IllegalArgumentException, which is caught below, and the
            // method returns null.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),
                    view.getHeight(), config);
            Canvas canvas = new Canvas(bitmap);

            canvas.save();
            canvas.drawColor(Color.TRANSPARENT);
            canvas.translate(0, 0);
            view.draw(canvas);
            canvas.restore();

            return bitmap;
        } catch (Exception e) {
            // Any failure, including running out of memory for the bitmap allocation if it
            // surfaces as an Exception, is logged, and the method falls through to return null.
            TLog.printStackTrace(e);
        } finally {
            // Runs on success too, after view.draw has finished, so the tagged views are absent
            // from the bitmap but visible again on screen.
            restoreVisibility(visibilityMap);
        }

        return null;
    }

    /**
     * 对View截图，支持AbsListView内部元素截图
     *
     * @param view    待截图的View
     * @param bgColor 截图背景色
     * @param offsetY 截图向上偏移量
     * @param mark    水印Drawable
     * @param config  截图位图的 {@link Bitmap.Config}
     * @return 截图
     */
    public static Bitmap viewSnapshotWithMark(View view, int bgColor,
                                              int offsetY, Drawable mark, Bitmap.Config config) {
        // A null view yields null, like any exception inside the try block.
        if (view == null) {
            return null;
        }

        List<View> hideViews = new ArrayList<>();
        Map<View, Integer> visibilityMap = null;

        try {
            // The static type picks the overload, so the cast is needed to reach the AbsListView
            // measurement, which sizes the list by its laid-out children.
            if (view instanceof AbsListView) {
                view = measureLayoutView((AbsListView) view);
            } else {
                view = measureLayoutView(view);
            }

            Context context = view.getContext();

            // 如果含有打上mark_temp_hide_for_share tag 的view，截屏时对其进行隐藏
            findAllViewsByTag(view, context.getString(R.string.mark_temp_hide_for_share),
                    hideViews);

            visibilityMap = saveVisibility(hideViews);

            setVisibility(hideViews, View.GONE);

            int totalHeight = view.getHeight();

            // offsetY changes the bitmap height in both directions. With height 800 and offsetY
            // -100 the bitmap is 700 tall, and the content is shifted up so its top 100 px are cut
            // off. With offsetY 50 it is 850 tall, leaving a 50 px band of bgColor above the
            // content.
            if (offsetY <= 0) {
                totalHeight -= Math.abs(offsetY);
            } else {
                totalHeight += offsetY;
            }

            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),
                    totalHeight, config);
            Canvas canvas = new Canvas(bitmap);

            canvas.save();
            // The background is filled before the view draws, so transparent areas of the view
            // show bgColor.
            canvas.drawColor(bgColor);
            canvas.translate(0, offsetY);
            view.draw(canvas);
            canvas.restore();

            // Called after restore, so the canvas transform is back at the origin and the mark is
            // placed against the full bitmap bounds, not the offset content.
            drawMark(mark, canvas);

            return bitmap;
        } catch (Exception e) {
            TLog.printStackTrace(e);
        } finally {
            restoreVisibility(visibilityMap);
        }

        return null;
    }

    /**
     * 合并Bitmap
     *
     * @param bitmaps Bitmap数组，合并顺序按照Bitmap数组顺序自上而下
     * @return 合并后的Bitmap
     */
    public static Bitmap merge(Bitmap... bitmaps) {
        return mergeWithMark(null, bitmaps);
    }

    /**
     * 合并Bitmap，并在合并后的图片上添加水印
     *
     * @param mark    水印图片
     * @param bitmaps Bitmap数组，合并顺序按照Bitmap数组顺序自上而下
     * @return 合并后的Bitmap
     */
    public static Bitmap mergeWithMark(Drawable mark, Bitmap... bitmaps) {
        // Empty or null input gives null. Output width and config come from the first bitmap only,
        // so wider later bitmaps are clipped on the right.
        if (bitmaps == null || bitmaps.length == 0) {
            return null;
        }

        // Total height is the sum of all heights: bitmaps of 400 and 600 px give a 1000 px tall
        // result.
        int mergeHeight = 0;
        for (Bitmap bitmap : bitmaps) {
            mergeHeight += bitmap.getHeight();
        }

        Bitmap mergeBitmap = Bitmap.createBitmap(bitmaps[0].getWidth(),
                mergeHeight, bitmaps[0].getConfig());
        Canvas canvas = new Canvas(mergeBitmap);

        canvas.save();

        // Each bitmap is drawn at the current origin, and the canvas is then moved down by that
        // bitmap's height, so the next one starts directly below it.
        for (Bitmap bitmap : bitmaps) {
            canvas.drawBitmap(bitmap, 0f, 0f, null);
            canvas.translate(0, bitmap.getHeight());
            // Every input bitmap is recycled once drawn, so callers must not use any of them after
            // merging.
            bitmap.recycle();
        }

        canvas.restore();

        // The mark goes on after restore, so it lands in the bottom-right of the whole merged
        // image.
        drawMark(mark, canvas);

        return mergeBitmap;
    }

    /**
     * 向{@code canvas}中添加指定的水印图
     */
    private static void drawMark(Drawable mark, Canvas canvas) {
        // 添加水印图
        if (mark != null) {
            // The mark is drawn at its intrinsic size without scaling; it is assumed to report
            // positive intrinsic dimensions.
            int markWidth = mark.getIntrinsicWidth();
            int markHeight = mark.getIntrinsicHeight();

            mark.setBounds(0, 0, markWidth, markHeight);
            // Moves the origin so the mark's bottom-right corner meets the canvas's. On a
            // 1080x2000 canvas, a 200x80 mark is drawn at (880, 1920). The translation is left in
            // place on the canvas afterwards.
            canvas.translate(canvas.getWidth() - markWidth, canvas.getHeight()
                    - markHeight);
            mark.draw(canvas);
        }
    }

    /**
     * @param view 待测量尺寸的View
     * @return 测量好的尺寸
     */
    public static Point measureView(View view) {
        return measureView(view, new Point());
    }

    /**
     * @param view             待测量尺寸的View
     * @param widthMeasureSpec 宽测量模式 {@link android.view.View.MeasureSpec}
     * @param heightMeasureSpec 高测量模式 {@link android.view.View.MeasureSpec}
     * @return 测量好的尺寸
     */
    public static Point measureView(View view, int widthMeasureSpec, int heightMeasureSpec) {
        return measureView(view, widthMeasureSpec, heightMeasureSpec, new Point());
    }

    /**
     * @param view 待测量尺寸的View
     * @param out 以point设置测量出的尺寸，若为空，新建Point保存尺寸
     * @return 测量好的尺寸
     */
    public static Point measureView(View view, Point out) {
        // Both specs are UNSPECIFIED with size 0, so the view reports its natural, unconstrained
        // size.
        return measureView(view, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), out);
    }

    /**
     * @param view             待测量尺寸的View
     * @param widthMeasureSpec 宽测量模式 {@link android.view.View.MeasureSpec}
     * @param heightMeasureSpec 高测量模式 {@link android.view.View.MeasureSpec}
     * @param out 以point设置测量出的尺寸，若为空，新建Point保存尺寸
     * @return 测量好的尺寸
     */
    public static Point measureView(View view, int widthMeasureSpec, int heightMeasureSpec,
             Point out) {

        // A caller-supplied Point is filled in and returned, so the result can be reused without
        // allocating.
        if (out == null) {
            out = new Point();
        }

        // A null view measures as 0x0 instead of throwing.
        if (view == null) {
            out.set(0, 0);
            return out;
        }

        // Only a parentless RelativeLayout gets its layout params replaced with WRAP_CONTENT.
        // Other parentless views keep whatever params they have.
        if (view.getParent() == null) {
            // 最外层View, 不能使用MATCH_PARENT
            if (view instanceof RelativeLayout) {
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }

        // Only measure is called here; no layout is done, so getWidth/getHeight stay unchanged.
        view.measure(widthMeasureSpec, heightMeasureSpec);

        out.set(view.getMeasuredWidth(), view.getMeasuredHeight());

        return out;
    }

    /**
     * @param absListView 待测量尺寸的AbsListView
     * @return 测量好的尺寸
     */
    public static Point measureView(AbsListView absListView) {

        // Uses the list's current measured width when it has one, and falls back to the screen
        // width before the first measure.
        int screenWidth = absListView.getMeasuredWidth();

        if (screenWidth <= 0) {
            screenWidth = ScreenUtils.getScreenWidth();
        }

        // 直接测量AbsListView，它也会测量出正确大小。
        ViewSnapshotUtils.measureView(absListView,
                View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000000, View.MeasureSpec.EXACTLY));

        // The list is laid out at that very tall exact height, and its children are read right
        // after that layout.
        absListView.layout(0, 0, absListView.getMeasuredWidth(), absListView.getMeasuredHeight());
        // getChildAt(-1) returns null for an empty list, which leaves the height at 0.
        View lastChild = absListView.getChildAt(absListView.getChildCount() - 1);

        int verticalHeight = 0;

        if (lastChild != null) {
            verticalHeight = lastChild.getBottom();
        }

        // The height is the last laid-out child's bottom rather than the measured height. The
        // width is the chosen width, not necessarily the measured one.
        return new Point(screenWidth, verticalHeight);
    }

    /**
     * 测量View的高度
     *
     * @param context 上下文
     * @param view 待测量View
     * @return 测量好的View高度
     */
    public static int measureViewHeight(Context context, View view) {
        // Only the view argument is used; the context parameter plays no part in the result.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        // MATCH_PARENT and WRAP_CONTENT are negative constants, so they fall through to a real
        // measure at exact screen width and unbounded height.
        if (layoutParams != null && layoutParams.height > 0) {
            // 已经有设置高度的View，不再测量
            return layoutParams.height;
        }

        view.measure(View.MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenWidth(),
                View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        return view.getMeasuredHeight();
    }

    /**
     * 保存图片到本地相册并刷新添加到相册中
     *
     * @param context 上下文
     * @param bmp 待保存的图片
     */
    public static String saveBitmapLocal(Context context, Bitmap bmp) {
        // Stays empty unless the image is written, so callers treat an empty string as failure.
        String path = "";
        try {
            File pictureFile = null;

            // When the named system property has a non-empty value, the file goes to a folder
            // named by the literal directly under the external storage root. Otherwise it goes to
            // the public Pictures directory. Either way it is named by the current time in
            // milliseconds with a .jpg extension.
            if (!TextUtils.isEmpty(DeviceUtils.getProp("ro.vivo.os.version"))) {
                pictureFile = new File(Environment.getExternalStorageDirectory() + File.separator + "相机" + File.separator + String.valueOf(System.currentTimeMillis()) + ".jpg");
            } else {
                pictureFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), String.valueOf(System.currentTimeMillis()) + ".jpg");
            }

            // Saved as JPEG, which has no alpha channel, so transparent snapshot areas lose their
            // transparency in the file.
            if (ImageUtils.save(bmp, pictureFile, Bitmap.CompressFormat.JPEG)) {
                // 通知
                Uri fileUri = Uri.parse("file://" + pictureFile.getAbsolutePath());
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
                context.sendBroadcast(scanIntent);
                path = pictureFile.getAbsolutePath();
            } else {
                TLog.w(TAG, "Save snapshot error !");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Exceptions are only printed, so any failure also ends in an empty path.
        return path;
    }

    /**
     * 保存图片到本地相册并刷新添加到相册中
     *
     * @param context 上下文
     * @param bmp 待保存的图片
     * @param permissionCallback 授权后异步返回的执行接口
     */
    public static void saveImageToGallery(final Context context, final Bitmap bmp, SaveImageCallback permissionCallback) {
        // Only an Activity can host a permission request; any other context saves at once without
        // asking.
        if (context instanceof Activity) {
            PermissionUtils.Request_Permission_Business = "用于保存图片到本地相册";
            // The save happens inside onPermissionGranted. If permission is refused, nothing is
            // saved and permissionCallback is never invoked.
            PermissionUtils.requestPermission((Activity) context, PermissionUtils.CODE_WRITE_EXTERNAL_STORAGE, new PermissionUtils.PermissionGrant() {
                @Override
                public void onPermissionGranted(Activity from, int requestCode) {
                    String path = ViewSnapshotUtils.saveBitmapLocal(context, bmp);
                    permissionCallback.onSucc(!TextUtils.isEmpty(path), path);
                }

                @Override
                public void onPermissionRefused(Activity from, int requestCode) {

                }

                @Override
                public boolean onPermissionForbidShow(Activity from, int requestCode) {
                    return false;
                }
            });
        } else {
            // Synchronous path: the callback runs before this method returns, with success defined
            // as a non-empty path.
            String path = saveBitmapLocal(context, bmp);
            permissionCallback.onSucc(!TextUtils.isEmpty(path), path);
        }

    }


    /**
     * 保存图片到限制目录（应用数据目录）并返回文件路径
     *
     * @param context 上下文
     * @param bmp 待保存的图片
     * @param permissionCallback 保存结果回调
     */
    public static void saveImageToAppData(Context context, Bitmap bmp, SaveImageCallback permissionCallback) {
        // No permission request and no media scan. The callback is invoked exactly once on each
        // path, with false and an empty path on any failure.
        try {
            // Files go into the cache directory from AppDirectoryUtils, named by the current time
            // in milliseconds, so two saves in the same millisecond would target the same file.
            File pictureFile = new File(AppDirectoryUtils.imageCacheDirectory(), String.valueOf(System.currentTimeMillis()) + ".jpg");
            if (ImageUtils.save(bmp, pictureFile, Bitmap.CompressFormat.JPEG)) {
                permissionCallback.onSucc(true, pictureFile.getAbsolutePath());
            } else {
                TLog.w(TAG, "Save snapshot error !");
                permissionCallback.onSucc(false, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            permissionCallback.onSucc(false, "");
        }
    }


    /**
     * Receives the save result. When succ is false the path is an empty string, never null.
     */
    public interface SaveImageCallback {
        void onSucc(boolean succ, String path);
    }
}
