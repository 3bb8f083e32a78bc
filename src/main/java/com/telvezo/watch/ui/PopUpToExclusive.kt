/*
 * Options for popUpTo that keep the target destination itself on the back stack.
 */
package com.telvezo.watch.ui

import androidx.navigation.PopUpToBuilder

internal object PopUpToExclusive : (PopUpToBuilder) -> Unit {
    override fun invoke(popUpTo: PopUpToBuilder) {
        popUpTo.inclusive = false
    }
}
