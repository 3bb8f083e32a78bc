/*
 * Wraps the app-api endpoints for product browsing, SMS login, intent submission and invite
 * redemption. Each public suspend call moves to the IO dispatcher and builds a path or JSON body.
 * It then hands off to a private helper, which builds the request, adds a bearer token through
 * attachAuth when required, and runs it synchronously through parseEnvelope. A response is
 * accepted only when the envelope code is 0; otherwise a RuntimeException carries the server
 * message. The companion holds a shared instance and pulls image URLs out of remark text.
 */
package com.telvezo.watch.network

import com.telvezo.watch.auth.AuthStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromJsonElement
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.net.URLEncoder

/**
 * app-api 客户端。
 */
class AppApiClient {

    private val http: OkHttpClient = HttpClients.shared

    /**
     * Read on every access, so a change to HttpClients.apiBaseUrl applies to the next request
     * without rebuilding the client.
     */
    private val baseUrl: String
        get() = HttpClients.apiBaseUrl

    private val jsonMedia = "application/json; charset=utf-8".toMediaType()

    /**
     * Unknown response fields are ignored, so extra server fields do not break decoding of
     * envelopes or payloads.
     */
    private val json = Json { ignoreUnknownKeys = true }

    /** 分页查询商品列表 */
    suspend fun fetchProductPage(pageNo: Int = 1, pageSize: Int = 20, name: String? = null): CustomerProductPage = withContext(Dispatchers.IO) {
        // pageNo and pageSize go in as raw integers. The name filter is trimmed and URL-encoded,
        // and is left out entirely when null or blank.
        val sb = StringBuilder("/app-api/laok/product/page?pageNo=$pageNo&pageSize=$pageSize")
        if (!name.isNullOrBlank()) {
            sb.append("&name=").append(URLEncoder.encode(name.trim(), "UTF-8"))
        }
        getData(sb.toString(), requireAuth = false)
    }

    /** 查询商品详情 */
    suspend fun fetchProduct(id: Long): CustomerProduct? = withContext(Dispatchers.IO) {
        // Unlike getData, an absent or null envelope data yields null instead of throwing, so
        // callers can treat a missing product as not found.
        getDataNullable<CustomerProduct>("/app-api/laok/product/get?id=$id", requireAuth = false)
    }

    suspend fun sendSmsCode(mobile: String) = withContext(Dispatchers.IO) {
        val body = json.encodeToString(
            SmsSendReq.serializer(),
            SmsSendReq(mobile, 1),
        )
        // Only the envelope code is checked; any data the server returns is discarded.
        postAllowingEmpty("/app-api/member/auth/send-sms-code", body, requireAuth = false)
    }

    suspend fun smsLogin(mobile: String, code: String): MemberLoginResult = withContext(Dispatchers.IO) {
        val body = json.encodeToString(
            SmsLoginReq.serializer(),
            SmsLoginReq(mobile, code),
        )
        val data = postData<MemberLoginData>(
            "/app-api/member/auth/sms-login", body, requireAuth = false,
        )
        // A zero envelope code is not enough: without an access token the login still fails. The
        // returned result carries the mobile that was passed in, not one read from the response.
        val token = data.accessToken ?: throw RuntimeException("登录失败：无 Token")
        MemberLoginResult(
            token,
            data.userId,
            data.refreshToken,
            mobile,
        )
    }

    suspend fun submitIntent(req: IntentSubmitReq): List<Long> = withContext(Dispatchers.IO) {
        val body = json.encodeToString(IntentSubmitReq.serializer(), req)
        // attachAuth throws before any network call if no member token is stored.
        postData("/app-api/laok/intent/submit", body, requireAuth = true)
    }

    /** 兑换员工邀请码 */
    suspend fun redeemInvite(code: String): InviteRedeemResult = withContext(Dispatchers.IO) {
        val body = json.encodeToString(InviteRedeemReq.serializer(), InviteRedeemReq(code.trim()))
        postData("/app-api/laok/staff-invite/redeem", body, requireAuth = true)
    }

    private inline fun <reified T> getData(path: String, requireAuth: Boolean): T {
        val rebuild = {
            val rb = Request.Builder()
                .url("$baseUrl$path")
                .get()
            attachAuth(rb, requireAuth)
            rb.build()
        }
        val envelope = parseEnvelope(rebuild())
        // A missing code is treated as -1, so it fails. Without a msg the error text becomes
        // 业务错误(-1).
        val code = envelope.code ?: -1
        if (code != 0) throw RuntimeException(envelope.msg ?: "业务错误($code)")
        val element = envelope.data ?: throw RuntimeException("空数据")
        return json.decodeFromJsonElement(element)
    }

    /** 与 getData 相同，但 data 为空时返回 null */
    private inline fun <reified T> getDataNullable(path: String, requireAuth: Boolean): T? {
        val rebuild = {
            val rb = Request.Builder()
                .url("$baseUrl$path")
                .get()
            attachAuth(rb, requireAuth)
            rb.build()
        }
        val envelope = parseEnvelope(rebuild())
        val code = envelope.code ?: -1
        if (code != 0) throw RuntimeException(envelope.msg ?: "业务错误($code)")
        val element = envelope.data ?: return null
        // Decoding to T? lets an explicit JSON null inside data also come back as null.
        return json.decodeFromJsonElement<T?>(element)
    }

    private inline fun <reified T> postData(path: String, bodyJson: String, requireAuth: Boolean): T {
        val rebuild = {
            val rb = Request.Builder()
                .url("$baseUrl$path")
                .post(bodyJson.toRequestBody(jsonMedia))
                .header("Content-Type", "application/json")
            attachAuth(rb, requireAuth)
            rb.build()
        }
        val envelope = parseEnvelope(rebuild())
        val code = envelope.code ?: -1
        if (code != 0) throw RuntimeException(envelope.msg ?: "业务错误($code)")
        val element = envelope.data ?: throw RuntimeException("空数据")
        return json.decodeFromJsonElement(element)
    }

    private inline fun <reified T> parse(request: Request): T {
        val envelope = parseEnvelope(request)
        val code = envelope.code ?: -1
        if (code != 0) throw RuntimeException(envelope.msg ?: "业务错误($code)")
        val element = envelope.data ?: throw RuntimeException("空数据")
        return json.decodeFromJsonElement(element)
    }

    private fun attachAuth(builder: Request.Builder, requireAuth: Boolean) {
        if (!requireAuth) return
        // A blank stored token counts as absent, so the caller gets the login prompt rather than
        // an empty Bearer header.
        val token = AuthStore.memberToken()?.takeIf { it.isNotBlank() }
            ?: throw RuntimeException("请先短信登录")
        builder.header("Authorization", "Bearer $token")
    }

    private fun postAllowingEmpty(path: String, bodyJson: String, requireAuth: Boolean) {
        fun rebuild(): Request {
            val rb = Request.Builder()
                .url("$baseUrl$path")
                .post(bodyJson.toRequestBody(jsonMedia))
                .header("Content-Type", "application/json")
            attachAuth(rb, requireAuth)
            return rb.build()
        }
        val envelope = parseEnvelope(rebuild())
        val code = envelope.code ?: -1
        if (code != 0) throw RuntimeException(envelope.msg ?: "业务错误($code)")
    }

    private fun parseEnvelope(request: Request): CommonResultEnvelope {
        val resp = http.newCall(request).execute()
        // The body is read in full before the status is checked. A 401 or other non-2xx response
        // therefore still needs a body, or it fails with "Empty body" instead.
        val text = resp.body?.string() ?: throw RuntimeException("Empty body")
        // A 401 clears the member session before throwing. Later requireAuth calls then fail in
        // attachAuth until smsLogin succeeds again.
        if (resp.code == 401) {
            AuthStore.logoutMember()
            throw RuntimeException("会员登录已失效，请重新登录")
        }
        if (!resp.isSuccessful) throw RuntimeException("HTTP ${resp.code}")
        return json.decodeFromString(CommonResultEnvelope.serializer(), text)
    }

    companion object {
        val shared = AppApiClient()

        fun imageUrls(remark: String?, picUrl: String? = null): List<String> {
            val out = mutableListOf<String>()
            picUrl?.takeIf { it.isNotBlank() }?.trim()?.let { out.add(it) }
            val match = Regex("""图片:([^\n;]+)""").find(remark ?: "") ?: return out
            Regex("""https?://[^\s|;,]+""").findAll(match.groupValues[1]).forEach { m: MatchResult ->
                val url = m.value.trimEnd('|', ';', ',', ' ')
                if (url.isNotBlank() && !out.contains(url)) out.add(url)
            }
            return out
        }

        /**
         * Returns the first URL, with picUrl taking priority, or an empty string when none is
         * found.
         */
        fun imageUrl(remark: String?, picUrl: String? = null): String =
            imageUrls(remark, picUrl).firstOrNull().orEmpty()
    }
}
