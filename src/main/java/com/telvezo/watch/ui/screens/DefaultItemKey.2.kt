package com.telvezo.watch.ui.screens

/**
 * Gives null for every item, so no key is supplied.
 */
private object DefaultItemKey : (Any?) -> Any? {
    override operator fun invoke(item: Any?) = null
}
