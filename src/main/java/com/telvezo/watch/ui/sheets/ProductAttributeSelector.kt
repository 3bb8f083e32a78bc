/*
 * Maps a chosen display label back to an attribute name by comparing it with productAttributeLabel
 * of each entry. The first matching entry wins, and a label that matches no entry leaves
 * productAttribute unchanged.
 */
package com.telvezo.watch.ui.sheets

import androidx.compose.runtime.MutableState
import com.telvezo.watch.network.IdName
import com.telvezo.watch.network.productAttributeLabel

private class ProductAttributeSelector(
    private val attrs: List<IdName>,
    private val productAttribute: MutableState<String?>,
) : (String) -> Unit {
    override fun invoke(label: String) {
        productAttribute.value =
            attrs.firstOrNull { productAttributeLabel(it.name) == label }?.name
                ?: productAttribute.value
    }
}
