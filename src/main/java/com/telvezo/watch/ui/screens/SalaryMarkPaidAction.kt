/*
 * Binds a salary item to a mark-paid callback, so invoking it passes only that item's id.
 */
package com.telvezo.watch.ui.screens

import com.telvezo.watch.network.SalaryItem

internal class SalaryMarkPaidAction(
    private val onMarkPaid: Function1<Long, Unit>,
    private val item: SalaryItem
) : Function0<Unit> {

    override fun invoke() {
        onMarkPaid.invoke(item.id)
    }
}
