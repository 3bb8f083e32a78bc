/*
 * Stores the attribute's raw name as the filter, the same value AttributeChipText compares against
 * to highlight its chip.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState
import com.telvezo.watch.network.IdName

private class SetAttributeFilterAction(
    private val attr: IdName,
    private val filterAttribute: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        filterAttribute.value = attr.name
    }
}
