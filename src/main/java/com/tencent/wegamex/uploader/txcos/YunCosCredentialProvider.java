/*
 * Supplies temporary COS credentials by calling QueryTencentYunKeyProto and blocking until its
 * callback fires. Each fetch clears the shared entity field, posts the request, and waits on a
 * one-count latch that either callback releases. It then turns the stored entity into session
 * credentials. A failed call, a timeout or an interrupt all surface as the same
 * QCloudClientException.
 */
package com.tencent.wegamex.uploader.txcos;

import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;
import com.tencent.qcloud.core.common.QCloudClientException;
import com.tencent.wegame.common.protocol.ProtocolCallback;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 从后台拉取临时密钥
 */
public class YunCosCredentialProvider extends BasicLifecycleCredentialProvider {

    private YunCosKeyEntity yunCosKeyEntity;

    @Override
    protected QCloudLifecycleCredentials fetchNewCredentials() throws QCloudClientException {
        // 同步等待后台返回临时密钥
        yunCosKeyEntity = null;
        // The entity was reset to null just above, so a failed call cannot reuse values left by an
        // earlier fetch; only onSuccess fills it again.
        CountDownLatch downLatch = new CountDownLatch(1);
        new QueryTencentYunKeyProto().postReq(new QueryTencentYunKeyProto.Param(), new ProtocolCallback<YunCosKeyEntity>() {
            @Override
            public void onSuccess(YunCosKeyEntity result) {
                yunCosKeyEntity = result;
                downLatch.countDown();
            }

            @Override
            public void onFail(int code, String msg) {
                downLatch.countDown();
            }
        });
        try {
            // Waits at most 10,000 ms. Both a timeout and an onFail, which leaves the entity null,
            // raise the same exception.
            if (!downLatch.await(10000L, TimeUnit.MILLISECONDS) || yunCosKeyEntity == null) {
                throw new QCloudClientException("query cos key error");
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            throw new QCloudClientException("query cos key error");
        }

        // Builds the credentials from the backend's id, key and token, with 0 as the fourth
        // argument and the entity's expiredTime as the expiry.
        return new SessionQCloudCredentials(yunCosKeyEntity.tmpSecretId, yunCosKeyEntity.tmpSecretKey,
                yunCosKeyEntity.token, 0, yunCosKeyEntity.expiredTime);
    }

}
