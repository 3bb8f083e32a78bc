// The staff core endpoints of the stand-in backend, /admin-api/...: login, permissions, meta,
// products and file upload (see StubBackend.kt).
package com.telvezo.watch.stubs.backend

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

/** A product as the staff api shows it (ErpProductRespVO). */
fun Call.staffProduct(p: Rec): JsonElement {
    val out = p.toMutableMap()
    p.str("remark")?.let { out["remark"] = json(it.replace("{base}", baseUrl)) }
    return JsonObject(out)
}

fun StubBackend.staffRoutes() {
    route("POST", "/admin-api/system/auth/login") { c ->
        val user = table("staff").firstOrNull { it.str("username") == c.body.str("username") }
        if (user == null || user.str("password") != c.body.str("password")) throw Fail(1001, "账号或密码不正确")
        val token = newToken("a-")
        val refresh = newToken("ar-")
        staffTokens[token] = user.long("id")!!
        staffRefreshTokens[refresh] = user.long("id")!!
        json(mapOf("accessToken" to token, "refreshToken" to refresh, "userId" to user.long("id")))
    }
    route("POST", "/admin-api/system/auth/refresh-token") { c ->
        val userId = staffRefreshTokens.remove(c.q("refreshToken")) ?: throw Fail(401, "刷新令牌无效")
        val token = newToken("a-")
        val refresh = newToken("ar-")
        staffTokens[token] = userId
        staffRefreshTokens[refresh] = userId
        json(mapOf("accessToken" to token, "refreshToken" to refresh, "userId" to userId))
    }
    route("GET", "/admin-api/system/auth/get-permission-info") { c ->
        val user = c.staff()
        json(mapOf("permissions" to user.strings("permissions"), "roles" to user.strings("roles"),
            "user" to mapOf("id" to user.long("id"), "nickname" to user.str("nickname"), "username" to user.str("username"))))
    }
    route("GET", "/admin-api/laok/staff/meta") { c ->
        c.staff()
        val idNames = listOf("warehouses", "units", "categories", "customers", "suppliers", "productAttributes", "recycleTypes")
        json(idNames.associateWith { table(it) } + mapOf(
            "noticeText" to setting("noticeText"),
            "locations" to setting("locations"),
            "inventoryLocations" to setting("inventoryLocations"),
            "staffUsers" to table("staff").map { mapOf("id" to it.long("id"), "name" to it.str("nickname")) },
        ))
    }
    route("GET", "/admin-api/laok/staff/product/page") { c ->
        c.staff()
        c.page(table("products").sortedByDescending { it.long("id") }.map { c.staffProduct(it).jsonObject })
    }
    route("GET", "/admin-api/laok/staff/product/get") { c ->
        c.staff()
        find("products", c.qLong("id"))?.let { c.staffProduct(it) } ?: JsonNull
    }
    route("GET", "/admin-api/laok/staff/product/get-by-bar-code") { c ->
        c.staff()
        val code = c.q("barCode")?.trim()
        table("products").firstOrNull { code != null && it.str("barCode") == code }?.let { c.staffProduct(it) } ?: JsonNull
    }
    route("POST", "/admin-api/infra/file/upload") { c ->
        c.staff()
        val parts = multipart(c.bytes, c.contentType)
        val file = parts["file"] ?: throw Fail(400, "缺少文件")
        val dir = parts["directory"]?.second?.decodeToString().orEmpty().trim('/')
        val name = (if (dir.isEmpty()) "" else "$dir-") + newToken("").take(8) + "-" + file.first.ifBlank { "file" }
        files[name] = file.second
        json("${c.baseUrl}/files/$name")
    }
}

/** Form fields of a multipart/form-data body: name to (filename, bytes). */
fun multipart(body: ByteArray, contentType: String): Map<String, Pair<String, ByteArray>> {
    val boundary = contentType.substringAfter("boundary=", "").trim('"').takeIf { it.isNotEmpty() }
        ?: throw Fail(400, "不是 multipart 请求")
    val text = String(body, Charsets.ISO_8859_1)
    return text.split("--$boundary").drop(1).filter { !it.startsWith("--") }.associate { part ->
        val head = part.substringBefore("\r\n\r\n")
        val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
        val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1).orEmpty()
        val filename = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1).orEmpty()
        name to (filename to content.toByteArray(Charsets.ISO_8859_1))
    }
}
