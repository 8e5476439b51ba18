package com.tencent.wegamex.service.business

import android.content.Context
import com.tencent.wegamex.service.WGProgressServiceCallback
import com.tencent.wegamex.service.WGServiceProtocol

/**
 * Uploads a picture or a video file; the callback hears the progress and gets the file's URL.
 */
interface FileUploaderServiceProtocol : WGServiceProtocol {

    companion object {
        /** The upload server of the release environment. */
        val uploadUrl = "https://upload.app.example/upload"

        /** The upload server of the test environment. */
        val testUploadUrl = "https://testupload.app.example/upload"
    }

    fun uploadPic(context: Context, uploadUrl: String, filePath: String, callback: WGProgressServiceCallback<String>)

    fun uploadVideo(context: Context, uploadUrl: String, filePath: String, callback: WGProgressServiceCallback<String>)
}
