/*
 * Adapts a BaseCommentProtocol to the shared protobuf HTTP base class. It delegates command ids,
 * request packing, response parsing and cache keys to the wrapped instance, which carries the
 * comment-specific logic.
 */
package com.tencent.wegame.mangod.comment;

import com.tencent.wegame.comment.defaultimpl.proto.BaseCommentProtocol;
import com.tencent.wegame.comment.defaultimpl.proto.CommentProtocolInterface;
import com.tencent.wegame.common.protocol.BasePBHttpProtocol;
import com.tencent.wegame.common.protocol.ProtocolResult;

public class CommentProtocolHelper<Param, Result extends ProtocolResult> extends BasePBHttpProtocol<Param, Result> implements
        CommentProtocolInterface<Param, Result> {

    private BaseCommentProtocol<Param, Result> realProtocol;

    /**
     * The parameter is a raw type, so the assignment to the typed field is unchecked; the wrapped
     * protocol's Param and Result must match this helper's.
     */
    public CommentProtocolHelper(BaseCommentProtocol realProtocol) {
        this.realProtocol = realProtocol;
    }

    @Override
    public int getCmd() {
        return realProtocol.getCmd();
    }

    @Override
    public int getSubCmd() {
        return realProtocol.getSubCmd();
    }

    @Override
    public byte[] packRequest(Param params) {
        return realProtocol.packRequest(params);
    }

    @Override
    public Result parseResponse(byte[] data) {
        Result result = realProtocol.parseResponse(data);
        return result;
    }

    @Override
    public String getCacheKey(Param params) {
        // Maps the base class's getCacheKey onto the wrapped protocol's cacheKey.
        return realProtocol.cacheKey(params);
    }
}
