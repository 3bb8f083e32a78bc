/*
 * Callback that writes the given string into filterRecycler, with no trimming or validation.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState

private class SetRecyclerFilterAction(
    private val filterRecycler: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        filterRecycler.value = it
    }
}
