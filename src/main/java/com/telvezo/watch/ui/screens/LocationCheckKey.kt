/*
 * Gives each location check its id as the key for lazy list items.
 */
package com.telvezo.watch.ui.screens

import com.telvezo.watch.network.LocationCheckItem

internal object LocationCheckKey : (LocationCheckItem) -> Any {
    override fun invoke(item: LocationCheckItem): Any = item.id
}
