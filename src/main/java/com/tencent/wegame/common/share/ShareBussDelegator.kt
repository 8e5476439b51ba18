package com.tencent.wegame.common.share

import android.content.Context
import android.widget.ImageView

/**
 * 分享逻辑业务层代理接口
 *
 */
interface ShareBussDelegator {
    /**
     * 上报分享按钮点击事件
     */
    fun reportShare(type: ShareType)

    /**
     * 显示toast
     */
    fun showToast(context: Context, msg: String)

    /**
     * 显示图片到ImageView
     */
    fun showToImageView(context: Context?, imgUrl: String?, imageView: ImageView?)

    /**
     * 获取分享按钮的默认原生与自定义配置
     */
    fun getDefaultButtonResMap(): Map<ShareType, Array<Int>>

    /**
     * 下载图片到相册
     */
    fun saveImageToPhotoAlbum(context: Context, imgUrl: String)

    /**
     * 保存图片到本地
     */
    fun saveImageToLocal(imgUrl: String, callback: (String) -> Unit)
}
