/*
 * A singleton function object that returns a ConsignItem's id field.
 */
package com.telvezo.watch.ui.screens

import com.telvezo.watch.network.ConsignItem

private object ConsignItemIdSelector : (ConsignItem) -> Long {
    override operator fun invoke(item: ConsignItem) = item.id
}
