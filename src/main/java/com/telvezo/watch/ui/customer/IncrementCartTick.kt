/*
 * Raises the shared cartTick counter by one on each call, so 4 becomes 5.
 */
package com.telvezo.watch.ui.customer

import androidx.compose.runtime.MutableIntState

internal class IncrementCartTick(
    private val cartTick: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        cartTick.intValue = cartTick.intValue + 1
    }
}
