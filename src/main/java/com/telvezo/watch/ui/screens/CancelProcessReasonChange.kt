/*
 * Forwards each new cancel-reason text into the shared reason state through
 * setCancelProcessDialogReason.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState

internal class CancelProcessReasonChange(
    private val reason: MutableState<String>,
) : Function1<String, Unit> {

    override fun invoke(it: String) {
        setCancelProcessDialogReason(reason, it)
    }
}
