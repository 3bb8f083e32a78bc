/*
 * Stores this option's condition value, which may be null, into the shared filterCondition state
 * when invoked.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState

class SetFilterConditionAction(
    private val value: String?,
    private val filterCondition: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        filterCondition.value = value
    }
}
