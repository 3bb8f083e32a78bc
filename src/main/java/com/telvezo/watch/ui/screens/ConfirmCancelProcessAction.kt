/*
 * On confirm, reads the reason state through cancelProcessDialogReason, trims surrounding
 * whitespace and passes the result to onConfirm.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState

internal class ConfirmCancelProcessAction(
    private val onConfirm: (String) -> Unit,
    private val reason: MutableState<String>,
) : Function0<Unit> {

    override fun invoke() {
        onConfirm(cancelProcessDialogReason(reason).trim())
    }
}
