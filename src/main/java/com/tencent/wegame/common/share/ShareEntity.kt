/*
 * An open, Serializable carrier of a share's title, summary and URL, all mutable.
 */
package com.tencent.wegame.common.share

import java.io.Serializable

open class ShareEntity (
    var title: String,
    var summary: String,
    var url: String
    ) : Serializable
