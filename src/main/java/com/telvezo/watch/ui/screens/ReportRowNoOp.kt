/*
 * Provides a no-argument callback that does nothing when invoked.
 */
package com.telvezo.watch.ui.screens

internal object ReportRowNoOp : Function0<Unit> {

    override fun invoke() {
    }
}
