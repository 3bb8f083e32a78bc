/*
 * Renders one attribute chip's label, produced from the attribute name by productAttributeLabel.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.telvezo.watch.network.IdName
import com.telvezo.watch.network.productAttributeLabel
import com.telvezo.watch.ui.theme.LaokPalette

private class AttributeChipText(
    private val attr: IdName,
    private val filterAttribute: MutableState<String?>
) {
    @Composable
    operator fun RowScope.invoke() {
        Text(
            productAttributeLabel(attr.name),
            color = if (filterAttribute.value == attr.name) LaokPalette.gold else LaokPalette.textSecondary
        )
    }
}
