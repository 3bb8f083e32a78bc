// Helpers of the stand-in backend (see StubBackend.kt): record fields, JSON values, pages.
package com.telvezo.watch.stubs.backend

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull

fun Map<String, JsonElement>.str(key: String): String? =
    (this[key] as? JsonPrimitive)?.takeIf { it !is JsonNull }?.content?.takeIf { it.isNotBlank() }
fun Map<String, JsonElement>.long(key: String): Long? = (this[key] as? JsonPrimitive)?.longOrNull
fun Map<String, JsonElement>.int(key: String): Int? = (this[key] as? JsonPrimitive)?.intOrNull
fun Map<String, JsonElement>.double(key: String): Double? = (this[key] as? JsonPrimitive)?.doubleOrNull
fun Map<String, JsonElement>.bool(key: String): Boolean? = (this[key] as? JsonPrimitive)?.booleanOrNull
fun Map<String, JsonElement>.obj(key: String): Rec? = (this[key] as? JsonObject)?.toMutableMap()
fun Map<String, JsonElement>.strings(key: String): List<String> =
    (this[key] as? JsonArray)?.map { it.jsonPrimitive.content }.orEmpty()

/** Sets a field of a nested object, such as a product's ext. */
fun Rec.setIn(objKey: String, key: String, value: JsonElement) {
    val inner = obj(objKey) ?: mutableMapOf()
    inner[key] = value
    this[objKey] = JsonObject(inner)
}

fun json(value: Any?): JsonElement = when (value) {
    null -> JsonNull
    is JsonElement -> value
    is Number -> JsonPrimitive(value)
    is Boolean -> JsonPrimitive(value)
    is String -> JsonPrimitive(value)
    is Map<*, *> -> JsonObject(value.entries.associate { it.key.toString() to json(it.value) })
    is Iterable<*> -> JsonArray(value.map { json(it) })
    else -> JsonPrimitive(value.toString())
}

fun rec(vararg pairs: Pair<String, Any?>): Rec = pairs.associate { it.first to json(it.second) }.toMutableMap()

/** A page {list, total} of the records, by the call's pageNo and pageSize. */
fun Call.page(all: List<Map<String, JsonElement>>): JsonElement {
    val no = (qInt("pageNo") ?: 1).coerceAtLeast(1)
    val size = (qInt("pageSize") ?: 10).coerceAtLeast(1)
    return json(mapOf("list" to all.drop((no - 1) * size).take(size), "total" to all.size))
}

fun JsonElement.asRec(): Rec = jsonObject.toMutableMap()
