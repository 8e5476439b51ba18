/*
 * Base class for comment-server request classes. Each instance builds, by reflection, a helper
 * from the class stored through setProtocolHelperClazz, passing itself to that helper's
 * constructor. Both postReq variants are then forwarded to the helper. setProtocolHelperClazz must
 * be called before any subclass is constructed, because the constructor reads the stored class
 * directly.
 */
package com.tencent.wegame.comment.defaultimpl.proto;

import android.text.TextUtils;

import com.tencent.common.log.TLog;
import com.tencent.wegame.common.protocol.ProtocolCallback;
import com.tencent.wegame.common.protocol.ProtocolResult;
import com.tencent.wegame.framework_comment_pb.access_comm.ClientTerminalType;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public abstract class BaseCommentProtocol<Param, RESULT extends ProtocolResult> implements CommentProtocolInterface<Param, RESULT> {
    /**
     * This value is static, so it is shared by every protocol instance. Subclasses send it as
     * client_type through getClientType() unless they override that method.
     */
    public static int clientType = ClientTerminalType.AndroidLol.getValue();
    protected Param param;
    private CommentProtocolInterface protocolHelper;

    private static Class<? extends CommentProtocolInterface> protocolHelperClazz;

    public static void setProtocolHelperClazz(Class<? extends CommentProtocolInterface> clazz) {
        protocolHelperClazz = clazz;
    }

    /**
     * The helper class must declare a public constructor taking a BaseCommentProtocol. Reflection
     * failures are only printed and leave protocolHelper null. In that case postReq logs and
     * returns without ever calling the callback.
     */
    public BaseCommentProtocol() {
        try {
            Constructor<? extends CommentProtocolInterface> constructor = protocolHelperClazz.getConstructor(BaseCommentProtocol.class);
            try {
                protocolHelper = constructor.newInstance(this);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    protected abstract int getAppId();

    protected int getClientType() {
        return clientType;
    }

    /**
     * 没登录（userId为空），则返回空字符串
     */
    public String parseUserId(String userId) {
        // Maps both null and "" to "", so requests always carry a non-null op_uuid.
        return TextUtils.isEmpty(userId) ? "" : userId;
    }

    /**
     * 交给protocolHelper处理网络请求
     */
    @Override
    public void postReq(Param param, ProtocolCallback<RESULT> callback) {
        CommentProtocolInterface protocolHelper = this.protocolHelper;
        if (protocolHelper != null) {
            protocolHelper.postReq(param, callback);
        } else {
            TLog.d(getClass().getSimpleName(), "protocolHelper is null");
        }
    }

    @Override
    public void postReq(boolean resetPage, Param param, ProtocolCallback<RESULT> callback) {
        CommentProtocolInterface protocolHelper = this.protocolHelper;
        if (protocolHelper != null) {
            protocolHelper.postReq(resetPage, param, callback);
        } else {
            TLog.d(getClass().getSimpleName(), "protocolHelper is null");
        }
    }

    public String cacheKey(Param param) {
        // Stores the param so that later calls such as getAppId() can read it. The returned key is
        // always null.
        this.param = param;
        return null;
    }
}
