/*
 * Generic contract for sharing an entity of type T as a link or as an image.
 */
package com.tencent.wegame.common.share

interface ShareHandler<T> {

    fun shareLink(shareEntity: T)

    fun shareImage(shareEntity: T)
}
