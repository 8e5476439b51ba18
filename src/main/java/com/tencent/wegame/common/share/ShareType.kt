package com.tencent.wegame.common.share

/**
 * The entries a share panel can show: the channels (WeChat, QQ, Weibo, with their QR-code image
 * forms), the actions (copy, download, delete...) and one kind that a business defines itself.
 */
enum class ShareType {
    SHARE_TYPE_WX_FRIEND,
    SHARE_TYPE_WX_PYQ,
    SHARE_TYPE_WX_MINI,
    SHARE_TYPE_QQ,
    SHARE_TYPE_QZONE,
    SHARE_TYPE_SINA,
    SHARE_TYPE_WX_PYQ_QRCODE,
    SHARE_TYPE_QZONE_QRCODE,
    SHARE_TYPE_SINA_QRCODE,
    SHARE_TYPE_CREATE_QRCODE,
    SHARE_TYPE_COPY,
    SHARE_TYPE_DOWNLOAD_IMAGE,
    SHARE_TYPE_DOWNLOAD_MAIN_IMAGE,
    SHARE_TYPE_DOWNLOAD_MAIN_VIDEO,
    SHARE_TYPE_FULL_IMAGE,
    SHARE_TYPE_EDIT_GAMESHEET_TITLE,
    SHARE_TYPE_DELETE,
    BUSS_DEFINE_1
}
