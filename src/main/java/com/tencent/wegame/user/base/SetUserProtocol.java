/*
 * Sends a profile update. packRequest turns a WGUser into a MwegameUserProfile wrapped in
 * SetMwegameUserProfileReq with the app id and client type. parseResponse unpacks the reply into a
 * bare ProtocolResult with no callback, so only the base result fields come back.
 */
package com.tencent.wegame.user.base;

import android.text.TextUtils;

import com.tencent.wegame.common.protocol.BasePBHttpProtocol;
import com.tencent.wegame.common.protocol.ProtocolResult;
import com.tencent.wegame.common.protocol.UnpackProtoHelper;
import com.tencent.wegame.common.utils.ByteStringUtils;
import com.tencent.wegame.resource.GlobalConfig;
import com.tencent.wegame.user.protocol.MwegameUserProfile;
import com.tencent.wegame.user.protocol.SetMwegameUserProfileReq;
import com.tencent.wegame.user.protocol.SetMwegameUserProfileRsp;

public class SetUserProtocol extends BasePBHttpProtocol<WGUser, ProtocolResult> {

    public static final String tag = SetUserProtocol.class.getSimpleName();

    @Override
    protected int getCmd() {
        return 0x6002;
    }

    @Override
    protected int getSubCmd() {
        return 33;
    }

    @Override
    protected byte[] packRequest(WGUser wgUser) {
        SetMwegameUserProfileReq.Builder builder = new SetMwegameUserProfileReq.Builder();
        builder.appid(GlobalConfig.gServerAppId);
        builder.clienttype(GlobalConfig.gClientType);

        MwegameUserProfile.Builder profileBuilder = new MwegameUserProfile.Builder();
        // The id is always sent; name and face are added only when non-empty, so blank values are
        // left out of the request.
        profileBuilder.user_id = ByteStringUtils.safeEncodeUtf8(wgUser.userId);
        if (!TextUtils.isEmpty(wgUser.name)) {
            profileBuilder.name = ByteStringUtils.safeEncodeUtf8(wgUser.name);
        }
        // WGUser.gender() falls back to unknown instead of null, so a gender field is written even
        // for a user whose gender was never set.
        if (wgUser.gender() != null) {
            profileBuilder.gender = wgUser.gender().toInteger();
        }
        if (!TextUtils.isEmpty(wgUser.faceUrl)) {
            profileBuilder.face = ByteStringUtils.safeEncodeUtf8(wgUser.faceUrl);
        }
        builder.userinfo = profileBuilder.build();

        return builder.build().toByteArray();
    }

    @Override
    protected ProtocolResult parseResponse(byte[] data) {
        return UnpackProtoHelper.unpack(
                data,
                SetMwegameUserProfileRsp.class,
                ProtocolResult.class,
                null);
    }

}
