package com.telvezo.watch.ui.screens

// Default item key: no explicit key for any item.
object ItemKeyDefault : (Any?) -> Nothing? {
    /**
     * A null key makes the lazy list key items by position.
     */
    override fun invoke(item: Any?): Nothing? = null
}
