package com.telvezo.watch.ui

/**
 * Separate empty callback object; calling it only returns and changes no state.
 */
internal object AppNavHostNoOp2 : () -> Unit {
    override fun invoke() {
    }
}
