/*
 * Builds one shared OkHttp client and turns network failures into user-facing Chinese messages.
 * Each request first passes commonHeaders, which sets the tenant and Accept headers, and then
 * hostFailover. hostFailover retries once on the paired host after an IOException or a status
 * outside 2xx and 4xx. fallbackDns resolves names and maps the known hosts to a fixed IP when
 * system lookup fails. friendlyNetworkError reads a throwable's deepest cause to pick a message.
 */
package com.telvezo.watch.network

import java.io.IOException
import java.net.InetAddress
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLException
import okhttp3.Dns
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol

object HttpClients {
    private const val API_FALLBACK_IP = "203.0.113.10"

    /**
     * The system resolver is tried first. Only when it throws UnknownHostException or returns
     * nothing do the three known names map to API_FALLBACK_IP. Any other host gets a fresh
     * UnknownHostException.
     */
    private val fallbackDns = object : Dns {
        override fun lookup(hostname: String): List<InetAddress> {
            try {
                val resolved = Dns.SYSTEM.lookup(hostname)
                if (resolved.isNotEmpty()) return resolved
            } catch (e: UnknownHostException) {
            }
            // 系统解析失败或无结果时，对已知域名做 IP 兜底
            if (
                hostname.equals(API_HOST, ignoreCase = true) ||
                hostname.equals("www.$API_HOST", ignoreCase = true) ||
                hostname.equals(LEGACY_HOST, ignoreCase = true)
            ) {
                return listOf(InetAddress.getByName(API_FALLBACK_IP))
            }
            throw UnknownHostException("Unable to resolve host \"$hostname\"")
        }
    }

    private val commonHeaders =
        Interceptor { chain ->
            chain.proceed(
                chain
                    .request()
                    .newBuilder()
                    .header("tenant-id", TENANT_ID)
                    .header("Accept", "application/json")
                    .build(),
            )
        }

    private val hostFailover =
        Interceptor { chain ->
            val req = chain.request()
            val host = req.url.host
            // For example, a 503 from API_HOST is closed and thrown, then the request is retried
            // once on LEGACY_HOST. If that retry throws, the first exception is rethrown. A retry
            // response is returned whatever its status.
            try {
                val resp = chain.proceed(req)
                // 4xx 直接返回；其余失败响应（如 5xx）按异常处理，切换域名重试一次
                if (resp.isSuccessful || resp.code in 400 until 500) {
                    resp
                } else {
                    // The discarded response is closed so its connection is released before
                    // throwing.
                    resp.close()
                    throw IOException("HTTP ${resp.code}")
                }
            } catch (e: IOException) {
                val fallbackHost =
                    when {
                        host.equals(API_HOST, ignoreCase = true) || host.equals("www.$API_HOST", ignoreCase = true) -> LEGACY_HOST
                        host.equals(LEGACY_HOST, ignoreCase = true) -> API_HOST
                        else -> null
                    }
                // Hosts outside the known pair have no fallback, so the original failure
                // propagates.
                if (fallbackHost.isNullOrBlank() || fallbackHost.equals(host, ignoreCase = true)) throw e

                val fallbackUrl = req.url.newBuilder().host(fallbackHost).build()
                val fallbackReq = req.newBuilder().url(fallbackUrl).build()
                try {
                    chain.proceed(fallbackReq)
                } catch (_: IOException) {
                    throw e
                }
            }
        }

    /**
     * Because commonHeaders is added first, the failover retry already carries the headers.
     * callTimeout bounds the whole call, including the second attempt.
     */
    val shared: OkHttpClient =
        OkHttpClient
            .Builder()
            .dns(fallbackDns)
            // 强制 HTTP/1.1
            .protocols(listOf(Protocol.HTTP_1_1))
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            // 整体请求等待上限
            .callTimeout(75, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .addInterceptor(commonHeaders)
            .addInterceptor(hostFailover)
            .build()

    const val TENANT_ID = "1"
    const val API_HOST = "api.example"
    const val LEGACY_HOST = "legacy.example"

    /** The system property laok.apiBaseUrl points the app at another backend, such as the stand-in. */
    val apiBaseUrl: String get() = System.getProperty("laok.apiBaseUrl") ?: "https://$API_HOST"

    fun friendlyNetworkError(e: Throwable): String {
        // Follows cause links to the innermost throwable. Its message is used, or the outer one
        // when it has none.
        val root = generateSequence(e) { it.cause }.last()
        val msg = (root.message ?: e.message).orEmpty()
        // Branch order decides overlaps. For example, an SSLException whose message says
        // "Connection reset" gets the TLS text, not the interruption text.
        return when {
            root is UnknownHostException || msg.contains("Unable to resolve host", ignoreCase = true) ->
                "无法解析服务器域名。请切换 Wi‑Fi/流量，或关闭「私人 DNS」后重试"

            root is SocketTimeoutException || msg.contains("timeout", ignoreCase = true) ->
                "连接服务器超时，请切换 Wi‑Fi / 蜂窝网络后重试"

            root is SSLException || msg.contains("SSL", ignoreCase = true) || msg.contains("CertPath", ignoreCase = true) ->
                "安全连接失败（证书/TLS）。请更新到最新版后重试"

            root is SocketException ||
                msg.contains("Connection reset", ignoreCase = true) ||
                msg.contains("Connection refused", ignoreCase = true) ||
                msg.contains("Broken pipe", ignoreCase = true) ->
                "网络被中断（Connection reset）。请切换网络后重试"

            e is IOException -> "网络异常：${msg.ifBlank { e::class.java.simpleName }}"
            else -> msg.ifBlank { "请求失败" }
        }
    }
}
