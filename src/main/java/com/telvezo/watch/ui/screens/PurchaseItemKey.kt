/*
 * Keys each purchase row by its id for stable lazy-list identity.
 */
package com.telvezo.watch.ui.screens

import com.telvezo.watch.network.PurchaseItem

internal val PurchaseItemKey: (PurchaseItem) -> Any = { it.id }
