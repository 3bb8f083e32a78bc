/*
 * Builds a JSON POST to client.baseUrl plus path, making a new Request from the same body text on
 * each call; auth goes through client.attachAuth with the authorized flag.
 */
package com.telvezo.watch.network

import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/** 可重放的 POST 请求构建器。 */
class PostDataRebuild(
    private val client: LaokApiClient,
    private val path: String,
    private val bodyJson: String,
    private val authorized: Boolean,
) : () -> Request {
    override fun invoke() =
        Request.Builder()
            .url(client.baseUrl + path)
            .post(bodyJson.toRequestBody(client.jsonMedia))
            .header("Content-Type", "application/json")
            .also { client.attachAuth(it, authorized) }
            .build()
}
