// The stand-in backend's endpoints for temporary warehouse, stock age, recycle bin, purchases (see StubBackend.kt).
package com.telvezo.watch.stubs.backend

private const val DAY_MS = 24L * 60 * 60 * 1000
private const val TEMP_LABEL = "临时仓"

/** Whether the product lies in the recycle bin (it has left the stock). */
fun StubBackend.inRecycleBin(productId: Long?): Boolean =
    table("recycles").any { it.long("productId") == productId && it.int("status") == 0 }

private fun StubBackend.active(table: String): List<Rec> =
    table(table).filter { it.int("status") == 0 }.sortedByDescending { it.long("id") }

fun StubBackend.warehouse2Routes() {
    // Temporary warehouse: status 0 in, 1 moved out. A product put in moves to the 临时仓 location;
    // moving it out puts back its former location.
    route("GET", "/admin-api/laok/staff/temp-stock/page") { c ->
        c.staff()
        c.page(active("tempStocks"))
    }
    route("POST", "/admin-api/laok/staff/temp-stock/create") { c ->
        c.staff()
        val p = need("products", c.qLong("productId"))
        if (active("tempStocks").any { it.long("productId") == p.long("id") }) throw Fail(400, "该商品已在临时仓")
        val now = System.currentTimeMillis()
        val temp = insert("tempStocks", rec(
            "productId" to p.long("id"), "productName" to p.str("name"), "warehouseLabel" to TEMP_LABEL,
            "entryTime" to java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(java.util.Date(now)),
            "remark" to c.q("remark"), "status" to 0, "formerLocation" to p.obj("ext")?.str("location"),
        ))
        p.setIn("ext", "location", json(TEMP_LABEL))
        json(temp.long("id"))
    }
    route("PUT", "/admin-api/laok/staff/temp-stock/move-out") { c ->
        c.staff()
        val temp = need("tempStocks", c.qLong("id"))
        if (temp.int("status") != 0) throw Fail(400, "该商品已移出临时仓")
        temp["status"] = json(1)
        find("products", temp.long("productId"))?.setIn("ext", "location", json(temp.str("formerLocation").orEmpty()))
        json(true)
    }

    // Stock age: days since each product in stock was entered (its createTime), oldest first.
    route("GET", "/admin-api/laok/staff/stock-age/list") { c ->
        c.staff()
        val now = System.currentTimeMillis()
        json(table("products").filter { !inRecycleBin(it.long("id")) }.map {
            mapOf("productId" to it.long("id"), "productName" to it.str("name"), "count" to 1,
                "days" to ((now - (it.long("createTime") ?: now)) / DAY_MS).toInt())
        }.sortedByDescending { it["days"] as Int })
    }

    // Recycle bin: status 0 in the bin, 1 restored. A product in the bin leaves the stock and is
    // taken off sale (status 1); restoring gives it back its former status.
    route("GET", "/admin-api/laok/staff/recycle/page") { c ->
        c.staff()
        c.page(active("recycles"))
    }
    route("POST", "/admin-api/laok/staff/recycle/create") { c ->
        c.staff()
        val p = need("products", c.qLong("productId"))
        if (inRecycleBin(p.long("id"))) throw Fail(400, "该商品已在回收站")
        val recycle = insert("recycles", rec(
            "productId" to p.long("id"), "productName" to p.str("name"), "barCode" to p.str("barCode"),
            "reason" to c.q("reason"), "status" to 0, "formerStatus" to p.int("status"),
        ))
        p["status"] = json(1)
        json(recycle.long("id"))
    }
    route("PUT", "/admin-api/laok/staff/recycle/restore") { c ->
        c.staff()
        val recycle = need("recycles", c.qLong("id"))
        if (recycle.int("status") != 0) throw Fail(400, "该商品已退回仓库")
        recycle["status"] = json(1)
        find("products", recycle.long("productId"))?.set("status", json(recycle.int("formerStatus")))
        json(true)
    }

    // Purchases: status 0 待采购, 1 进行中, 2 已完成.
    route("GET", "/admin-api/laok/staff/purchase/page") { c ->
        c.staff()
        c.page(table("purchases").sortedByDescending { it.long("id") })
    }
    route("POST", "/admin-api/laok/staff/purchase/create") { c ->
        c.staff()
        val name = c.body.str("productName") ?: throw Fail(400, "请填写商品名称")
        val purchase = insert("purchases", rec(
            "productName" to name.trim(), "targetPrice" to c.body.double("targetPrice"),
            "remark" to c.body.str("remark"), "status" to (c.body.int("status") ?: 0),
        ))
        json(purchase.long("id"))
    }
}
