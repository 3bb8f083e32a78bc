/*
 * A key function that returns null for every item.
 */
package com.telvezo.watch.ui.screens

object ItemsDefaultKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
