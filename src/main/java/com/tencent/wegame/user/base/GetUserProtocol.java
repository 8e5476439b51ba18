/*
 * Fetches one user's profile over the protobuf HTTP channel. packRequest encodes the id with the
 * app id, the client type and an infotime of 0. parseResponse unpacks GetMwegameUserProfileRsp and
 * copies its userinfo into a WGUser stored on GetUserResult. It shares its command with
 * SetUserProtocol, told apart by sub-command 34 versus 33, and caches per user id.
 */
package com.tencent.wegame.user.base;

import com.tencent.wegame.common.protocol.BasePBHttpProtocol;
import com.tencent.wegame.common.protocol.ProtocolResult;
import com.tencent.wegame.common.protocol.UnpackProtoHelper;
import com.tencent.wegame.common.utils.ByteStringUtils;
import com.tencent.wegame.resource.GlobalConfig;
import com.tencent.wegame.user.protocol.GetMwegameUserProfileReq;
import com.tencent.wegame.user.protocol.GetMwegameUserProfileRsp;

public class GetUserProtocol extends BasePBHttpProtocol<String, GetUserProtocol.GetUserResult> {

    public static final String tag = GetUserProtocol.class.getSimpleName();

    @Override
    public String getCacheKey(String param) {
        // The hex command is formatted with %d, so the key carries it in decimal, followed by 34
        // and the id.
        return String.format(
                "%d_%d_%s",
                getCmd(),
                getSubCmd(),
                param);
    }

    @Override
    protected int getCmd() {
        return 0x6002;
    }

    @Override
    protected int getSubCmd() {
        return 34;
    }

    @Override
    protected byte[] packRequest(String userId) {
        GetMwegameUserProfileReq.Builder builder = new GetMwegameUserProfileReq.Builder();

        builder.user_id(ByteStringUtils.safeEncodeUtf8(userId));
        builder.appid(GlobalConfig.gServerAppId);
        builder.clienttype(GlobalConfig.gClientType);
        builder.infotime(0);

        return builder.build().toByteArray();
    }

    @Override
    protected GetUserResult parseResponse(byte[] data) {
        return UnpackProtoHelper.unpackIgnoringErrMsg(
                data,
                GetMwegameUserProfileRsp.class,
                GetUserResult.class,
                new UnpackProtoHelper.ParserCallback<GetMwegameUserProfileRsp, GetUserResult>() {
                    @Override
                    public void doBusinessProcess(GetMwegameUserProfileRsp pbResult, GetUserResult result) {
                        // A WGUser is assigned even when the response has no userinfo, so reading
                        // result.user after this callback gives a blank user rather than null.
                        WGUser user = new WGUser();
                        if (pbResult.userinfo != null) {
                            user.userId = ByteStringUtils.safeDecodeUtf8(pbResult.userinfo.user_id);
                            user.name = ByteStringUtils.safeDecodeUtf8(pbResult.userinfo.name);
                            // The raw integer is stored as is; only 1 and 0 map to male and
                            // female, and any other value reads back as unknown.
                            user.setGender(pbResult.userinfo.gender.intValue());
                            user.faceUrl = ByteStringUtils.safeDecodeUtf8(pbResult.userinfo.face);
                        }
                        result.user = user;
                    }
                }
        );
    }

    public static class GetUserResult extends ProtocolResult {
        public WGUser user;
    }
}
