package com.tencent.wegame.common.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import com.tencent.common.log.TLog;
import com.tencent.wegame.common.utils.ByteStringUtils;

import java.lang.reflect.Field;

import okio.ByteString;

/**
 * 为业务层协议提供纯proto协议解包支持
 */


public class UnpackProtoHelper {

    /**
     * Wire tags read as the result code (1) and the error message (2) of any response message.
     */
    private final static int FIELD_TAG_RESULT    = 1;
    private final static int FIELD_TAG_ERRMSG    = 2;

    public static interface ParserCallback<M extends Message, Result extends ProtocolResult> {
        void doBusinessProcess(M rsp, Result result);
    }

    /**
     * Same as unpack, but the tag-2 field is never read. errMsg stays null, and the scan stops as
     * soon as tag 1 is found.
     */
    public static <M extends Message, Result extends ProtocolResult> Result
    unpackIgnoringErrMsg(byte[] rspBody, Class<M> rspCls, Class<Result> resCls,
                         ParserCallback<M, Result> callback) {
        return unpack(rspBody, rspCls, resCls, callback, true);
    }

    public static <M extends Message, Result extends ProtocolResult> Result
    unpack(byte[] rspBody, Class<M> rspCls, Class<Result> resCls,
            ParserCallback<M, Result> callback) {
        return unpack(rspBody, rspCls, resCls, callback, false);
    }

    private static <M extends Message, Result extends ProtocolResult> Result
    unpack(byte[] rspBody, Class<M> rspCls, Class<Result> resCls,
            ParserCallback<M, Result> callback, boolean ignoreErrMsg)
    {
        // priority, construct a result instance first
        Result result = null;
        try {
             // resCls needs an accessible no-argument constructor. If construction fails, null is
             // returned.
             result = resCls.newInstance();
        } catch (Exception e) {
            TLog.printStackTrace(e);
            return result;
        }

        try {
            // parse as a wire message instance
            M rsp = WireHelper.wire().parseFrom(rspBody, rspCls);
            if(rsp == null) {
                TLog.e(rspCls.getSimpleName(), "WireHelper.wire().parseFrom failed:rsp=null");
                result.result = ProtocolResult.RESULT_CODE_UNKNOWN;
                return result;
            }

            // getFields lists public fields only, inherited ones included. Fields without a
            // ProtoField annotation are passed over.
            Field[] fields = rspCls.getFields();
            String errMsg = null;
            Integer resultCode = null;

            boolean hasValidResult = false;
            boolean hasValidErrMsg = false;

            // initial fields and tags
            final int size = fields.length;

            // loop to search the particular fields: result and errMsg
            for(int i = 0; i < size; ++i) {
                Field field = fields[i];

                ProtoField annotation = field.getAnnotation(ProtoField.class);
                if(annotation != null){
                    int tag = annotation.tag();

                    // detected common results if any
                    if(tag == FIELD_TAG_RESULT) {
                        // A tag-1 value that is not an Integer, such as an unset null, still
                        // counts as found. resultCode then stays null and is reported below as
                        // unknown.
                        if(field.get(rsp) instanceof Integer) {
                            resultCode = (Integer)field.get(rsp);
                        }
                        hasValidResult = true;
                    } else if(!ignoreErrMsg && tag == FIELD_TAG_ERRMSG) {
                        // detected error messages if any
                        if (field.get(rsp) instanceof ByteString) {
                            errMsg = ByteStringUtils.safeDecodeUtf8((ByteString) field.get(rsp));
                        } else if (field.get(rsp) instanceof String){
                            errMsg = (String) field.get(rsp);
                        }
                        hasValidErrMsg = true;
                    }

                    // Stop once every field still needed has been seen.
                    if(hasValidResult && (ignoreErrMsg || hasValidErrMsg)) { // short-circuiting evaluation
                        break;
                    }
                }
            }

            // A missing or null tag-1 field is reported as RESULT_CODE_UNKNOWN, but any errMsg
            // already read is kept.
            if(resultCode == null) {
                result.result = ProtocolResult.RESULT_CODE_UNKNOWN;
                result.errMsg = errMsg;
                TLog.e(rspCls.getSimpleName(), "WireHelper.wire().parseFrom failed:result=null");
                return result;
            }

            // major results
            result.result = resultCode;

            // The callback runs only when result is 0. If it throws, the exception is caught below
            // and result is set to RESULT_CODE_UNKNOWN.
            if(result.result != 0) { // non-zero as error
                result.errMsg = errMsg;
                TLog.e(rspCls.getSimpleName(), "WireHelper.wire().parseFrom:result=" +
                                                result.result + " errMsg=" + result.errMsg);
            } else {
                // do business logic if all things goes good so far, similar to a callback effect.
                if(callback != null) {
                    callback.doBusinessProcess(rsp, result);
                }
            }

            TLog.d(rspCls.getSimpleName(), result.toString());
            return result;

        } catch (Exception e) {
            // Any parse, reflection or callback failure is logged and the instance is returned as
            // filled so far, with result.result set to RESULT_CODE_UNKNOWN.
            TLog.printStackTrace(e);
            result.result = ProtocolResult.RESULT_CODE_UNKNOWN;
        }
        return result;
    }
}
