/*
 * Holds one in-flight request and the callbacks registered for it, and exposes an EngineTask that
 * the engine drives to build the outgoing package and deliver the reply or failure. A reply passes
 * through handleResponsePkg, which parses it into the registered WGAResponse and then routes to
 * handleResponseSuccess or handleResponseError. Subclasses may override those two methods and
 * onBuildRequestPackage. Callers chain response(), error() and ignoreEmptyResponseBody() on the
 * returned future. cancel() sets a flag that makes every EngineTask callback except the retry
 * checks do nothing.
 */
package com.tencent.wglogin.wgaccess;

import com.tencent.wglogin.connect.RequestPackage;
import com.tencent.wglogin.connect.ResponsePackage;
import com.tencent.wglogin.datastruct.SsoAuthType;
import com.tencent.wglogin.framework.common.ALog;
import com.tencent.wglogin.framework.error.BaseErrorException;
import com.tencent.wglogin.framework.lambda.Apply1;
import com.tencent.wglogin.framework.utils.ClassUtils;
import com.tencent.wglogin.wgauth.WGLicense;

import java.io.IOException;

/**
 * AC请求返回句柄
 */
public class WGAFuture implements TaskConvertable {

    private final static ALog.ALogger logger = new ALog.ALogger(WGAccess.LOG_TAG, "WGAFuture");

    private WGARequest request;
    private RequestPackage requestPkg;
    private ResponsePackage responsePkg;
    /**
     * The object that parseResponse fills in. It stays null until response() is called; a
     * non-empty reply then raises a NullPointerException, which handleResponsePkg does not catch.
     */
    protected WGAResponse response;
    private ResponseHandler responseHandler;
    private ErrorHandler errorHandler;
    private boolean isCanceled;
    private boolean ignoreEmptyResponseBody;

    public boolean isCanceled() {
        return isCanceled;
    }

    WGAFuture(WGARequest request) {
        this.request = request;
    }

    protected WGARequest getRequest() {
        return request;
    }
    protected ResponsePackage getResponsePkg() {
        return responsePkg;
    }
    protected RequestPackage getRequestPkg() { return requestPkg; }

    /**
     * Creates the response object reflectively from its class, then delegates to the instance
     * overload.
     */
    public <T extends WGAResponse> WGAFuture response(Class<T> cls, ResponseHandler<T> responseHandler) {
        return response(ClassUtils.createInstaceMayException(cls), responseHandler);
    }

    public <T extends WGAResponse> WGAFuture response(T response, ResponseHandler<T> responseHandler) {
        this.response = response;
        this.responseHandler = responseHandler;
        return this;
    }

    public WGAFuture error(ErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
        return this;
    }

    /**
     * Only sets a flag and does not interrupt work already under way. The engine task ignores any
     * later build, error or reply.
     */
    public void cancel() {
        isCanceled = true;
    }

    public WGAFuture ignoreEmptyResponseBody() {
        ignoreEmptyResponseBody = true;
        return this;
    }

    /**
     * Parses a reply and dispatches the outcome. A non-null onSuccess or onError replaces the
     * default success or error path for this call only.
     */
    protected final void handleResponsePkg(
        ResponsePackage responsePackage,
        Apply1<WGAResponse> onSuccess, // override success handler
        Apply1<WGAError> onError) { // override error handler
        if (responsePackage.getBody() == null ||
            responsePackage.getBody().length == 0) {
            logger.w("empty response body: " + responsePackage + ", ignore=" + ignoreEmptyResponseBody);
            // With the flag set, an empty body counts as success, and the response object is
            // handed over without being parsed.
            if (ignoreEmptyResponseBody) {
                responsePkg = responsePackage;
                if (onSuccess != null) {
                    onSuccess.call(this.response);
                } else {
                    handleResponseSuccess(this.response);
                }
                return;
            }
            handleResponseError(WGAError.Type.EMPTY_BODY);
            return;
        }
        // The do-while(false) lets each catch record the exception and its error type, then break
        // out to the shared logging and dispatch below.
        Exception exception;
        WGAError.Type errorType;
        do {
            try {
                // Stored before parsing, so getResponsePkg already returns this package while
                // parseResponse and the success callback run.
                responsePkg = responsePackage;
                this.response.parseResponse(request, responsePackage);
                // The success callback runs inside the try block. A handler that throws one of the
                // caught kinds is therefore reported as an error; for example, an
                // IllegalStateException becomes FORMAT_ERROR.
                if (onSuccess != null) {
                    onSuccess.call(this.response);
                } else {
                    handleResponseSuccess(this.response);
                }
                return;
            } catch (IOException e) {
                exception = e;
                errorType = WGAError.Type.UNKNOWN;
                break;
            } catch (IllegalStateException
                | ArrayIndexOutOfBoundsException
                | IllegalArgumentException e) {
                exception = e;
                errorType = WGAError.Type.FORMAT_ERROR;
                break;
            } catch (WGAErrorException e) {
                exception = e;
                errorType = e.getError();
                break;
            } catch (BaseErrorException e) {
                exception = e;
                errorType = WGAError.Type.BUSINESS_ERROR;
                break;
            }
        } while (false);

        logger.e("parse response error: rsp=" + responsePackage + ", exception=" + exception);
        if (onError != null) {
            onError.call(new WGAError(request, errorType));
        } else {
            handleResponseError(errorType);
        }
    }

    /**
     * override it to implement custom behaviors
     */
    protected void handleResponseSuccess(WGAResponse response) {
        notifyListenerResponse(response);
    }

    /**
     * override it to implement custom behaviors
     */
    protected void handleResponseError(WGAError.Type errorType) {
        notifyListenerError(errorType);
    }

    private final void notifyListenerError(WGAError.Type errorType) {
        if (errorHandler != null) {
            errorHandler.onACError(new WGAError(request, errorType));
        }
    }

    private final void notifyListenerResponse(WGAResponse response) {
        if (responseHandler != null) {
            responseHandler.onACResponse(response);
        }
    }

    /**
     * One task is created per future, and asTask returns this same instance every time.
     */
    private EngineTask engineTask = new EngineTask() {

        @Override
        public RequestPackage buildRequestPackage(WGLicense license) {
            // Yields null rather than a package once the future is canceled.
            if (isCanceled) {
                return null;
            }
            return onBuildRequestPackage(license);
        }

        @Override
        public void handleTaskError(WGAError.Type errorType) {
            if (isCanceled) {
                return;
            }
            handleResponseError(errorType);
        }

        @Override
        public void handleResponsePackage(ResponsePackage responsePkg) {
            if (isCanceled) {
                logger.i("handleResponsePackage isCanceled");
                return;
            }
            handleResponsePkg(responsePkg, null, null);
        }

        // Retry decisions are left to the request, so WGARequest subclasses control them.
        @Override
        public boolean maybeNeedRetry(String authId, SsoAuthType authType) {
            return request.maybeNeedRetry(authId, authType);
        }

        @Override
        public boolean needRetryWhenAuthChanged(
            String newAuthId, SsoAuthType newAuthType, String oldAuthId, SsoAuthType oldAuthType) {
            return request.needRetryWhenAuthChanged(newAuthId, newAuthType, oldAuthId, oldAuthType);
        }

        @Override
        public String toString() {
            return "EngineTask{"
                + "req=" + request
                + '}';
        }
    };

    @Override
    public EngineTask asTask() {
        return engineTask;
    }

    /**
     * override it to customize the request packaging
     */
    protected RequestPackage onBuildRequestPackage(WGLicense auth) {
        // Kept so getRequestPkg can return it afterwards; it is null until the engine asks for a
        // package.
        requestPkg = new RequestPackage(request.getCommand(), request.getSubcmd(), request.getRequestBody());
        return requestPkg;
    }

}
