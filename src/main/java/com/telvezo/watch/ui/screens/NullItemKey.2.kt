package com.telvezo.watch.ui.screens

// Default content type for lazy list items: none.
private object NullItemKey : (Any?) -> Nothing? {
    /**
     * Returns null for every item, so every item gets the same content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
