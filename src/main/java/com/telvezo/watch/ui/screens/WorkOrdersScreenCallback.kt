/*
 * Callback that takes a string, ignores it and does nothing.
 */
package com.telvezo.watch.ui.screens

internal object WorkOrdersScreenCallback : (String) -> Unit {
    override fun invoke(it: String) = Unit
}
