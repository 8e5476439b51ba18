/*
 * Describes the JSON HTTP request that asks the backend module and sub-module for a temporary COS
 * credential, sending an empty parameter and expecting a YunCosKeyEntity back.
 */
package com.tencent.wegamex.uploader.txcos;

import com.tencent.wegame.common.miscellaneous.NonProguard;
import com.tencent.wegame.common.protocol.BaseJsonHttpProtocol;

public class QueryTencentYunKeyProto extends BaseJsonHttpProtocol<QueryTencentYunKeyProto.Param, YunCosKeyEntity> {

    @Override
    protected String getModule() {
        return "gamehelper.BonfireToolSvr";
    }
    @Override
    protected String getSubModule() {
        return "GetCosTmpToken";
    }


    public static class Param implements NonProguard{

    }

}
