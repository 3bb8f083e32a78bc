// The member (customer) endpoints of the stand-in backend, /app-api/... (see StubBackend.kt).
package com.telvezo.watch.stubs.backend

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

private val CUSTOMER_FIELDS = listOf("id", "name", "barCode", "categoryName", "status", "remark", "salePrice", "standard")

/** A product as the member api shows it: no costs, ext only with condition and location. */
fun Call.customerProduct(p: Rec): JsonElement {
    val out = p.filterKeys { it in CUSTOMER_FIELDS }.toMutableMap()
    p.obj("ext")?.let { ext -> out["ext"] = JsonObject(ext.filterKeys { it == "condition" || it == "location" }) }
    p.str("remark")?.let { out["remark"] = json(it.replace("{base}", baseUrl)) }
    return JsonObject(out)
}

/** Products on sale (status 0) are what members see. */
fun StubBackend.listedProducts() = table("products").filter { it.int("status") == 0 }

fun StubBackend.appRoutes() {
    route("GET", "/app-api/laok/product/page") { c ->
        val name = c.q("name")?.trim()
        val list = listedProducts().filter { name == null || it.str("name").orEmpty().contains(name, ignoreCase = true) }
        c.page(list.map { c.customerProduct(it).jsonObject })
    }
    route("GET", "/app-api/laok/product/get") { c ->
        listedProducts().firstOrNull { it.long("id") == c.qLong("id") }?.let { c.customerProduct(it) } ?: JsonNull
    }
    route("POST", "/app-api/member/auth/send-sms-code") { c ->
        val mobile = c.body.str("mobile") ?: throw Fail(400, "请输入手机号")
        if (!Regex("1\\d{10}").matches(mobile)) throw Fail(400, "手机号格式不正确")
        val code = (100000..999999).random().toString()
        smsCodes[mobile] = code
        // The code is only printed and kept in smsCodes; it is not sent to the phone as an SMS.
        println("[stand-in SMS] $mobile: $code")
        json(true)
    }
    route("POST", "/app-api/member/auth/sms-login") { c ->
        val mobile = c.body.str("mobile") ?: throw Fail(400, "请输入手机号")
        val code = c.body.str("code")
        if (code == null || smsCodes[mobile] != code) throw Fail(1002, "验证码不正确")
        smsCodes.remove(mobile)
        val member = table("members").firstOrNull { it.str("mobile") == mobile }
            ?: insert("members", rec("mobile" to mobile, "nickname" to "用户" + mobile.takeLast(4)))
        val token = newToken("m-")
        memberTokens[token] = member.long("id")!!
        json(mapOf("accessToken" to token, "refreshToken" to newToken("mr-"), "userId" to member.long("id")))
    }
    route("POST", "/app-api/laok/intent/submit") { c ->
        val member = c.member()
        val items = (c.body["items"] as? JsonArray)?.map { it.jsonObject }.orEmpty()
        if (items.isEmpty()) throw Fail(400, "请选择商品")
        json(items.map { item ->
            val product = need("products", item.long("productId"))
            insert("intents", rec(
                "memberUserId" to member.long("id"), "productId" to product.long("id"),
                "productName" to product.str("name"), "barCode" to product.str("barCode"),
                "count" to (item.int("count") ?: 1), "salePrice" to (item.double("salePrice") ?: product.double("salePrice")),
                "contactName" to (c.body.str("contactName") ?: member.str("nickname")),
                "contactMobile" to (c.body.str("contactMobile") ?: member.str("mobile")),
                "remark" to c.body.str("remark"), "status" to 0, "createTime" to System.currentTimeMillis(),
            )).long("id")
        })
    }
    route("POST", "/app-api/laok/staff-invite/redeem") { c ->
        c.member()
        val code = c.body.str("code")?.trim()
        val invite = table("inviteCodes").firstOrNull { it.str("code") == code } ?: throw Fail(1003, "邀请码无效")
        if (invite.bool("used") == true) throw Fail(1004, "邀请码已使用")
        invite["used"] = json(true)
        val password = newToken("").take(8)
        val user = insert("staff", rec("password" to password, "nickname" to (invite.str("nickname") ?: "新店员"),
            "permissions" to listOf("laok:staff:query")))
        user["username"] = json("staff" + user.long("id"))
        json(mapOf("username" to user.str("username"), "password" to password, "userId" to user.long("id"),
            "message" to "员工账号已开通"))
    }
}
