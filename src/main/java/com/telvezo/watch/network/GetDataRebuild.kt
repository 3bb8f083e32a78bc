package com.telvezo.watch.network

import okhttp3.Request

/** 可重放的 GET 请求构建器。 */
class GetDataRebuild(
    private val client: LaokApiClient,
    private val path: String,
    private val authorized: Boolean,
) : () -> Request {
    override fun invoke() =
        Request.Builder()
            .url(client.baseUrl + path)
            .get()
            .also { client.attachAuth(it, authorized) }
            .build()
}
