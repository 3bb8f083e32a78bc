/*
 * Maps each repair item to its id, returned as non-null Any.
 */
package com.telvezo.watch.ui.screens

import com.telvezo.watch.network.RepairItem

@Suppress("KotlinMissingOrTooManyDocs")
internal object RepairItemIdSelector : Function1<RepairItem, Any> {
  override operator fun invoke(it: RepairItem): Any = it.id
}
