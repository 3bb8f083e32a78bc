/*
 * Wraps the staff admin-api HTTP endpoints as suspend functions and adds helpers that turn
 * workflow variables, dates and product fields into display strings. Each public call switches to
 * Dispatchers.IO, builds a path (with query values URL-encoded through query or URLEncoder), and
 * hands it to getData, getDataNullable, postData or putAllowingEmpty. Those helpers send requests
 * through parseEnvelope, which runs them on the shared OkHttpClient and decodes the
 * CommonResultEnvelope. On a 401 it refreshes the staff token held in AuthStore once and replays
 * the request. decode then requires envelope code 0 and non-null data before it deserializes into
 * the requested type with the lenient json instance.
 */
package com.telvezo.watch.network

import com.telvezo.watch.auth.AuthStore
import com.telvezo.watch.data.ProductItem
import com.telvezo.watch.update.AppVersionInfo
import java.net.URLEncoder
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.decodeFromJsonElement
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Ordered workflow steps; the position of an entry is the progress index that shoudanStepIndex
 * returns.
 */
val SHOUDAN_STEPS = listOf("", "", "", "", "")

/**
 * Statuses 1 to 4 each have their own branch; null and any other value take the fallback label.
 */
fun bpmProcessStatusLabel(status: Int?): String = when (status) {
    1 -> ""
    2 -> ""
    3 -> ""
    4 -> ""
    else -> ""
}

/**
 * Colors are ARGB longs with a fully opaque alpha byte; statuses 1 to 3 have their own color,
 * while 4, null and unknown values share the fallback.
 */
fun bpmProcessStatusColor(status: Int?): Long = when (status) {
    1 -> 0xFFC9A227
    2 -> 0xFF2E7D32
    3 -> 0xFFE53935
    else -> 0xFF9E9E9E
}

/**
 * 我的任务状态标签（task_status）。
 */
fun bpmTaskStatusLabel(status: Int?): String = when (status) {
    // Statuses 0 to 4 each have their own branch; null and anything else take the fallback label.
    1 -> ""
    2 -> ""
    3 -> ""
    4 -> ""
    0 -> ""
    else -> ""
}

/** 从变量表取字符串；空白值返回 null，非基本类型返回其文本。 */
fun Map<String, JsonElement>?.bpmVar(key: String): String? {
    // A missing map or a missing key both give null.
    val element = this?.get(key) ?: return null
    // Objects and arrays are not unwrapped; their JSON text is returned, trimmed.
    val primitive = element as? JsonPrimitive ?: return element.toString().trim()
    // A primitive whose content is blank, such as "  ", becomes null so callers can use ?:
    // defaults.
    return primitive.content.takeIf { it.isNotBlank() }
}

/** 产品名：productName 变量。 */
fun Map<String, JsonElement>?.bpmProductName(): String? = bpmVar("productName")

/** 把当前环节名映射到进度下标（未匹配返回 -1）。 */
fun shoudanStepIndex(nodeName: String?): Int {
    // Null or blank names never match, so they give -1 without scanning the steps.
    if (nodeName.isNullOrBlank()) return -1
    // Matching works in both directions: a step name inside the node name, or the node name inside
    // a step name. The first step in list order that matches wins, and -1 means none matched.
    return SHOUDAN_STEPS.indexOfFirst { nodeName.contains(it) || it.contains(nodeName) }
}

// ── 字段值渲染 ────────────────
/** 日期字段 JsonElement（毫秒数字 / 字符串 / [y,m,d]）→ 可读字符串。 */
fun JsonElement?.asDate(): String {
    // Null and JSON null both render as an empty string.
    if (this == null || this is JsonNull) return ""
    if (this is JsonPrimitive) {
        val c = content
        // Only numbers above 10^12 are treated as epoch milliseconds and formatted as a date in
        // the default locale. For example, 1700000000000 becomes a yyyy-MM-dd date, while 20240101
        // is below the threshold and falls through unchanged.
        c.toLongOrNull()?.let { if (it > 1_000_000_000_000L) return java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault()).format(java.util.Date(it)) }
        // Non-numeric strings, and numbers at or below the threshold, are returned as their raw
        // text.
        return c
    }
    if (this is kotlinx.serialization.json.JsonArray) {
        // Non-primitive array items are dropped before the parts are counted.
        val parts = map { (it as? JsonPrimitive)?.content }.filterNotNull()
        if (parts.size >= 3) {
            // If the month or day part is not an integer, the parts are joined with "-" instead of
            // being formatted.
            val y = parts[0]; val mo = parts[1].toIntOrNull() ?: return parts.joinToString("-")
            val d = parts[2].toIntOrNull() ?: return parts.joinToString("-")
            return "".format(y, mo, d)
        }
        // Arrays with fewer than three primitive items are joined as they are; for example, [2024,
        // 5] becomes "2024-5".
        return parts.joinToString("-")
    }
    // Objects fall back to their JSON text.
    return toString().trim()
}

/** 日期时间字段 → 可读字符串。 */
fun JsonElement?.asDisplay(): String {
    // Non-primitives render as their JSON text, and null renders as an empty string.
    val p = this as? JsonPrimitive ?: return this?.toString() ?: ""
    // String primitives are returned verbatim even when they hold digits, so only JSON numbers can
    // be formatted as time.
    return if (p.isString) p.content else {
        p.content.toLongOrNull()?.let {
            // The same 10^12 millisecond threshold as asDate applies, but the date-time pattern
            // includes hours, minutes and seconds.
            if (it > 1_000_000_000_000L)
                java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault()).format(java.util.Date(it))
            else p.content
        } ?: p.content
    }
}

/**
 * 商品主图：优先 picUrl，缺失时从 remark 解析。
 */
fun productPicUrl(picUrl: String?, remark: String? = null): String? {
    // A non-blank picUrl always wins and is trimmed before it is returned.
    if (!picUrl.isNullOrBlank()) return picUrl.trim()
    // Otherwise the first image from the remark is used through the shared client; a null remark
    // is parsed as an empty string.
    return LaokApiClient.shared.parseImageUrl(remark ?: "")
}

/** 商品属性显示。 */
fun productAttributeLabel(code: String?): String = when (code?.trim()?.lowercase()) {
    "" -> ""
    "consign" -> ""
    else -> code?.takeIf { it.isNotBlank() } ?: ""
}

/** 回收类型显示。 */
fun recycleTypeLabel(code: String?): String = when (code?.trim()?.lowercase()) {
    "customer" -> ""
    "peer" -> ""
    else -> code?.takeIf { it.isNotBlank() } ?: ""
}

/** 分隔的图片字段 → 去空白并过滤空串后的原始值列表。 */
fun splitCommaUrls(raw: String?): List<String> =
    (raw ?: "").split(',').map { it.trim() }.filter { it.isNotBlank() }

/**
 * admin-api（店员）客户端：店员令牌取自 AuthStore 的 admin 键。
 */
class LaokApiClient {

    /**
     * The client comes from HttpClients instead of being built here; execute blocks on it, so
     * callers must already be on an IO thread.
     */
    private val http: OkHttpClient = HttpClients.shared

    /**
     * The base URL is read on every access, so each newly built request uses the current
     * HttpClients.apiBaseUrl.
     */
    val baseUrl: String
        get() = HttpClients.apiBaseUrl

    /**
     * Media type for every JSON body this client sends, including the "{}" placeholders and the
     * refresh request.
     */
    val jsonMedia = "application/json; charset=utf-8".toMediaType()

    // encodeDefaults: request defaults (such as CrmFollowUpCreateReq's bizType and type) reach the backend.
    val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }

    /**
     * Login posts the credentials without a stored token. It then asks for permission info to fill
     * the user id and nickname, and returns the tokens without writing them to AuthStore.
     */
    suspend fun login(username: String, password: String): LoginResult = withContext(Dispatchers.IO) {
        val body = json.encodeToString(LoginReq.serializer(), LoginReq(username, password))
        // authorized = false, so no Authorization header is attached and a 401 throws
        // AuthExpiredException at once without a refresh attempt.
        val data = postData<LoginData>("/admin-api/system/auth/login", body, authorized = false)
        val token = data.accessToken ?: throw RuntimeException("登录失败：无 Token")
        // The nickname comes from the permission info, asked with the new token before it is saved.
        val info = runCatching {
            // The header is set by hand because attachAuth reads AuthStore, which does not hold
            // the new token yet.
            val req = Request.Builder().url("$baseUrl$PERMISSION_INFO_PATH").get()
                .header("Authorization", "Bearer $token").build()
            // The rebuild lambda returns the same request and authorized is false, so
            // parseEnvelope never replays it.
            decode<PermissionInfo>(parseEnvelope(req, false) { req })
        }.getOrNull()
        // The user id prefers the login response and then the permission info. The nickname falls
        // back to the typed username; for example, a null login userId with info user id 7 gives
        // 7.
        LoginResult(token, data.userId ?: info?.user?.id, info?.user?.nickname ?: username, data.refreshToken)
    }

    /** A valid token answers true or false; an expired one throws AuthExpiredException. */
    suspend fun hasStaffQueryPermission(): Boolean = withContext(Dispatchers.IO) {
        // Goes through getData, so an expired token is refreshed once and AuthExpiredException is
        // thrown only when that refresh fails.
        val info = getData<PermissionInfo>(PERMISSION_INFO_PATH)
        // A null permissions list counts as empty, which gives false.
        info.permissions.orEmpty().contains(STAFF_QUERY_PERMISSION)
    }

    suspend fun fetchMeta(): LaokMeta = withContext(Dispatchers.IO) {
        getData("/admin-api/laok/staff/meta")
    }

    suspend fun fetchProducts(pageNo: Int = 1, pageSize: Int = 20): List<ProductItem> = withContext(Dispatchers.IO) {
        // The page wrapper is dropped; only its list is converted, each item through
        // toProductItem.
        getData<ProductPage>("/admin-api/laok/staff/product/page?pageNo=$pageNo&pageSize=$pageSize").list.map { it.toProductItem() }
    }

    suspend fun fetchProduct(id: Long): ProductItem? = withContext(Dispatchers.IO) {
        // Returns null when the envelope has code 0 but no data; a nonzero code still throws from
        // decode.
        getDataNullable<ErpProductRespVO>("/admin-api/laok/staff/product/get?id=$id")?.toProductItem()
    }

    suspend fun fetchProductByBarCode(barCode: String): ProductItem? = withContext(Dispatchers.IO) {
        // The bar code is trimmed before it is encoded; for example, " AB 12 " is sent as "AB+12".
        val enc = URLEncoder.encode(barCode.trim(), "UTF-8")
        getDataNullable<ErpProductRespVO>("/admin-api/laok/staff/product/get-by-bar-code?barCode=$enc")?.toProductItem()
    }

    /** remark 中「图片:」后的第一张图。 */
    fun parseImageUrl(remark: String): String? = AppApiClient.imageUrls(remark).firstOrNull()

    // ── 消息与版本 (messages, app version) ──

    /** 当前员工的消息，新的在前。 */
    suspend fun fetchMessages(pageNo: Int = 1, pageSize: Int = 50): List<MessageItem> = withContext(Dispatchers.IO) {
        // Only the list of the requested page is returned; paging info is not passed on.
        getData<MessagePage>("/admin-api/laok/staff/message/page?pageNo=$pageNo&pageSize=$pageSize").list
    }

    suspend fun markMessageRead(id: Long) = withContext(Dispatchers.IO) {
        // The "{}" body is a placeholder; putAllowingEmpty checks only the envelope code and
        // ignores any data.
        putAllowingEmpty("/admin-api/laok/staff/message/read?id=$id", "{}")
    }

    /** 最新版本；不需登录，顾客模式也检查更新。 */
    suspend fun fetchLatestAppVersion(): AppVersionInfo = withContext(Dispatchers.IO) {
        // authorized is false, so no token is needed and parseEnvelope never calls rebuild again;
        // a 401 throws AuthExpiredException directly.
        val rebuild = GetDataRebuild(this@LaokApiClient, "/admin-api/laok/app-version/latest", false)
        decode<AppVersionInfo>(parseEnvelope(rebuild(), false, rebuild))
    }

    // ── 入库与开单 (inbound, billing) ──

    suspend fun inbound(req: InboundReq): InboundResult = withContext(Dispatchers.IO) {
        // The result type of postData is inferred from the return type; the request is encoded
        // with json, so default field values are sent too.
        postData("/admin-api/laok/staff/inbound/create", json.encodeToString(InboundReq.serializer(), req))
    }

    /** 在库开单，返回新单号。 */
    suspend fun createSaleOrder(req: SaleOrderReq): Long = withContext(Dispatchers.IO) {
        // The new order id is decoded from envelope data as a Long.
        postData("/admin-api/laok/staff/sale-order/create", json.encodeToString(SaleOrderReq.serializer(), req))
    }

    /** 不在库开单：建商品并开单，返回新单号。 */
    suspend fun createOffStockSaleOrder(req: OffStockSaleReq): Long = withContext(Dispatchers.IO) {
        // Same envelope rules as createSaleOrder; a missing data field throws instead of returning
        // an id.
        postData("/admin-api/laok/staff/sale-order/create-off-stock", json.encodeToString(OffStockSaleReq.serializer(), req))
    }

    // ── 销售 (on-sale products, locks, sale orders) ──
    /** 查询串：跳过空值，值做 URL 编码。 */
    private fun query(vararg params: Pair<String, Any?>): String =
        params.filter { it.second != null && it.second.toString().isNotBlank() }
            .joinToString("&", "?") { "${it.first}=" + URLEncoder.encode(it.second.toString(), "UTF-8") }

    /** 在售商品筛选（后端筛选），返回符合条件的商品。 */
    suspend fun productFilter(
        condition: String?, locked: Boolean?, location: String?, brand: String?, attribute: String?,
        productNameKeyword: String?, recyclerKeyword: String?, minSalePrice: Double?, maxSalePrice: Double?,
    ): List<ProductItem> = withContext(Dispatchers.IO) {
        // query drops null and blank values and URL-encodes the rest. For example, locked = true
        // becomes "locked=true" and minSalePrice = 1500.0 becomes "minSalePrice=1500.0"; when
        // every value is null the suffix is just "?".
        val q = query("condition" to condition, "locked" to locked, "location" to location, "brand" to brand,
            "attribute" to attribute, "productNameKeyword" to productNameKeyword, "recyclerKeyword" to recyclerKeyword,
            "minSalePrice" to minSalePrice, "maxSalePrice" to maxSalePrice)
        // This endpoint answers a bare list, not a page wrapper.
        getData<List<ErpProductRespVO>>("/admin-api/laok/staff/product/filter$q").map { it.toProductItem() }
    }

    /** 商品筛选：只返回商品 id。 */
    suspend fun filterProductIds(
        condition: String?, tradeCitypartName: String?, locked: Boolean?, brandSlug: String?, watingName: String?,
        recyclerSlug: String?, minSale: Double?, maxSale: Double?,
    ): List<Long> = withContext(Dispatchers.IO) {
        val q = query("condition" to condition, "tradeCitypartName" to tradeCitypartName, "locked" to locked,
            "brandSlug" to brandSlug, "watingName" to watingName, "recyclerSlug" to recyclerSlug,
            "minSale" to minSale, "maxSale" to maxSale)
        // Rows without a productId are dropped, so the result can be shorter than the rows
        // returned.
        getData<List<ProductFilterRow>>("/admin-api/laok/staff/product/filter-ids$q").mapNotNull { it.productId }
    }

    /** 锁单（意向单）：在售商品页的锁单面板提交。 */
    suspend fun postLockOrder(body: org.json.JSONObject): Long = withContext(Dispatchers.IO) {
        // The body is serialized by org.json as given, not through the json instance, so no
        // defaults are added.
        postData<Long>("/admin-api/laok/staff/lock-order/create", body.toString())
    }

    /** 锁单列表：status 0 为锁单中；时间为 yyyy-MM-dd HH:mm:ss。 */
    suspend fun fetchLocks(status: Int?, lockerUserId: Long?, startTime: String?, endTime: String?): List<LockItem> =
        withContext(Dispatchers.IO) {
            // Only the first page of 100 is requested; a null status or user id is left out of the
            // query.
            val q = query("pageNo" to 1, "pageSize" to 100, "status" to status, "lockerUserId" to lockerUserId,
                "startTime" to startTime, "endTime" to endTime)
            getData<LockPage>("/admin-api/laok/staff/lock/page$q").list
        }

    suspend fun lockProduct(
        productId: Long, deposit: Double, expectedPaymentDate: String?, lockSalesUserId: Long,
        voucherImageUrls: List<String>, remark: String?,
    ): Long = withContext(Dispatchers.IO) {
        // JsonPrimitive of a null String yields JSON null, so a missing expectedPaymentDate or
        // remark is sent as null rather than omitted.
        val body = kotlinx.serialization.json.buildJsonObject {
            put("productId", JsonPrimitive(productId))
            put("deposit", JsonPrimitive(deposit))
            put("expectedPaymentDate", JsonPrimitive(expectedPaymentDate))
            put("lockSalesUserId", JsonPrimitive(lockSalesUserId))
            // Voucher URLs are sent as a JSON array of strings; an empty list sends [].
            put("voucherImageUrls", kotlinx.serialization.json.JsonArray(voucherImageUrls.map { JsonPrimitive(it) }))
            put("remark", JsonPrimitive(remark))
        }
        postData<Long>("/admin-api/laok/staff/lock/lock-product", body.toString())
    }

    suspend fun createLock(req: LockCreateReq): Long = withContext(Dispatchers.IO) {
        // Returns the new lock id.
        postData<Long>("/admin-api/laok/staff/lock/create", json.encodeToString(LockCreateReq.serializer(), req))
    }

    suspend fun releaseLock(id: Long) = withContext(Dispatchers.IO) {
        // Same placeholder-body PUT as the other state changes; failure surfaces as a
        // RuntimeException carrying the envelope msg.
        putAllowingEmpty("/admin-api/laok/staff/lock/release?id=$id", "{}")
    }

    /** 标记商品已下载（协议下载状态）。 */
    suspend fun markProductDownloaded(productId: Long) = withContext(Dispatchers.IO) {
        // The product id is sent as the id query parameter.
        putAllowingEmpty("/admin-api/laok/staff/product/mark-downloaded?id=$productId", "{}")
    }

    /** 销售单列表：status null 为全部，10 未审核，20 已审核。 */
    suspend fun fetchSaleOrders(status: Int?): List<SaleOrderItem> = withContext(Dispatchers.IO) {
        // With status null, query produces "?pageNo=1&pageSize=100", so every status is listed.
        getData<SaleOrderPage>("/admin-api/laok/staff/sale-order/page" + query("pageNo" to 1, "pageSize" to 100, "status" to status)).list
    }


    // ── 仓库 (stock, locations, pledges, location checks, consigns) ──
    suspend fun fetchStock(): List<StockItem> = withContext(Dispatchers.IO) {
        // Fixed first page of 100 rows.
        getData<StockPage>("/admin-api/laok/staff/stock/page?pageNo=1&pageSize=100").list
    }

    suspend fun fetchProductLocations(): List<LocationRow> = withContext(Dispatchers.IO) {
        // This endpoint answers a bare list, decoded as the declared return type.
        getData("/admin-api/laok/staff/product-location/list")
    }

    suspend fun fetchPledges(status: Int): List<PledgeItem> = withContext(Dispatchers.IO) {
        // status is required here and sits in the query string without a null check.
        getData<PledgePage>("/admin-api/laok/staff/pledge/page?status=$status&pageNo=1&pageSize=100").list
    }

    suspend fun createPledge(req: PledgeCreateReq): Long = withContext(Dispatchers.IO) {
        // Returns the new pledge id.
        postData("/admin-api/laok/staff/pledge/create", json.encodeToString(PledgeCreateReq.serializer(), req))
    }

    /** 赎回：质押转为已赎回，不再出现在质押中列表。 */
    suspend fun releasePledge(id: Long) = withContext(Dispatchers.IO) {
        // Redeems the pledge by id; only the envelope code is checked.
        putAllowingEmpty("/admin-api/laok/staff/pledge/release?id=$id", "{}")
    }

    /** status 0 进行中，1 已完成。 */
    suspend fun fetchLocationChecks(status: Int): List<LocationCheckItem> = withContext(Dispatchers.IO) {
        // Fixed first page of 100 checks for the given status.
        getData<LocationCheckPage>("/admin-api/laok/staff/location-check/page?status=$status&pageNo=1&pageSize=100").list
    }

    /** 按位置创建盘点，返回盘点 id。 */
    suspend fun createLocationCheck(location: String): Long = withContext(Dispatchers.IO) {
        // The location is encoded but not trimmed, so surrounding spaces reach the backend as "+".
        val enc = URLEncoder.encode(location, "UTF-8")
        // The only input travels in the query string; the body is a "{}" placeholder.
        postData("/admin-api/laok/staff/location-check/create?location=$enc", "{}")
    }

    suspend fun fetchLocationCheckDetail(id: Long): LocationCheckDetail = withContext(Dispatchers.IO) {
        // A missing detail throws "空数据" from decode instead of returning null.
        getData("/admin-api/laok/staff/location-check/get?id=$id")
    }

    /** result 1 存在，2 缺失。 */
    suspend fun markLocationCheckItem(checkId: Long, productId: Long, result: Int) = withContext(Dispatchers.IO) {
        // result is passed through unchecked; only the values described above carry meaning.
        putAllowingEmpty("/admin-api/laok/staff/location-check/mark?checkId=$checkId&productId=$productId&result=$result", "{}")
    }

    suspend fun finishLocationCheck(id: Long) = withContext(Dispatchers.IO) {
        // Finishes the check by id; only the envelope code is checked.
        putAllowingEmpty("/admin-api/laok/staff/location-check/finish?id=$id", "{}")
    }

    suspend fun deleteLocationCheck(id: Long): Boolean = withContext(Dispatchers.IO) {
        // Sent as a POST, and the Boolean is decoded from envelope data.
        postData("/admin-api/laok/staff/location-check/delete?id=$id", "{}")
    }

    suspend fun fetchConsigns(status: Int): List<ConsignItem> = withContext(Dispatchers.IO) {
        // Fixed first page of 100 consigns for the given status.
        getData<ConsignPage>("/admin-api/laok/staff/consign/page?status=$status&pageNo=1&pageSize=100").list
    }

    suspend fun createConsign(req: ConsignCreateReq): Long = withContext(Dispatchers.IO) {
        // Returns the new consign id.
        postData("/admin-api/laok/staff/consign/create", json.encodeToString(ConsignCreateReq.serializer(), req))
    }

    suspend fun recallConsign(id: Long) = withContext(Dispatchers.IO) {
        // Recalls the consign by id; only the envelope code is checked.
        putAllowingEmpty("/admin-api/laok/staff/consign/recall?id=$id", "{}")
    }

    // ── 仓库二 (temporary warehouse, stock age, recycle bin, purchases) ──
    suspend fun fetchTempStocks(): List<TempStockItem> = withContext(Dispatchers.IO) {
        // Fixed first page of 100 rows.
        getData<TempStockPage>("/admin-api/laok/staff/temp-stock/page?pageNo=1&pageSize=100").list
    }

    /** 放入临时仓；remark 为空时不传。 */
    suspend fun createTempStock(productId: Long, remark: String?): Long = withContext(Dispatchers.IO) {
        // A null remark leaves the parameter out; any other value is URL-encoded as given.
        val rm = remark?.let { "&remark=" + URLEncoder.encode(it, "UTF-8") }.orEmpty()
        postData("/admin-api/laok/staff/temp-stock/create?productId=$productId$rm", "{}")
    }

    suspend fun moveOutTempStock(id: Long) = withContext(Dispatchers.IO) {
        // Moves the entry out by its own id; only the envelope code is checked.
        putAllowingEmpty("/admin-api/laok/staff/temp-stock/move-out?id=$id", "{}")
    }

    suspend fun fetchStockAge(): List<StockAgeRow> = withContext(Dispatchers.IO) {
        // Bare list response.
        getData("/admin-api/laok/staff/stock-age/list")
    }

    suspend fun fetchRecycles(): List<RecycleItem> = withContext(Dispatchers.IO) {
        // Fixed first page of 100 rows.
        getData<RecyclePage>("/admin-api/laok/staff/recycle/page?pageNo=1&pageSize=100").list
    }

    /** 移入回收站；reason 为空时不传。 */
    suspend fun createRecycle(productId: Long, reason: String?): Long = withContext(Dispatchers.IO) {
        // A null reason leaves the parameter out; any other value is URL-encoded.
        val rs = reason?.let { "&reason=" + URLEncoder.encode(it, "UTF-8") }.orEmpty()
        postData("/admin-api/laok/staff/recycle/create?productId=$productId$rs", "{}")
    }

    suspend fun restoreRecycle(id: Long) = withContext(Dispatchers.IO) {
        // Restores the entry by id; only the envelope code is checked.
        putAllowingEmpty("/admin-api/laok/staff/recycle/restore?id=$id", "{}")
    }

    suspend fun fetchPurchases(): List<PurchaseItem> = withContext(Dispatchers.IO) {
        // Fixed first page of 100 rows.
        getData<PurchasePage>("/admin-api/laok/staff/purchase/page?pageNo=1&pageSize=100").list
    }

    suspend fun createPurchase(req: PurchaseCreateReq): Long = withContext(Dispatchers.IO) {
        // Returns the new purchase id.
        postData("/admin-api/laok/staff/purchase/create", json.encodeToString(PurchaseCreateReq.serializer(), req))
    }

    // ── 门店工具 (shipping, repairs, exposure, salary, statements, shop share, store report) ──

    suspend fun fetchShipments(): List<ShipmentItem> = withContext(Dispatchers.IO) {
        // Fixed first page of 100 rows.
        getData<ShipmentPage>("/admin-api/laok/staff/shipment/page?pageNo=1&pageSize=100").list
    }

    suspend fun createShipment(req: ShipmentCreateReq): Long = withContext(Dispatchers.IO) {
        // Returns the new shipment id.
        postData<Long>("/admin-api/laok/staff/shipment/create", json.encodeToString(ShipmentCreateReq.serializer(), req))
    }

    /** A null status lists every repair. */
    suspend fun fetchRepairs(status: Int?): List<RepairItem> = withContext(Dispatchers.IO) {
        // The status filter is appended only when it is non-null.
        val filter = status?.let { "&status=$it" }.orEmpty()
        getData<RepairPage>("/admin-api/laok/staff/repair/page?pageNo=1&pageSize=100$filter").list
    }

    suspend fun createRepair(req: RepairCreateReq): Long = withContext(Dispatchers.IO) {
        // Returns the new repair id.
        postData<Long>("/admin-api/laok/staff/repair/create", json.encodeToString(RepairCreateReq.serializer(), req))
    }

    suspend fun updateRepairStatus(id: Long, status: Int) = withContext(Dispatchers.IO) {
        // The new status is sent in the query, with a placeholder body.
        putAllowingEmpty("/admin-api/laok/staff/repair/update-status?id=$id&status=$status", "{}")
    }

    suspend fun fetchExposures(): List<ExposureItem> = withContext(Dispatchers.IO) {
        // Fixed first page of 100 rows.
        getData<ExposurePage>("/admin-api/laok/staff/exposure/page?pageNo=1&pageSize=100").list
    }

    suspend fun createExposure(productId: Long, productName: String, score: Int, channel: String): Long = withContext(Dispatchers.IO) {
        // The body is built by hand, so all four fields are always present.
        val body = kotlinx.serialization.json.JsonObject(
            mapOf(
                "productId" to JsonPrimitive(productId),
                "productName" to JsonPrimitive(productName),
                "score" to JsonPrimitive(score),
                "channel" to JsonPrimitive(channel),
            ),
        )
        // Returns the new exposure id.
        postData<Long>("/admin-api/laok/staff/exposure/create", body.toString())
    }

    /** The salary records of one period, such as "2026-01". */
    suspend fun fetchSalary(period: String): List<SalaryItem> = withContext(Dispatchers.IO) {
        // The period is trimmed and then encoded; "2026-01" passes through unchanged.
        val enc = URLEncoder.encode(period.trim(), "UTF-8")
        // Bare list response for that period.
        getData<List<SalaryItem>>("/admin-api/laok/staff/salary/list?period=$enc")
    }

    suspend fun markSalaryPaid(id: Long) = withContext(Dispatchers.IO) {
        // Marks one salary record as paid by id; only the envelope code is checked.
        putAllowingEmpty("/admin-api/laok/staff/salary/mark-paid?id=$id", "{}")
    }

    suspend fun fetchStatements(): List<StatementItem> = withContext(Dispatchers.IO) {
        // Fixed first page of 100 rows.
        getData<StatementPage>("/admin-api/laok/staff/statement/page?pageNo=1&pageSize=100").list
    }

    suspend fun createStatement(req: StatementCreateReq): Long = withContext(Dispatchers.IO) {
        // Returns the new statement id.
        postData<Long>("/admin-api/laok/staff/statement/create", json.encodeToString(StatementCreateReq.serializer(), req))
    }

    suspend fun fetchShopShare(): ShopShare = withContext(Dispatchers.IO) {
        // A single object, not a page.
        getData("/admin-api/laok/staff/shop-share/get")
    }

    /** Answers the settings as stored. */
    suspend fun updateShopShare(req: ShopShareUpdateReq): ShopShare = withContext(Dispatchers.IO) {
        // Posted, not put, because the stored settings come back in data and are decoded.
        postData<ShopShare>("/admin-api/laok/staff/shop-share/update", json.encodeToString(ShopShareUpdateReq.serializer(), req))
    }

    suspend fun fetchStoreReport(): StoreReport = withContext(Dispatchers.IO) {
        // A single report object; a missing data field throws.
        getData("/admin-api/laok/staff/store-report/get")
    }

    // ── 客户 (CRM customers, follow-ups, app intents) ──

    suspend fun fetchCrmCustomers(pageNo: Int = 1, pageSize: Int = 100): List<CrmCustomerItem> = withContext(Dispatchers.IO) {
        // Page and size default to 1 and 100; only the list is returned.
        getData<CrmCustomerPage>("/admin-api/laok/staff/crm-customer/page?pageNo=$pageNo&pageSize=$pageSize").list
    }

    /** 新建客户，返回新客户的 id。 */
    suspend fun createCrmCustomer(req: CrmCustomerCreateReq): Long = withContext(Dispatchers.IO) {
        // Encoded with json, so default fields of the request are included.
        postData("/admin-api/laok/staff/crm-customer/create", json.encodeToString(CrmCustomerCreateReq.serializer(), req))
    }

    /** 客户（bizType 2）的跟进记录，新的在前。 */
    suspend fun fetchFollowUps(customerId: Long, pageNo: Int = 1, pageSize: Int = 100): List<CrmFollowUpItem> = withContext(Dispatchers.IO) {
        // bizType is fixed at 2, and customerId is sent as bizId.
        getData<CrmFollowUpPage>("/admin-api/laok/staff/crm-follow-up/page?bizType=2&bizId=$customerId&pageNo=$pageNo&pageSize=$pageSize").list
    }

    suspend fun createFollowUp(req: CrmFollowUpCreateReq): Long = withContext(Dispatchers.IO) {
        // encodeDefaults on json sends request defaults even when the caller left them unset.
        postData("/admin-api/laok/staff/crm-follow-up/create", json.encodeToString(CrmFollowUpCreateReq.serializer(), req))
    }

    /** 顾客提交的购买意向；status 为 null 时不按状态过滤。 */
    suspend fun fetchAppIntents(status: Int?, pageNo: Int = 1, pageSize: Int = 100): List<AppIntentItem> = withContext(Dispatchers.IO) {
        // The status filter is appended only when it is non-null.
        val filter = status?.let { "&status=$it" }.orEmpty()
        getData<AppIntentPage>("/admin-api/laok/staff/app-intent/page?pageNo=$pageNo&pageSize=$pageSize$filter").list
    }

    suspend fun updateAppIntentStatus(id: Long, status: Int) = withContext(Dispatchers.IO) {
        // The new status is sent in the query, with a placeholder body.
        putAllowingEmpty("/admin-api/laok/staff/app-intent/update-status?id=$id&status=$status", "{}")
    }

    // ── 守单工单 (work orders) ──

    /** 守单流程（key shoudan）当前定义的 id。 */
    suspend fun fetchShoudanProcessDefinitionId(): String = withContext(Dispatchers.IO) {
        // The server is asked for definitions with suspensionState=1; the first one with key
        // "shoudan" wins, and none found throws RuntimeException.
        getData<List<BpmProcessDef>>("/admin-api/bpm/process-definition/list?suspensionState=1")
            .firstOrNull { it.key == "shoudan" }?.id ?: throw RuntimeException("未找到守单流程")
    }

    /** 发起流程，返回流程实例 id。 */
    suspend fun createProcessInstance(processDefinitionId: String, variables: Map<String, String>): String = withContext(Dispatchers.IO) {
        // The variables map is sent as string pairs; the instance id is decoded as a String.
        postData("/admin-api/bpm/process-instance/create", json.encodeToString(BpmCreateProcessReq.serializer(), BpmCreateProcessReq(processDefinitionId, variables)))
    }

    suspend fun fetchTodoTasks(pageNo: Int = 1, pageSize: Int = 50): List<BpmTaskItem> = withContext(Dispatchers.IO) {
        // Only the list of the requested page is returned.
        getData<BpmTaskPage>("/admin-api/bpm/task/todo-page?pageNo=$pageNo&pageSize=$pageSize").list
    }

    suspend fun fetchDoneTasks(pageNo: Int = 1, pageSize: Int = 50): List<BpmTaskItem> = withContext(Dispatchers.IO) {
        // Same paging as fetchTodoTasks, for tasks already handled.
        getData<BpmTaskPage>("/admin-api/bpm/task/done-page?pageNo=$pageNo&pageSize=$pageSize").list
    }

    suspend fun fetchMyProcesses(pageNo: Int = 1, pageSize: Int = 50): List<BpmProcessInstanceItem> = withContext(Dispatchers.IO) {
        // Processes started by the current user, one page at a time.
        getData<BpmProcessInstancePage>("/admin-api/bpm/process-instance/my-page?pageNo=$pageNo&pageSize=$pageSize").list
    }

    suspend fun fetchCopies(pageNo: Int = 1, pageSize: Int = 50): List<BpmCopyItem> = withContext(Dispatchers.IO) {
        // Only the list of the requested copy page is returned.
        getData<BpmCopyPage>("/admin-api/bpm/process-instance/copy/page?pageNo=$pageNo&pageSize=$pageSize").list
    }

    /** 流程实例的审批详情：节点、我的待办任务、实例本身。 */
    suspend fun fetchApprovalDetail(processInstanceId: String, taskId: String?): BpmApprovalDetail = withContext(Dispatchers.IO) {
        // taskId is optional and encoded; without it only the instance id is sent.
        val task = taskId?.let { "&taskId=" + URLEncoder.encode(it, "UTF-8") }.orEmpty()
        // Process instance ids are URL-encoded because they are free strings, unlike the numeric
        // ids elsewhere.
        getData("/admin-api/bpm/process-instance/get-approval-detail?processInstanceId=${URLEncoder.encode(processInstanceId, "UTF-8")}$task")
    }

    suspend fun approveTask(id: String, reason: String, attachments: List<String>?) = withContext(Dispatchers.IO) {
        // attachments may be null and is passed to the request as given.
        putAllowingEmpty("/admin-api/bpm/task/approve", json.encodeToString(BpmApproveReq.serializer(), BpmApproveReq(id, reason, attachments = attachments)))
    }

    suspend fun rejectTask(id: String, reason: String, attachments: List<String>?) = withContext(Dispatchers.IO) {
        // Same PUT path as approval; a nonzero envelope code throws with the server message.
        putAllowingEmpty("/admin-api/bpm/task/reject", json.encodeToString(BpmRejectReq.serializer(), BpmRejectReq(id, reason, attachments)))
    }

    suspend fun transferTask(id: String, assigneeUserId: Long, reason: String) = withContext(Dispatchers.IO) {
        // Moves the task to assigneeUserId.
        putAllowingEmpty("/admin-api/bpm/task/transfer", json.encodeToString(BpmTransferReq.serializer(), BpmTransferReq(id, assigneeUserId, reason)))
    }

    suspend fun delegateTask(id: String, delegateUserId: Long, reason: String) = withContext(Dispatchers.IO) {
        // Delegates the task to delegateUserId.
        putAllowingEmpty("/admin-api/bpm/task/delegate", json.encodeToString(BpmDelegateReq.serializer(), BpmDelegateReq(id, delegateUserId, reason)))
    }

    suspend fun returnTask(id: String, targetTaskDefinitionKey: String, reason: String) = withContext(Dispatchers.IO) {
        // targetTaskDefinitionKey names the node the task returns to.
        putAllowingEmpty("/admin-api/bpm/task/return", json.encodeToString(BpmReturnReq.serializer(), BpmReturnReq(id, targetTaskDefinitionKey, reason)))
    }

    suspend fun copyTask(id: String, copyUserIds: List<Long>, reason: String?) = withContext(Dispatchers.IO) {
        // copyUserIds is passed as given; an empty list is not checked here.
        putAllowingEmpty("/admin-api/bpm/task/copy", json.encodeToString(BpmCopyReq.serializer(), BpmCopyReq(id, copyUserIds, reason)))
    }

    /** 发起人取消自己的流程。 */
    suspend fun cancelProcessInstance(id: String, reason: String) = withContext(Dispatchers.IO) {
        // Both fields are always sent as JSON strings.
        val body = kotlinx.serialization.json.buildJsonObject { put("id", JsonPrimitive(id)); put("reason", JsonPrimitive(reason)) }
        putAllowingEmpty("/admin-api/bpm/process-instance/cancel-by-start-user", body.toString())
    }

    /**
     * Adds the staff bearer token from AuthStore; unauthorized requests are left without a header.
     */
    fun attachAuth(builder: Request.Builder, authorized: Boolean) {
        if (!authorized) return
        // A null or blank stored token throws AuthExpiredException before any request is sent.
        val token = AuthStore.adminToken()?.takeIf { it.isNotBlank() }
            ?: throw AuthExpiredException("请先登录员工账号")
        builder.header("Authorization", "Bearer $token")
    }

    /**
     * Blocks on execute(), so callers run it on Dispatchers.IO. A 401 (HTTP or envelope code) on an
     * authorized call refreshes the staff token once and replays the request through rebuild; when
     * that fails too, AuthExpiredException is thrown.
     */
    fun parseEnvelope(request: Request, authorized: Boolean, rebuild: () -> Request): CommonResultEnvelope {
        // Null here means a 401, from the HTTP status or from the envelope code.
        val first = execute(request)
        if (first != null) return first
        // Only authorized calls refresh, and only once. The replay uses rebuild so a fresh request
        // picks up the new token; a second 401 also reaches the throw.
        if (authorized && refreshAdminToken()) execute(rebuild())?.let { return it }
        // Also reached for unauthorized calls on their first 401, with no refresh attempt.
        throw AuthExpiredException("登录已失效，请重新登录")
    }

    /** The envelope, or null for a 401. */
    private fun execute(request: Request): CommonResultEnvelope? {
        // use closes the response on every path, including the early returns and throws.
        http.newCall(request).execute().use { resp ->
            val text = resp.body?.string() ?: throw RuntimeException("Empty body")
            // A 401 is reported as null so parseEnvelope can decide whether to refresh; other
            // non-2xx codes throw.
            if (resp.code == 401) return null
            if (!resp.isSuccessful) throw RuntimeException("HTTP ${resp.code}")
            val envelope = json.decodeFromString(CommonResultEnvelope.serializer(), text)
            // An envelope code of 401 inside a 200 response is treated the same as an HTTP 401.
            return envelope.takeIf { it.code != 401 }
        }
    }

    /**
     * Returns true only when new tokens were stored; every failure path returns false, so
     * parseEnvelope throws AuthExpiredException.
     */
    private fun refreshAdminToken(): Boolean {
        // Without a non-blank stored refresh token there is nothing to try.
        val refresh = AuthStore.adminRefreshToken()?.takeIf { it.isNotBlank() } ?: return false
        val enc = URLEncoder.encode(refresh, "UTF-8")
        // The refresh token goes in the query string, and no Authorization header is attached.
        val req = Request.Builder().url("$baseUrl/admin-api/system/auth/refresh-token?refreshToken=$enc")
            .post("{}".toRequestBody(jsonMedia)).build()
        // Network or decode errors are swallowed here, and a 401 from execute also gives null and
        // then false.
        val envelope = runCatching { execute(req) }.getOrNull() ?: return false
        if (envelope.code != 0) return false
        val data = envelope.data?.let { json.decodeFromJsonElement(LoginData.serializer(), it) } ?: return false
        // A missing accessToken returns false before anything is stored; the refresh token from
        // the response is passed on even when it is null.
        AuthStore.updateAdminTokens(data.accessToken ?: return false, data.refreshToken)
        return true
    }

    /**
     * Used for state-changing PUTs whose data is ignored, so an envelope with code 0 and no data
     * still succeeds.
     */
    fun putAllowingEmpty(path: String, bodyJson: String) {
        // The lambda calls attachAuth each time it runs, so a replay after refreshAdminToken
        // carries the newly stored token.
        val rebuild = {
            Request.Builder().url("$baseUrl$path")
                .put(bodyJson.toRequestBody(jsonMedia))
                .header("Content-Type", "application/json")
                .also { attachAuth(it, true) }
                .build()
        }
        val envelope = parseEnvelope(rebuild(), true, rebuild)
        // A missing code counts as -1, and so as a failure.
        val code = envelope.code ?: -1
        // Failures carry the server message when there is one, otherwise the code; for example,
        // code 500 with no msg gives "业务错误(500)".
        if (code != 0) throw RuntimeException(envelope.msg ?: "业务错误($code)")
    }

    inline fun <reified T> decode(envelope: CommonResultEnvelope): T {
        // A missing code counts as -1, so an envelope without a code is always an error.
        val code = envelope.code ?: -1
        if (code != 0) throw RuntimeException(envelope.msg ?: "业务错误($code)")
        // Data that is absent throws "空数据"; callers that accept no data use getDataNullable.
        val element = envelope.data ?: throw RuntimeException("空数据")
        // json ignores unknown keys, so extra backend fields do not break decoding into T.
        return json.decodeFromJsonElement(element)
    }

    inline fun <reified T> getData(path: String): T {
        // GetDataRebuild is called to build the first request and is passed on as the rebuild used
        // for any replay.
        val rebuild = GetDataRebuild(this, path, true)
        // Always authorized, so a missing stored token throws AuthExpiredException before the call
        // is made.
        return decode(parseEnvelope(rebuild(), true, rebuild))
    }

    /** 与 getData 相同，但 data 为空时返回 null */
    inline fun <reified T> getDataNullable(path: String): T? {
        val rebuild = GetDataRebuild(this, path, true)
        val envelope = parseEnvelope(rebuild(), true, rebuild)
        // Returns null only on success with no data or JSON null; a nonzero code still goes to
        // decode, which throws.
        if (envelope.code == 0 && (envelope.data == null || envelope.data is JsonNull)) return null
        return decode(envelope)
    }

    inline fun <reified T> postData(path: String, bodyJson: String, authorized: Boolean = true): T {
        // authorized defaults to true; login passes false so no token is attached or refreshed.
        val rebuild = PostDataRebuild(this, path, bodyJson, authorized)
        // The rebuild object makes the first request and any replay after a refresh.
        return decode(parseEnvelope(rebuild(), authorized, rebuild))
    }

    companion object {
        /**
         * The single instance used by the top-level helpers, such as productPicUrl.
         */
        val shared = LaokApiClient()

        /**
         * Used by login and hasStaffQueryPermission.
         */
        const val PERMISSION_INFO_PATH = "/admin-api/system/auth/get-permission-info"

        /** 店员查询权限：没有它不能进入员工模式。 */
        const val STAFF_QUERY_PERMISSION = "laok:staff:query"
    }
}

/** 后端商品 → 界面模型。 */
internal fun ErpProductRespVO.toProductItem(): ProductItem =
    ProductItem(
        id = id?.toString().orEmpty(),
        name = name.orEmpty(),
        description = standard.orEmpty(),
        condition = ext?.condition.orEmpty(),
        category = categoryName.orEmpty(),
        imageUrl = productPicUrl(null, remark).orEmpty(),
        costPrice = purchasePrice?.roundToInt() ?: 0,
        peerPrice = ext?.peerPrice?.roundToInt() ?: 0,
        agentPrice = ext?.agentPrice?.roundToInt() ?: 0,
        salePrice = salePrice?.roundToInt() ?: 0,
        quantity = 1,
        location = ext?.location.orEmpty(),
        uniqueCode = barCode.orEmpty(),
        systemCode = id?.toString().orEmpty(),
        recycler = ext?.recycler.orEmpty(),
        appraiser = ext?.appraiser.orEmpty(),
        entryTime = createTime?.takeIf { it !is JsonNull }.asDisplay(),
        // ERP status 0 is 上架 (listed).
        isListed = status == 0,
        isNew = ext?.condition == "全新",
        downloadStatus = ext?.downloadStatus.orEmpty(),
        productAttribute = ext?.productAttribute.orEmpty(),
        brand = ext?.brand.orEmpty(),
        billNo = ext?.billNo.orEmpty(),
        recycleType = ext?.recycleType.orEmpty(),
        recycleTime = ext?.recycleTime?.takeIf { it !is JsonNull }.asDate(),
        recyclePhotoUrls = ext?.recyclePhotoUrls.orEmpty(),
    )
