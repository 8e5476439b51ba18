/*
 * Keeps one process-wide COS service, whose credentials come from a YunCosCredentialProvider
 * created with the singleton. The singleton lives in a nested holder class, so it is built on the
 * first getInstance call. init must run before getCosXmlService returns anything but null, and it
 * fixes the region and HTTPS. The bucket name is a fixed field returned as is.
 */
package com.tencent.wegamex.uploader.txcos;

import android.content.Context;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.qcloud.core.auth.QCloudCredentialProvider;

public class YunCosManager {
    private CosXmlService cosXmlService;
    /**
     * 获取密钥的类
     */
    private QCloudCredentialProvider myCredentialProvider;
    private String cosBucket = "your-bucket-appid";


    /**
     * Java class initialization creates the instance once, when the holder is first touched,
     * without explicit locking.
     */
    private static class YunCosManagerHoler {
        static YunCosManager holder = new YunCosManager();
    }

    public static YunCosManager getInstance(){
        return  YunCosManagerHoler.holder;
    }

    private YunCosManager(){
        myCredentialProvider = new YunCosCredentialProvider();
    }

    public void init(Context context){
        String region = "ap-nanjing";// bucket 所属地域
        CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder()
                .setRegion(region)
                .isHttps(true) // 使用 https 请求
                .builder();
        // Every call builds a new service, and it replaces the one kept before.
        cosXmlService =  new CosXmlService(context, serviceConfig,myCredentialProvider);
    }

    public CosXmlService getCosXmlService() {
        return cosXmlService;
    }

    public String getCosBucket() {
        return cosBucket;
    }

}
