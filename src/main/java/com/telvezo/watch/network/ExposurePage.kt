/*
 * Wraps a page of exposure entries, and a missing list decodes as empty.
 */
package com.telvezo.watch.network

import kotlinx.serialization.Serializable

@Serializable
data class ExposurePage(
  val list: List<ExposureItem> = emptyList(),
)
