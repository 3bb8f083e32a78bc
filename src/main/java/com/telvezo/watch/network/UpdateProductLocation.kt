/*
 * Sets a product's storage location through a PUT whose query carries the product id and the
 * form-encoded location, with {} as body.
 */
package com.telvezo.watch.network

import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 工作人员更新商品货位：PUT /admin-api/laok/staff/product-location?productId&location */
suspend fun LaokApiClient.updateProductLocation(location: String, productId: Long) = withContext(Dispatchers.IO) {
    val enc = URLEncoder.encode(location, "UTF-8")
    val path = "/admin-api/laok/staff/product-location?productId=$productId&location=$enc"
    putAllowingEmpty(path, "{}")
    Unit
}
