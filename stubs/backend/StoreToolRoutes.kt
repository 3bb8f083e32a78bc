// The stand-in backend's endpoints for shipping, repairs, exposure, salary, statements, shop share, store report (see StubBackend.kt).
// Tables: "shipments" (status 0 unshipped, 1 shipped), "repairs" (status 0 → 1 → 2 → 3, one step at a
// time), "exposures", "salaries" (status 0 unpaid, 1 paid), "statements" (status 0 open, 1 settled),
// "shopShare" (one record) and "expenses" (status 1 settled); the store report is computed from
// these and from "products", "locks" (status 0 held) and "saleOrders" (status 10 unreviewed, 20
// reviewed).
package com.telvezo.watch.stubs.backend

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

fun StubBackend.storeToolRoutes() {
    route("GET", "/admin-api/laok/staff/shipment/page") { c ->
        c.staff()
        c.page(table("shipments").sortedByDescending { it.long("id") })
    }
    route("POST", "/admin-api/laok/staff/shipment/create") { c ->
        c.staff()
        val b = c.body
        val rec = rec(
            "productName" to (b.str("productName") ?: throw Fail(400, "缺少参数 productName")),
            "carrier" to (b.str("carrier") ?: "SF"),
            "receiverName" to (b.str("receiverName") ?: throw Fail(400, "缺少参数 receiverName")),
            "receiverPhone" to b.str("receiverPhone"),
            "receiverAddress" to b.str("receiverAddress"),
            "trackingNo" to null,
            "status" to 0,
        )
        json(insert("shipments", rec).long("id"))
    }
    route("PUT", "/admin-api/laok/staff/shipment/ship") { c ->
        c.staff()
        val shipment = need("shipments", c.qLong("id"))
        val trackingNo = c.q("trackingNo")?.trim()?.takeIf { it.isNotEmpty() } ?: throw Fail(400, "请填写运单号")
        if (shipment.int("status") == 1) throw Fail(400, "运单已发货")
        shipment["trackingNo"] = json(trackingNo)
        shipment["status"] = json(1)
        json(true)
    }

    route("GET", "/admin-api/laok/staff/repair/page") { c ->
        c.staff()
        val status = c.qInt("status")
        c.page(table("repairs").filter { status == null || it.int("status") == status }.sortedByDescending { it.long("id") })
    }
    route("POST", "/admin-api/laok/staff/repair/create") { c ->
        c.staff()
        val b = c.body
        val rec = rec(
            "productName" to (b.str("productName") ?: throw Fail(400, "缺少参数 productName")),
            "issue" to (b.str("issue") ?: throw Fail(400, "缺少参数 issue")),
            "customerName" to b.str("customerName"),
            "cost" to b.double("cost"),
            "remark" to b.str("remark"),
            "status" to 0,
            "createTime" to System.currentTimeMillis(),
        )
        json(insert("repairs", rec).long("id"))
    }
    route("PUT", "/admin-api/laok/staff/repair/update-status") { c ->
        c.staff()
        val repair = need("repairs", c.qLong("id"))
        val status = c.qInt("status") ?: throw Fail(400, "缺少参数 status")
        if (status != (repair.int("status") ?: 0) + 1 || status > 3) throw Fail(400, "维修状态不能变更为 $status")
        repair["status"] = json(status)
        json(true)
    }

    route("GET", "/admin-api/laok/staff/exposure/page") { c ->
        c.staff()
        c.page(table("exposures").sortedByDescending { it.long("id") })
    }
    route("POST", "/admin-api/laok/staff/exposure/create") { c ->
        c.staff()
        val b = c.body
        val product = need("products", b.long("productId"))
        val rec = rec(
            "productId" to product.long("id"),
            "productName" to (b.str("productName") ?: product.str("name")),
            "score" to (b.int("score") ?: throw Fail(400, "缺少参数 score")),
            "channel" to b.str("channel"),
            "logDate" to System.currentTimeMillis(),
        )
        json(insert("exposures", rec).long("id"))
    }

    route("GET", "/admin-api/laok/staff/salary/list") { c ->
        c.staff()
        val period = c.q("period")
        json(table("salaries").filter { period == null || it.str("period") == period }.sortedBy { it.long("id") })
    }
    route("PUT", "/admin-api/laok/staff/salary/mark-paid") { c ->
        c.staff()
        need("salaries", c.qLong("id"))["status"] = json(1)
        json(true)
    }

    route("GET", "/admin-api/laok/staff/statement/page") { c ->
        c.staff()
        c.page(table("statements").sortedByDescending { it.long("id") })
    }
    route("POST", "/admin-api/laok/staff/statement/create") { c ->
        c.staff()
        val b = c.body
        val rec = rec(
            "title" to (b.str("title") ?: throw Fail(400, "缺少参数 title")),
            "amount" to (b.double("amount") ?: throw Fail(400, "缺少参数 amount")),
            "periodStart" to (b.str("periodStart") ?: throw Fail(400, "缺少参数 periodStart")),
            "periodEnd" to (b.str("periodEnd") ?: throw Fail(400, "缺少参数 periodEnd")),
            "status" to (b.int("status") ?: 0),
            "remark" to b.str("remark"),
        )
        json(insert("statements", rec).long("id"))
    }

    route("GET", "/admin-api/laok/staff/shop-share/get") { c ->
        c.staff()
        shopShare()
    }
    route("POST", "/admin-api/laok/staff/shop-share/update") { c ->
        c.staff()
        val b = c.body
        val share = table("shopShare").firstOrNull() ?: insert("shopShare", mutableMapOf())
        share["shopName"] = json(b.str("shopName") ?: throw Fail(400, "缺少参数 shopName"))
        share["shareTitle"] = json(b.str("shareTitle") ?: throw Fail(400, "缺少参数 shareTitle"))
        share["miniProgramPath"] = json(b.str("miniProgramPath") ?: throw Fail(400, "缺少参数 miniProgramPath"))
        share["shopIntro"] = json(b.str("shopIntro"))
        share["shareUrl"] = json(b.str("shareUrl"))
        shopShare()
    }

    route("GET", "/admin-api/laok/staff/store-report/get") { c ->
        c.staff()
        val products = table("products")
        val orders = table("saleOrders")
        val unreviewed = orders.filter { it.int("status") == 10 }
        val (paid, unpaid) = table("salaries").partition { it.int("status") == 1 }
        val open = table("statements").filter { it.int("status") != 1 }
        val expenses = table("expenses")
        val turnover = orders.sumOf { it.double("totalPrice") ?: 0.0 }
        json(
            mapOf(
                "productTotal" to products.size,
                "lockTotal" to table("locks").count { it.int("status") == 0 },
                "orderTotal" to orders.size,
                "repairPending" to table("repairs").count { (it.int("status") ?: 0) < 3 },
                "shipmentPending" to table("shipments").count { it.int("status") != 1 },
                "exposureTotal" to table("exposures").size,
                "salaryUnpaid" to unpaid.size,
                "statementOpen" to open.size,
                // Net: sales less the paid salaries and the expenses.
                "turnover" to turnover,
                "saleAmount" to turnover - paid.sumOf { it.double("amount") ?: 0.0 } - expenses.sumOf { it.double("amount") ?: 0.0 },
                "revenue" to orders.filter { it.int("status") == 20 }.sumOf { it.double("totalPrice") ?: 0.0 },
                "saleSupplierAmount" to open.sumOf { it.double("amount") ?: 0.0 },
                // The orders still to follow up are the unreviewed ones.
                "orders" to orders.size,
                "prodAmount" to unreviewed.sumOf { it.double("totalPrice") ?: 0.0 },
                "sampleOrders" to unreviewed.size,
                "salaryPaidCount" to paid.size,
                "salaryRemain" to unpaid.sumOf { it.double("amount") ?: 0.0 },
                "stockSum" to products.size,
                "stockCostPrice" to products.sumOf { it.double("purchasePrice") ?: 0.0 },
                "stockRetailPrice" to products.sumOf { it.double("salePrice") ?: 0.0 },
                "expenseOrders" to expenses.size,
                "expenseAmount" to expenses.sumOf { it.double("amount") ?: 0.0 },
                "expenseSettled" to expenses.count { it.int("status") == 1 },
            ),
        )
    }
}

/** The shop's share settings with the number of products listed for sale. */
private fun StubBackend.shopShare(): JsonElement {
    val share = table("shopShare").firstOrNull().orEmpty()
    return JsonObject(share + ("productCount" to json(table("products").count { it.int("status") == 0 })))
}
