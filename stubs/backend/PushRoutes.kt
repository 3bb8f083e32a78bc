// The stand-in backend's endpoints for staff messages and the latest app version (see StubBackend.kt).
// Messages are the table "staffMessages" (MessageItem's fields plus userId, the staff user they are
// for); versions are the table "appVersions" (AppVersionInfo's fields), the highest versionCode is
// the latest. The APK file each version names is a small generated file (40 KiB) served under /files/.
package com.telvezo.watch.stubs.backend

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

fun StubBackend.pushRoutes() {
    route("GET", "/admin-api/laok/staff/message/page") { c ->
        val userId = c.staff().long("id")
        c.page(table("staffMessages").filter { it.long("userId") == userId }.sortedByDescending { it.long("id") })
    }
    route("PUT", "/admin-api/laok/staff/message/read") { c ->
        val userId = c.staff().long("id")
        val message = find("staffMessages", c.qLong("id"))?.takeIf { it.long("userId") == userId }
            ?: throw Fail(404, "消息不存在")
        message["readFlag"] = JsonPrimitive(1)
        json(true)
    }
    route("GET", "/admin-api/laok/app-version/latest") { c ->
        val latest = table("appVersions").maxByOrNull { it.int("versionCode") ?: 0 } ?: throw Fail(404, "暂无版本")
        val out = latest.toMutableMap()
        latest.str("apkUrl")?.let { out["apkUrl"] = json(it.replace("{base}", c.baseUrl)) }
        JsonObject(out)
    }
    table("appVersions").mapNotNull { it.str("apkUrl") }.forEach {
        files[it.substringAfterLast('/')] = ByteArray(40 * 1024) { i -> (i % 251).toByte() }
    }
}
