package com.tencent.wglogin.wgaccess;

/**
 * 回包处理器
 *
 * @param <P> T extends WGAResponse
 */
public interface ResponseHandler<P extends WGAResponse> {
    /**
     * 回包成功时调用，在这里进行回包处理
     *
     * @param response 回报内容
     * @see WGAResponse
     */
    void onACResponse(P response);
}
