// The stand-in backend's endpoints for on-sale product filter, locks, sale orders (see StubBackend.kt).
// Locks are the table "locks" (LockItem's fields; status 0 locked, 2 released); a product with a lock
// in status 0 carries "locked": true. Sale orders are the table "saleOrders" (SaleOrderItem's fields).
package com.telvezo.watch.stubs.backend

import java.text.SimpleDateFormat
import java.util.Locale

/** Products matching the filter's criteria; blank criteria are left out. */
private fun StubBackend.filterProducts(
    condition: String?, locked: Boolean?, location: String?, brand: String?, attribute: String?,
    nameKeyword: String?, recyclerKeyword: String?, minSale: Double?, maxSale: Double?,
) = table("products").filter { p ->
    val ext = p.obj("ext").orEmpty()
    val sale = p.double("salePrice") ?: 0.0
    (condition == null || ext.str("condition") == condition) &&
        (locked == null || (p.bool("locked") == true) == locked) &&
        (location == null || ext.str("location") == location) &&
        (brand == null || ext.str("brand").orEmpty().contains(brand, ignoreCase = true)) &&
        (attribute == null || ext.str("productAttribute") == attribute) &&
        (nameKeyword == null || p.str("name").orEmpty().contains(nameKeyword, ignoreCase = true)) &&
        (recyclerKeyword == null || ext.str("recycler").orEmpty().contains(recyclerKeyword, ignoreCase = true)) &&
        (minSale == null || sale >= minSale) && (maxSale == null || sale <= maxSale)
}

/** Locks the product for the caller (the locker); a product holds one lock at a time. */
private fun StubBackend.addLock(c: Call, productId: Long?, fields: Map<String, Any?>): Long {
    val staff = c.staff()
    val product = need("products", productId)
    if (product.bool("locked") == true) throw Fail(1101, "商品已锁单")
    val salesUserId = fields["salesUserId"] as Long?
    val lock = rec("productId" to productId, "productName" to product.str("name"), "barCode" to product.str("barCode"),
        "lockerUserId" to staff.long("id"), "lockerName" to staff.str("nickname"),
        "salesUserId" to salesUserId, "salesUserName" to find("staff", salesUserId)?.str("nickname"),
        "lockTime" to System.currentTimeMillis(), "status" to 0,
        "salePrice" to product.double("salePrice"), "purchasePrice" to product.double("purchasePrice"))
    fields.forEach { (k, v) -> if (v != null && !(v is String && v.isBlank())) lock[k] = json(v) }
    product["locked"] = json(true)
    return insert("locks", lock).long("id")!!
}

private fun Call.time(name: String): Long? =
    q(name)?.let { SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(it).time }

fun StubBackend.salesRoutes() {
    table("locks").filter { it.int("status") == 0 }.forEach { find("products", it.long("productId"))?.set("locked", json(true)) }

    route("GET", "/admin-api/laok/staff/product/filter") { c ->
        c.staff()
        json(filterProducts(c.q("condition"), c.q("locked")?.toBoolean(), c.q("location"), c.q("brand"), c.q("attribute"),
            c.q("productNameKeyword"), c.q("recyclerKeyword"), c.q("minSalePrice")?.toDouble(), c.q("maxSalePrice")?.toDouble())
            .map { c.staffProduct(it) })
    }
    route("GET", "/admin-api/laok/staff/product/filter-ids") { c ->
        c.staff()
        json(filterProducts(c.q("condition"), c.q("locked")?.toBoolean(), c.q("tradeCitypartName"), c.q("brandSlug"),
            c.q("watingName"), null, c.q("recyclerSlug"), c.q("minSale")?.toDouble(), c.q("maxSale")?.toDouble())
            .map { mapOf("productId" to it.long("id")) })
    }
    route("PUT", "/admin-api/laok/staff/product/mark-downloaded") { c ->
        c.staff()
        need("products", c.qLong("id")).setIn("ext", "downloadStatus", json("已下载"))
        json(true)
    }
    // The lock panel of the on-sale list (a lock order: sales user, deposit, voucher images, ...).
    route("POST", "/admin-api/laok/staff/lock-order/create") { c ->
        val b = c.body
        json(addLock(c, b.long("productId"), mapOf("salesUserId" to b.long("salesId"), "salesUserName" to b.str("salesName"),
            "deposit" to b.double("depositAmount"), "expectedPaymentDate" to b.str("expectedFullPaymentDate"),
            "voucherUrls" to b.str("depositVoucherImages"), "remark" to b.str("remark"))))
    }
    route("POST", "/admin-api/laok/staff/lock/lock-product") { c ->
        val b = c.body
        json(addLock(c, b.long("productId"), mapOf("salesUserId" to b.long("lockSalesUserId"), "deposit" to b.double("deposit"),
            "expectedPaymentDate" to b.str("expectedPaymentDate"), "voucherUrls" to b.strings("voucherImageUrls").joinToString(","),
            "remark" to b.str("remark"))))
    }
    route("POST", "/admin-api/laok/staff/lock/create") { c ->
        val b = c.body
        json(addLock(c, b.long("productId"), mapOf("salesUserId" to b.long("salesUserId"), "salesUserName" to b.str("salesUserName"),
            "deposit" to b.double("deposit"), "expectedPrice" to b.double("expectedPrice"),
            "voucherUrls" to b.str("voucherUrls"), "remark" to b.str("remark"))))
    }
    route("PUT", "/admin-api/laok/staff/lock/release") { c ->
        c.staff()
        val lock = need("locks", c.qLong("id"))
        lock["status"] = json(2)
        find("products", lock.long("productId"))?.set("locked", json(false))
        json(true)
    }
    route("GET", "/admin-api/laok/staff/lock/page") { c ->
        c.staff()
        val status = c.qInt("status")
        val locker = c.qLong("lockerUserId")
        val start = c.time("startTime")
        val end = c.time("endTime")
        c.page(table("locks").filter { l ->
            val t = l.long("lockTime") ?: 0L
            (status == null || l.int("status") == status) && (locker == null || l.long("lockerUserId") == locker) &&
                (start == null || t >= start) && (end == null || t <= end)
        }.sortedByDescending { it.long("lockTime") })
    }
    route("GET", "/admin-api/laok/staff/sale-order/page") { c ->
        c.staff()
        val status = c.qInt("status")
        c.page(table("saleOrders").filter { status == null || it.int("status") == status }.sortedByDescending { it.long("id") })
    }
}
