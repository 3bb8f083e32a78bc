/*
 * Builds an authorized POST of a prepared multipart body to the fixed upload path under
 * client.baseUrl, reusing the same body object on every call.
 */
package com.telvezo.watch.network

import okhttp3.MultipartBody
import okhttp3.Request

/** 可重放的 multipart 上传请求。 */
internal class UploadFileRebuild(
    private val client: LaokApiClient,
    private val body: MultipartBody,
) : () -> Request {
    override fun invoke() =
        Request.Builder()
            .url(client.baseUrl + "/admin-api/infra/file/upload")
            .post(body)
            .also { client.attachAuth(it, true) }
            .build()
}
