package com.tencent.wegame.common.share

interface ShareAciton {
    /**
     * 分享逻辑交给外部（各个业务模块）实现
     * @param shareType 原生分享方式
     */
    fun share(shareType: ShareType)
}
