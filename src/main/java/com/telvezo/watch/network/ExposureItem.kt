/*
 * Decodes one exposure entry: only id is required, and every other field defaults to null when
 * absent.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * logDate is kept as a raw JsonElement, so any JSON value decodes there.
 */
@Serializable
data class ExposureItem(
  val id: Long,
  val productId: Long? = null,
  val productName: String? = null,
  val score: Int? = null,
  val channel: String? = null,
  val logDate: JsonElement? = null,
  val picUrl: String? = null,
)
