package com.tencent.bible.biz.reporterlog.upload;

import android.content.Context;

import com.tencent.bible.biz.reporterlog.LogReporterUtil;

import java.util.Map;

/**
 * The user's feedback form of the log upload: the device parameters of UploadLogImp plus the
 * user's description, to the feedback command.
 */
public class FeedBackUploadLogImp extends UploadLogImp {

    private final Context context;
    private final String descInfo;

    public FeedBackUploadLogImp(Context context, String userId, String token, long gameId, String descInfo) {
        super(context, userId, token, gameId);
        this.context = context;
        this.descInfo = descInfo;
    }

    @Override
    public Map<String, Object> getRequestParams() {
        Map<String, Object> parameter = super.getRequestParams();
        parameter.put("descInfo", descInfo);
        return parameter;
    }

    @Override
    public String getCMD() {
        return (LogReporterUtil.getInstance(context).getDebugFlag() ? UPLOAD_URL_FOR_TEST : UPLOAD_URL)
                + "/report/uploadfeedbacklog";
    }
}
