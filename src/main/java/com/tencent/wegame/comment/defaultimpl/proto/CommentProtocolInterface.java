/*
 * Contract for a comment protocol: a command pair, request packing, response parsing, and two ways
 * to post a request with a callback.
 */
package com.tencent.wegame.comment.defaultimpl.proto;

import com.tencent.wegame.common.protocol.ProtocolCallback;
import com.tencent.wegame.common.protocol.ProtocolResult;

public interface CommentProtocolInterface<Param, Result extends ProtocolResult> {
    int getCmd();

    int getSubCmd();

    byte[] packRequest(Param param);

    Result parseResponse(byte[] payload);

    void postReq(Param param, ProtocolCallback<Result> callback);

    void postReq(boolean notifyOutsideMainThread, Param param, ProtocolCallback<Result> callback);
}
