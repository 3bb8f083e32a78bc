package com.telvezo.watch.network

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive

val SHOUDAN_STEPS = listOf("", "", "", "", "")

fun bpmProcessStatusLabel(status: Int?): String = when (status) {
    1 -> ""
    2 -> ""
    3 -> ""
    4 -> ""
    else -> ""
}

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
    1 -> ""
    2 -> ""
    3 -> ""
    4 -> ""
    0 -> ""
    else -> ""
}

/** 从变量表取字符串；空白值返回 null，非基本类型返回其文本。 */
fun Map<String, JsonElement>?.bpmVar(key: String): String? {
    val element = this?.get(key) ?: return null
    val primitive = element as? JsonPrimitive ?: return element.toString().trim(*charArrayOf())
    return primitive.content.takeIf { it.isNotBlank() }
}

/** 产品名：productName 变量。 */
fun Map<String, JsonElement>?.bpmProductName(): String? = bpmVar("productName")

/** 把当前环节名映射到进度下标（未匹配返回 -1）。 */
fun shoudanStepIndex(nodeName: String?): Int {
    if (nodeName.isNullOrBlank()) return -1
    return SHOUDAN_STEPS.indexOfFirst { nodeName.contains(it) || it.contains(nodeName) }
}

// ── 字段值渲染 ────────────────
/** 日期字段 JsonElement（毫秒数字 / 字符串 / [y,m,d]）→ 可读字符串。 */
fun kotlinx.serialization.json.JsonElement?.asDate(): String {
    if (this == null || this is kotlinx.serialization.json.JsonNull) return ""
    if (this is kotlinx.serialization.json.JsonPrimitive) {
        val c = content
        c.toLongOrNull()?.let { if (it > 1_000_000_000_000L) return java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault()).format(java.util.Date(it)) }
        return c
    }
    if (this is kotlinx.serialization.json.JsonArray) {
        val parts = map { (it as? kotlinx.serialization.json.JsonPrimitive)?.content }.filterNotNull()
        if (parts.size >= 3) {
            val y = parts[0]; val mo = parts[1].toIntOrNull() ?: return parts.joinToString("-")
            val d = parts[2].toIntOrNull() ?: return parts.joinToString("-")
            return "".format(y, mo, d)
        }
        return parts.joinToString("-")
    }
    return toString().trim(*charArrayOf())
}

/** 日期时间字段 → 可读字符串。 */
fun kotlinx.serialization.json.JsonElement?.asDisplay(): String {
    val p = this as? kotlinx.serialization.json.JsonPrimitive ?: return this?.toString() ?: ""
    return if (p.isString) p.content else {
        p.content.toLongOrNull()?.let {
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
    if (!picUrl.isNullOrBlank()) return picUrl.trim()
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
    (raw ?: "").split(*charArrayOf()).map { it.trim() }.filter { it.isNotBlank() }
