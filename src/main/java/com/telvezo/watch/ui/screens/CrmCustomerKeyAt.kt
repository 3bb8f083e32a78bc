package com.telvezo.watch.ui.screens

/**
 * Maps a list index to that item's key; an index outside items throws.
 */
class CrmCustomerKeyAt(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(p1: Int): Any = key(items[p1])
}
