/*
 * Records a picked customer id and copies that customer's name into the manual name field, so both
 * states stay in step.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState

import com.telvezo.watch.network.CrmCustomerItem

internal class StartShoudanDialogCustomerSelected(
    private val customerId: MutableState<Long?>,
    private val customers: MutableState<List<CrmCustomerItem>>,
    private val customerNameManual: MutableState<String>,
) : (Long) -> Unit {
    override fun invoke(id: Long) {
        customerId.value = id
        // An id missing from the loaded list leaves the name empty.
        customerNameManual.value =
            customers.value.find { it.id == id }?.name.orEmpty()
    }
}
