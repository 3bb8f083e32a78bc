/*
 * String callback that discards every value passed to it.
 */
package com.telvezo.watch.ui.screens

internal object NoOpStringHandler : (String) -> Unit {
    override fun invoke(it: String) {
        // no-op
    }
}
