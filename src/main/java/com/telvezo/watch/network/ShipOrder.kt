/*
 * Marks a shipment as sent by PUTting the id and the form-encoded tracking number as query
 * parameters, with an empty JSON object as body.
 */
package com.telvezo.watch.network

import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 工作人员确认发货：填写物流单号。 */
suspend fun LaokApiClient.shipOrder(trackingNo: String, id: Long) = withContext(Dispatchers.IO) {
    val enc = URLEncoder.encode(trackingNo, "UTF-8")
    val path = "/admin-api/laok/staff/shipment/ship?id=$id&trackingNo=$enc"
    putAllowingEmpty(path, "{}")
    // Returning Unit hides putAllowingEmpty's result from callers.
    Unit
}
