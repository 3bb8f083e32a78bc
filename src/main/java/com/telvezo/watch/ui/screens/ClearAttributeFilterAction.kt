/*
 * Resets the shared attribute filter to null, which makes AllAttributeChipText show gold.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState

private class ClearAttributeFilterAction(
    private val filterAttribute: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        filterAttribute.value = null
    }
}
