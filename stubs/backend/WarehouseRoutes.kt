// The stand-in backend's endpoints for stock, product locations, pledges, location checks, consigns (see StubBackend.kt).
package com.telvezo.watch.stubs.backend

/** One stock row per product (each product is a single piece), with its warehouse's name. */
private fun StubBackend.stockRow(p: Rec): Rec = rec(
    "id" to p.long("id"), "productId" to p.long("id"), "warehouseId" to p.long("warehouseId"),
    "warehouseName" to find("warehouses", p.long("warehouseId"))?.str("name"),
    "productName" to p.str("name"), "barCode" to p.str("barCode"), "count" to 1,
    "salePrice" to p["salePrice"], "purchasePrice" to p["purchasePrice"], "status" to p.int("status"),
)

/** The records of a table whose status is the call's status, if it names one; newest first. */
private fun StubBackend.byStatus(c: Call, table: String): List<Rec> =
    table(table).filter { c.qInt("status") == null || it.int("status") == c.qInt("status") }.sortedByDescending { it.long("id") }

fun StubBackend.warehouseRoutes() {
    route("GET", "/admin-api/laok/staff/stock/page") { c ->
        c.staff()
        c.page(table("products").filter { !inRecycleBin(it.long("id")) }.map { stockRow(it) })
    }

    route("GET", "/admin-api/laok/staff/product-location/list") { c ->
        c.staff()
        json(table("products").map {
            mapOf("productId" to it.long("id"), "productName" to it.str("name"), "barCode" to it.str("barCode"),
                "location" to it.obj("ext")?.str("location"), "warehouseId" to it.long("warehouseId"), "count" to 1)
        })
    }
    route("PUT", "/admin-api/laok/staff/product-location") { c ->
        c.staff()
        need("products", c.qLong("productId")).setIn("ext", "location", json(c.q("location").orEmpty()))
        json(true)
    }

    // Pledges: status 0 质押中, 1 已赎回.
    route("GET", "/admin-api/laok/staff/pledge/page") { c ->
        c.staff()
        c.page(byStatus(c, "pledges"))
    }
    route("POST", "/admin-api/laok/staff/pledge/create") { c ->
        c.staff()
        val p = need("products", c.body.long("productId"))
        val pledge = insert("pledges", rec(
            "productId" to p.long("id"), "productName" to p.str("name"), "barCode" to p.str("barCode"),
            "pledgorName" to c.body.str("pledgorName"), "amount" to c.body.double("amount"),
            "remark" to c.body.str("remark"), "status" to 0, "createTime" to System.currentTimeMillis(),
        ))
        json(pledge.long("id"))
    }
    route("PUT", "/admin-api/laok/staff/pledge/release") { c ->
        c.staff()
        val pledge = need("pledges", c.qLong("id"))
        if (pledge.int("status") != 0) throw Fail(400, "该质押已赎回")
        pledge["status"] = json(1)
        json(true)
    }

    // Location checks: status 0 进行中, 1 已完成; a line's result 0 未盘, 1 存在, 2 缺失.
    route("GET", "/admin-api/laok/staff/location-check/page") { c ->
        c.staff()
        c.page(byStatus(c, "locationChecks"))
    }
    route("POST", "/admin-api/laok/staff/location-check/create") { c ->
        val user = c.staff()
        val location = c.required("location")
        val products = table("products").filter { it.obj("ext")?.str("location") == location }
        val check = insert("locationChecks", rec(
            "location" to location, "status" to 0, "expectedCount" to products.size, "checkedCount" to 0,
            "presentCount" to 0, "missingCount" to 0, "creatorUserId" to user.long("id"),
            "creatorName" to user.str("nickname"), "createTime" to System.currentTimeMillis(),
        ))
        products.forEach {
            insert("locationCheckLines", rec("checkId" to check.long("id"), "productId" to it.long("id"),
                "productName" to it.str("name"), "barCode" to it.str("barCode"), "result" to 0))
        }
        json(check.long("id"))
    }
    route("GET", "/admin-api/laok/staff/location-check/get") { c ->
        c.staff()
        val check = need("locationChecks", c.qLong("id"))
        json(mapOf("check" to check, "items" to table("locationCheckLines").filter { it.long("checkId") == check.long("id") }))
    }
    route("PUT", "/admin-api/laok/staff/location-check/mark") { c ->
        val user = c.staff()
        val check = need("locationChecks", c.qLong("checkId"))
        if (check.int("status") != 0) throw Fail(400, "盘点已完成")
        val result = c.qInt("result")?.takeIf { it == 1 || it == 2 } ?: throw Fail(400, "盘点结果无效")
        val lines = table("locationCheckLines").filter { it.long("checkId") == check.long("id") }
        val line = lines.firstOrNull { it.long("productId") == c.qLong("productId") } ?: throw Fail(404, "商品不在本次盘点中")
        line["result"] = json(result)
        line["checkedBy"] = json(user.str("nickname"))
        line["checkedTime"] = json(System.currentTimeMillis())
        check["checkedCount"] = json(lines.count { it.int("result") != 0 })
        check["presentCount"] = json(lines.count { it.int("result") == 1 })
        check["missingCount"] = json(lines.count { it.int("result") == 2 })
        check["checkerNames"] = json(lines.mapNotNull { it.str("checkedBy") }.distinct().joinToString("、"))
        json(true)
    }
    route("PUT", "/admin-api/laok/staff/location-check/finish") { c ->
        c.staff()
        val check = need("locationChecks", c.qLong("id"))
        if (check.int("status") != 0) throw Fail(400, "盘点已完成")
        check["status"] = json(1)
        check["finishedTime"] = json(System.currentTimeMillis())
        json(true)
    }
    route("POST", "/admin-api/laok/staff/location-check/delete") { c ->
        c.staff()
        val check = need("locationChecks", c.qLong("id"))
        table("locationChecks").remove(check)
        table("locationCheckLines").removeAll { it.long("checkId") == check.long("id") }
        json(true)
    }

    // Consigns: status 0 寄卖中, 1 已撤回.
    route("GET", "/admin-api/laok/staff/consign/page") { c ->
        c.staff()
        c.page(byStatus(c, "consigns"))
    }
    route("POST", "/admin-api/laok/staff/consign/create") { c ->
        c.staff()
        val p = need("products", c.body.long("productId"))
        val consign = insert("consigns", rec(
            "productId" to p.long("id"), "productName" to p.str("name"), "barCode" to p.str("barCode"),
            "peerShop" to c.body.str("peerShop"), "remark" to c.body.str("remark"), "status" to 0,
            "createTime" to System.currentTimeMillis(),
        ))
        json(consign.long("id"))
    }
    route("PUT", "/admin-api/laok/staff/consign/recall") { c ->
        c.staff()
        val consign = need("consigns", c.qLong("id"))
        if (consign.int("status") != 0) throw Fail(400, "该寄卖已撤回")
        consign["status"] = json(1)
        json(true)
    }
}
