package com.tencent.wegame.comment.manage;

/**
 * 管理员操作的回调
 */

public interface Callback {

    /**
     * 操作成功的回调
     * @param result 成功的时候后台返回的数据
     */
    void onSuccess(String result);

    /**
     * 操作失败的回调
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     */
    void onFailed(int errorCode,String errorMsg);
}
