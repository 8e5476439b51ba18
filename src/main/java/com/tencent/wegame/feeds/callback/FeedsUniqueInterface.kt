/*
 * Contract for feed items that expose a string id through feedsId.
 */
package com.tencent.wegame.feeds.callback

interface FeedsUniqueInterface  {
    val feedsId: String
}
