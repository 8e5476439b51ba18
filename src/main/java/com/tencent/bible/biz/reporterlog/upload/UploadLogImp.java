/*
 * Supplies what UploadLogUtil needs to upload a client log zip: the form parameters, the endpoint,
 * and handling of the result. LogUploadTask creates one per upload, sets the listener, and calls
 * uploadFile. The overridden result methods then pass the outcome to the listener if one is set.
 * The parameters combine the user, token and game id given here with device and app facts from
 * TGTServer and network facts from NetTools.
 */
package com.tencent.bible.biz.reporterlog.upload;

import android.content.Context;

import com.tencent.bible.biz.reporterlog.LogReporterUtil;
import com.tencent.bible.utils.DeviceUtils;

import java.util.Map;
import java.util.TreeMap;

public class UploadLogImp extends UploadLogUtil {

    private Context context;
    private String userId;
    private long gameId;
    private String token;
    private UploadFileListener uploadFileListener;

    public UploadLogImp(Context context, String userId, String token, long id) {
        this.context = context;
        this.userId = userId;
        this.token = token;
        this.gameId = id;
    }

    public void setUploadFileListener(UploadFileListener uploadFileListener) {
        this.uploadFileListener = uploadFileListener;
    }

    @Override
    public Map<String, Object> getRequestParams() {
        // A TreeMap keeps the parameter keys in sorted order whenever the map is iterated.
        Map<String, Object> parameter = new TreeMap<String, Object>();

        parameter.put("cDeviceId", "");// 游戏设备id
        parameter.put("cDeviceImei", DeviceUtils.imei(context)); // 游戏设备imei号
        parameter.put("cDeviceMac", TGTServer.getInstance().getLocalMacAddress());// 游戏设备mac地址
        parameter.put("cDevicePPI", TGTServer.getInstance().getDeviceDpi());// 游戏设备ppi
        // getDevicePixels returns {width, height}, so index 0 is the width and index 1 below is
        // the height.
        parameter.put("cDeviceScreenWidth", TGTServer.getInstance().getDevicePixels()[0]); // 游戏设备屏幕宽度

        parameter.put("cDeviceScreenHeight", TGTServer.getInstance().getDevicePixels()[1]); // 游戏设备屏幕高度

        parameter.put("cDeviceModel", TGTServer.getInstance().getDeviceModel()); // 游戏设备类型

        parameter.put("cDeviceMem", TGTServer.getInstance().getTotalInternalMemorySize()); // 游戏设备内存

        parameter.put("cDeviceCPU", TGTServer.getInstance().getCUP()); // 游戏设备cpu

        parameter.put("cClientVersionName", TGTServer.getInstance().getVersion()); // 游戏界面版本号

        parameter.put("cClientVersionCode", TGTServer.getInstance().getVersionCode()); // 游戏界面版本号
        // 网络类型
        switch (NetTools.getInstance().getNetWorkType()) {

            case 1:// 2g
            case 2:// 2g
                parameter.put("cDeviceNet", "2G");
                parameter.put("cDeviceSP", NetTools.getInstance().getOperatorName());
                break;
            case 3:// 3g
                parameter.put("cDeviceNet", "3G");
                parameter.put("cDeviceSP", NetTools.getInstance().getOperatorName());
                break;
            case 4:// wifi
                parameter.put("cDeviceNet", "WIFI");
                // On Wi-Fi the carrier field is sent empty instead of the operator name.
                parameter.put("cDeviceSP", "");
                break;
        }
        parameter.put("cChannelId", "");    //渠道的id
        parameter.put("cGameId", gameId);   //游戏的id
        // The same game id is sent under both cGameId and gameId.
        parameter.put("gameId", gameId);    //游戏的id，这个接口有2个游戏id字段
        parameter.put("userId", userId);    //用户在游戏里面的uin（游戏提供）
        parameter.put("token", token);      //登录获取到的token
        parameter.put("cSystem", TGTServer.getInstance().getSystemName()); //系统名

        parameter.put("cSystemVersionCode", TGTServer.getInstance().getSystemVersionCode()); //系统版本数字
        parameter.put("cSystemVersionName", TGTServer.getInstance().getSystemVersionName()); //系统版本名称
        return parameter;
    }

    @Override
    public String getCMD() {
        // The debug flag switches the request to the test host. Otherwise the production host is
        // used, with the same path in both cases.
        if (LogReporterUtil.getInstance(context).getDebugFlag()) {
            return UPLOAD_URL_FOR_TEST + "/report/uploadclientlog";
        } else {
            return UPLOAD_URL + "/report/uploadclientlog";
        }

    }

    @Override
    public void uploadFileSuccess(String result) {
        // With no listener set, the result is dropped.
        if (uploadFileListener != null) {
            uploadFileListener.onUploadSuccess(result);
        }
    }

    @Override
    public void uploadFileFailed(int result, String msg) {
        if (uploadFileListener != null) {
            uploadFileListener.onUploadFailed(result, msg);
        }
    }


    public interface UploadFileListener {
        public void onUploadSuccess(String responseMsg);

        public void onUploadFailed(int errorCode, String responseMsg);

    }
}
