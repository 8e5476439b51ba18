/*
 * Hook that the end and split items call after they jump the list to the top.
 */
package com.tencent.wegame.feeds

interface SmoothToTopCallback {

    fun smoothToTop()
}
