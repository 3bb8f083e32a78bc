/*
 * Selects a salary item's id as its Long key for keyed list lookups.
 */
package com.telvezo.watch.ui.screens

import com.telvezo.watch.network.SalaryItem

internal object SalaryIdSelector : Function1<SalaryItem, Long> {

    override fun invoke(it: SalaryItem): Long {
        return it.id
    }
}
