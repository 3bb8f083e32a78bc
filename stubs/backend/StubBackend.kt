// Stand-in for the app's backend, which can't be had here: a small working server on the JDK's
// com.sun.net.httpserver. State lives in memory in tables of records, seeded from seed.json; each
// endpoint that the app calls does the real work (stores, filters, pages, checks, changes state).
// Replies use the backend's envelope {code, msg, data}; lists are pages {list, total}.
// Tests start it in-process on a free port; `main` starts it alone (see the README).
package com.telvezo.watch.stubs.backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.Executors
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put

/** One stored record: a JSON object that can be changed in place. */
typealias Rec = MutableMap<String, JsonElement>

/** A business error: answered as the envelope's code and msg. */
class Fail(val code: Int, message: String) : Exception(message)

class StubBackend(seedText: String = defaultSeed()) {
    val tables = HashMap<String, MutableList<Rec>>()
    private val nextIds = HashMap<String, Long>()
    private val routes = HashMap<String, (Call) -> JsonElement>()
    private var server: HttpServer? = null
    private var pool: java.util.concurrent.ExecutorService? = null

    /** Access and refresh tokens of logged-in members and staff: token to user id. */
    val memberTokens = HashMap<String, Long>()
    val staffTokens = HashMap<String, Long>()
    val staffRefreshTokens = HashMap<String, Long>()

    /** The SMS codes "sent" to each mobile (an SMS gateway is an outside service). */
    val smsCodes = HashMap<String, String>()

    /** Uploaded files by name, served back under /files/. */
    val files = HashMap<String, ByteArray>()

    init {
        Json.parseToJsonElement(seedText).jsonObject.forEach { (name, value) ->
            tables[name] = if (value is JsonArray && value.all { it is JsonObject }) {
                value.map { it.jsonObject.toMutableMap() }.toMutableList()
            } else {
                mutableListOf(mutableMapOf("value" to value))
            }
        }
        appRoutes()
        staffRoutes()
        pushRoutes()
        sheetRoutes()
        salesRoutes()
        warehouseRoutes()
        warehouse2Routes()
        storeToolRoutes()
        crmRoutes()
        workOrderRoutes()
    }

    val url: String get() = "http://127.0.0.1:${server!!.address.port}"

    fun start(port: Int = 0): StubBackend {
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        s.executor = Executors.newFixedThreadPool(4).also { pool = it }
        s.createContext("/") { ex -> ex.use { handle(it) } }
        s.start()
        server = s
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
        pool?.shutdown()
    }

    fun route(method: String, path: String, handler: (Call) -> JsonElement) {
        routes["$method $path"] = handler
    }

    fun handler(method: String, path: String): (Call) -> JsonElement = routes.getValue("$method $path")

    @Synchronized
    fun table(name: String): MutableList<Rec> = tables.getOrPut(name) { mutableListOf() }

    @Synchronized
    fun newId(table: String): Long {
        val next = nextIds[table] ?: ((table(table).maxOfOrNull { it.long("id") ?: 0L } ?: 0L) + 1)
        nextIds[table] = next + 1
        return next
    }

    /** Adds a record with a new id and returns it. */
    @Synchronized
    fun insert(table: String, rec: Rec): Rec {
        rec["id"] = JsonPrimitive(newId(table))
        table(table).add(rec)
        return rec
    }

    fun find(table: String, id: Long?): Rec? = table(table).firstOrNull { it.long("id") == id }

    fun need(table: String, id: Long?): Rec = find(table, id) ?: throw Fail(404, "记录不存在: $table $id")

    fun setting(name: String): JsonElement? = tables[name]?.firstOrNull()?.get("value")

    fun newToken(prefix: String) = prefix + UUID.randomUUID().toString().replace("-", "")

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        if (ex.requestMethod == "GET" && path.startsWith("/files/")) {
            val bytes = files[path.removePrefix("/files/")]
            if (bytes == null) ex.sendResponseHeaders(404, -1) else {
                ex.sendResponseHeaders(200, bytes.size.toLong())
                ex.responseBody.write(bytes)
            }
            return
        }
        val call = Call(this, ex)
        val (status, envelope) = try {
            val handler = routes["${ex.requestMethod} $path"] ?: throw Fail(404, "no such endpoint: ${ex.requestMethod} $path")
            val data = synchronized(this) { handler(call) }
            200 to envelope(0, "", data)
        } catch (e: Unauthorized) {
            // The member api answers HTTP 401; the staff api answers code 401 in the envelope.
            (if (path.startsWith("/app-api/")) 401 else 200) to envelope(401, "账号未登录", JsonNull)
        } catch (e: Fail) {
            200 to envelope(e.code, e.message.orEmpty(), JsonNull)
        } catch (e: Exception) {
            200 to envelope(500, "系统异常: ${e.message}", JsonNull)
        }
        val bytes = envelope.toString().toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    private fun envelope(code: Int, msg: String, data: JsonElement) =
        buildJsonObject { put("code", code); put("msg", msg); put("data", data) }

    companion object {
        fun defaultSeed(): String =
            StubBackend::class.java.getResource("/backend/seed.json")!!.readText()

        @JvmStatic
        fun main(args: Array<String>) {
            val port = args.firstOrNull()?.toInt() ?: 48080
            StubBackend().start(port)
            println("Stand-in backend on http://127.0.0.1:$port")
        }
    }
}

class Unauthorized : Exception()

/** One request: its query, body and caller. */
class Call(private val backend: StubBackend, private val ex: HttpExchange) {
    val query: Map<String, String> = (ex.requestURI.rawQuery ?: "").split('&').filter { it.isNotEmpty() }.associate {
        val k = it.substringBefore('=')
        URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
    }
    val bytes: ByteArray by lazy { ex.requestBody.readBytes() }
    val contentType: String = ex.requestHeaders.getFirst("Content-Type").orEmpty()
    val body: JsonObject by lazy {
        val text = bytes.decodeToString()
        if (text.isBlank()) JsonObject(emptyMap()) else Json.parseToJsonElement(text).jsonObject
    }

    fun q(name: String): String? = query[name]?.takeIf { it.isNotBlank() }
    fun qLong(name: String): Long? = q(name)?.toLongOrNull()
    fun qInt(name: String): Int? = q(name)?.toIntOrNull()
    fun required(name: String): String = q(name) ?: body.str(name) ?: throw Fail(400, "缺少参数 $name")

    private fun token(): String? =
        ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()?.takeIf { it.isNotEmpty() }

    /** The logged-in member's record, or 401. */
    fun member(): Rec = backend.memberTokens[token()]?.let { backend.find("members", it) } ?: throw Unauthorized()

    /** The logged-in staff user's record, or 401. */
    fun staff(): Rec = backend.staffTokens[token()]?.let { backend.find("staff", it) } ?: throw Unauthorized()

    val baseUrl: String get() = "http://" + (ex.requestHeaders.getFirst("Host") ?: "127.0.0.1")
}
