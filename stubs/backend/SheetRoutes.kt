// The stand-in backend's endpoints for inbound and billing (sale orders) (see StubBackend.kt).
package com.telvezo.watch.stubs.backend

import kotlinx.serialization.json.JsonObject

/** Stores a new product from an inbound or off-stock request; status 0 is listed for sale. */
fun StubBackend.createProduct(b: JsonObject, listed: Boolean): Rec {
    val name = b.str("name")?.trim() ?: throw Fail(400, "请填写商品名称")
    val images = b.str("displayImageUrls")?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }.orEmpty()
    val remark = listOfNotNull(b.str("remark"), images.takeIf { it.isNotEmpty() }?.joinToString("|", "图片:"))
    val p = insert("products", rec(
        "name" to name, "categoryId" to b.long("categoryId"),
        "categoryName" to find("categories", b.long("categoryId"))?.str("name"),
        "unitName" to find("units", b.long("unitId"))?.str("name"),
        "status" to if (listed) 0 else 1, "standard" to "", "remark" to remark.joinToString("\n"),
        "purchasePrice" to b.double("purchasePrice"), "salePrice" to b.double("salePrice"),
        "createTime" to System.currentTimeMillis(), "warehouseId" to b.long("warehouseId"),
        "supplierId" to b.long("supplierId"),
        "ext" to rec(
            "condition" to b.str("condition"), "location" to b.str("location"), "peerPrice" to b.double("peerPrice"),
            "recycler" to b.str("recycler"), "productAttribute" to b.str("productAttribute"), "brand" to b.str("brand"),
            "billNo" to b.str("billNo"), "recycleType" to b.str("recycleType"), "recycleTime" to b.str("recycleTime"),
            "recyclePhotoUrls" to b.str("recyclePhotoUrls"),
        ),
    ))
    p["barCode"] = json(b.str("barCode") ?: "LK${p.long("id")}")
    return p
}

/** Stores a sale order (status 10: not yet reviewed) for a product and a customer. */
fun StubBackend.createSaleOrder(b: JsonObject, product: Rec): Rec {
    val customer = need("customers", b.long("customerId") ?: throw Fail(400, "请选择客户"))
    val count = b.double("count") ?: 1.0
    val price = b.double("productPrice") ?: product.double("salePrice") ?: 0.0
    val order = insert("saleOrders", rec(
        "status" to 10, "customerId" to customer.long("id"), "customerName" to customer.str("name"),
        "orderTime" to System.currentTimeMillis(), "totalPrice" to price * count,
        "depositPrice" to b.double("depositPrice"), "remark" to b.str("remark"),
        "productId" to product.long("id"), "productName" to product.str("name"), "count" to count,
        "orderType" to b.str("orderType"), "salesUserId" to b.long("salesUserId"),
    ))
    order["no"] = json("XS%06d".format(order.long("id")))
    return order
}

fun StubBackend.sheetRoutes() {
    route("POST", "/admin-api/laok/staff/inbound/create") { c ->
        c.staff()
        val p = createProduct(c.body, c.body.bool("listed") ?: true)
        val stockIn = insert("stockIns", rec("productId" to p.long("id"), "count" to (c.body.double("count") ?: 1.0),
            "warehouseId" to p.long("warehouseId"), "createTime" to System.currentTimeMillis()))
        json(mapOf("productId" to p.long("id"), "stockInId" to stockIn.long("id")))
    }
    route("POST", "/admin-api/laok/staff/sale-order/create") { c ->
        c.staff()
        val product = need("products", c.body.long("productId") ?: throw Fail(400, "请选择商品"))
        json(createSaleOrder(c.body, product).long("id"))
    }
    route("POST", "/admin-api/laok/staff/sale-order/create-off-stock") { c ->
        c.staff()
        c.body.long("customerId") ?: throw Fail(400, "请选择客户")
        json(createSaleOrder(c.body, createProduct(c.body, c.body.bool("listed") ?: true)).long("id"))
    }
}
