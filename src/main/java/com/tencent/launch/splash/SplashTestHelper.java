/*
 * Shows a debug dialog describing one SplashInfo record: its code and message and, when data is
 * present, the validity range, md5, source and jump URLs, device resolution and the size of the
 * extracted image. For a null record it shows only a no-info message. The image is looked up in
 * SplashManager's resource folder under the record's md5, with splash.png preferred over
 * login.png.
 */
package com.tencent.launch.splash;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * 启动页测试帮助类
 */


public class SplashTestHelper {
    // 显示闪屏当前状态的弹框
    public static void showSplashInfoAlert(Context context, SplashInfo info) {
        if (context == null) {
            return;
        }

        String msg;
        if (info == null) {
            msg = "无闪屏信息";
        } else {
            StringBuilder sb = new StringBuilder();

            sb.append("code: ").append(info.getCode()).append("\n");
            sb.append("msg: ").append(info.getMsg()).append("\n");

            if (info.getData() != null) {
                SplashInfo.Data data = info.getData();

                sb.append("有效期: ").append(data.getEffectiveStartDate()).append("-").append(data.getEffectiveEndDate()).append("\n");
                sb.append("资源md5: ").append(data.getSrcUrlMd5()).append("\n");
                sb.append("资源url: ").append(data.getSrcUrl()).append("\n");
                sb.append("跳转链接: ").append(data.getJumpUrl()).append("\n");

                sb.append("设备分辨率: ").append(context.getResources().getDisplayMetrics().widthPixels).append("x").append(context.getResources().getDisplayMetrics().heightPixels).append("\n");

                String resDir = SplashManager.getInstance().getResDir();
                String md5 = data.getSrcUrlMd5();
                File imgFile = new File(resDir, md5 + File.separator + SplashManager.SPLASH_IMG);
                File logoFile = new File(resDir, md5 + File.separator + SplashManager.LOGIN_IMG);

                // -1 marks "size unknown", so the placeholder text is shown when neither file
                // exists or decoding returns null.
                int width = -1, height = -1;

                Bitmap bitmap = null;

                BitmapFactory.Options options = new BitmapFactory.Options();
                // RGB_565 halves the memory per pixel; only the width and height of the bitmap are
                // read.
                options.inPreferredConfig = Bitmap.Config.RGB_565;

                if (imgFile.exists()) {
                    bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
                } else if (logoFile.exists()) {

                    bitmap = BitmapFactory.decodeFile(logoFile.getAbsolutePath(), options);
                }

                if (bitmap != null) {
                    width = bitmap.getWidth();
                    height = bitmap.getHeight();
                }

                if (width != -1 && height != -1) {
                    sb.append("图片分辨率: ").append(width).append("x").append(height).append("\n");
                } else {
                    sb.append("图片分辨率: ").append("暂无").append("\n");
                }
            }

            msg = sb.toString();
        }

        // The context must be able to host a dialog window; the single button only dismisses it.
        new AlertDialog.Builder(context)
                .setTitle("闪屏信息")
                .setMessage(msg)
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

}
