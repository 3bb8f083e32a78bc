/*
 * Stores this option's lock value, true, false or null, into filterLocked when invoked.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState

class SetFilterLockedAction(
    private val value: Boolean?,
    private val filterLocked: MutableState<Boolean?>
) : () -> Unit {
    override fun invoke() {
        filterLocked.value = value
    }
}
