/*
 * Key selector that maps each shipment to its numeric id.
 */
package com.telvezo.watch.ui.screens

import com.telvezo.watch.network.ShipmentItem

private object ShipmentIdSelector : (ShipmentItem) -> Long {
    override fun invoke(item: ShipmentItem): Long = item.id
}
