// The stand-in backend's endpoints for CRM customers, follow-ups, app intents (see StubBackend.kt).
package com.telvezo.watch.stubs.backend

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive

/** Follow-ups of a customer have bizType 2 (the CRM's customer type). */
private const val BIZ_TYPE_CUSTOMER = 2

fun StubBackend.crmRoutes() {
    route("GET", "/admin-api/laok/staff/crm-customer/page") { c ->
        c.staff()
        c.page(table("crmCustomers").sortedByDescending { it.long("id") }.map { cust ->
            JsonObject(cust + ("ownerUserName" to json(find("staff", cust.long("ownerUserId"))?.str("nickname"))))
        })
    }
    route("POST", "/admin-api/laok/staff/crm-customer/create") { c ->
        c.staff()
        val name = c.body.str("name")?.trim() ?: throw Fail(400, "客户名称不能为空")
        val owner = find("staff", c.body.long("ownerUserId")) ?: throw Fail(400, "负责人不存在")
        json(insert("crmCustomers", rec(
            "name" to name, "mobile" to c.body.str("mobile"), "wechat" to c.body.str("wechat"),
            "remark" to c.body.str("remark"), "ownerUserId" to owner.long("id"),
            "followUpStatus" to false, "dealStatus" to false, "createTime" to System.currentTimeMillis(),
        )).long("id"))
    }
    route("GET", "/admin-api/laok/staff/crm-follow-up/page") { c ->
        c.staff()
        val bizType = c.qInt("bizType")
        val bizId = c.qLong("bizId")
        c.page(table("crmFollowUps").filter { it.int("bizType") == bizType && it.long("bizId") == bizId }
            .sortedByDescending { it.long("id") })
    }
    route("POST", "/admin-api/laok/staff/crm-follow-up/create") { c ->
        val user = c.staff()
        if (c.body.int("bizType") != BIZ_TYPE_CUSTOMER) throw Fail(400, "跟进对象类型不正确")
        val type = c.body.int("type") ?: throw Fail(400, "跟进方式不能为空")
        val customer = need("crmCustomers", c.body.long("bizId"))
        val content = c.body.str("content")?.trim() ?: throw Fail(400, "跟进内容不能为空")
        val pics = (c.body["picUrls"] as? JsonArray)?.map { it.jsonPrimitive.content }.orEmpty()
        val id = insert("crmFollowUps", rec(
            "bizType" to BIZ_TYPE_CUSTOMER, "bizId" to customer.long("id"), "type" to type, "content" to content,
            "nextTime" to c.body.str("nextTime"), "picUrls" to pics, "creator" to user.str("nickname"),
            "createTime" to System.currentTimeMillis(),
        )).long("id")
        customer["followUpStatus"] = json(true)
        customer["contactLastContent"] = json(content)
        json(id)
    }
    route("GET", "/admin-api/laok/staff/app-intent/page") { c ->
        c.staff()
        val status = c.qInt("status")
        c.page(table("intents").filter { status == null || it.int("status") == status }.sortedByDescending { it.long("id") })
    }
    route("PUT", "/admin-api/laok/staff/app-intent/update-status") { c ->
        c.staff()
        val intent = need("intents", c.qLong("id"))
        intent["status"] = json(c.qInt("status") ?: throw Fail(400, "缺少参数 status"))
        json(true)
    }
}
