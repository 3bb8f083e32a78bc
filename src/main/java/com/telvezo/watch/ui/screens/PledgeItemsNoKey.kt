package com.telvezo.watch.ui.screens

// Default for list items: every item maps to null.
object PledgeItemsNoKey : (Any?) -> Nothing? {
    /**
     * The Nothing? return type allows only null.
     */
    override fun invoke(item: Any?) = null
}
