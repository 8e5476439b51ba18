/*
 * Carries the write-off check result: toLogin says whether login should continue.
 */
package com.tencent.wegame.login

interface CheckWrittenOffCallback {
    fun onFinish(toLogin: Boolean)
}
