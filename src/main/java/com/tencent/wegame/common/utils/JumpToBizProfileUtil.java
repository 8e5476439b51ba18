/*
 * Opens a public-account profile card in an external client app by firing an ACTION_VIEW intent
 * with a custom-scheme URI. It first scans the installed packages to confirm that app is present.
 * If the app is missing, a long toast is shown and nothing is launched.
 */
package com.tencent.wegame.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import java.util.List;

public class JumpToBizProfileUtil {


    public static void goToQQShouyoubaoBizProfile(Activity activity){
        // A fixed account number that is passed unchanged as the uin query parameter.
        final String uin = "2799749941";

        goToQQBizProfile(activity,uin);
    }

    public static void goToQQBizProfile(Activity activity, String uin){

        // The check comes first because startActivity throws ActivityNotFoundException when no
        // installed app handles the URI scheme.
        if (!isQQClientAvailable(activity)) {
            Toast.makeText(activity, "您的手机暂未安装QQ客户端", Toast.LENGTH_LONG).show();
            return;
        }

        String urlString = "mqqapi://card/show_pslcard?src_type=app&card_type=public_account&version=1&uin=" + uin;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
        activity.startActivity(intent);

    }


    /**
     * 判断 QQ是否存在
     */
    public static boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        // Flag 0 requests plain PackageInfo entries, and the list is scanned in order for an exact
        // package-name match.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String packageName = pinfo.get(i).packageName;
                if (packageName.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }
}
