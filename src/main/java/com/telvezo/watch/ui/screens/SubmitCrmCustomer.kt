/*
 * Creates a CRM customer from the form states, reading and writing them only through the
 * crmCustomersList getter and setter helpers. After a successful create it closes the form, clears
 * the four fields and reloads the customer list. If the request throws, its message goes into
 * error, and the fields and form flag stay as they were.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState

import com.telvezo.watch.auth.AuthStore
import com.telvezo.watch.network.CrmCustomerCreateReq
import com.telvezo.watch.network.CrmCustomerItem
import com.telvezo.watch.network.LaokApiClient

import kotlinx.coroutines.CoroutineScope

internal suspend fun submitCrmCustomer(
    name: MutableState<String>,
    mobile: MutableState<String>,
    wechat: MutableState<String>,
    remark: MutableState<String>,
    showCreate: MutableState<Boolean>,
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    customers: MutableState<List<CrmCustomerItem>>,
    error: MutableState<String?>,
) {
    try {
        // The name is trimmed and blank mobile, wechat and remark become null; the owner falls
        // back to 1 when AuthStore.userId() returns null.
        LaokApiClient.shared.createCrmCustomer(
            CrmCustomerCreateReq(
                name = crmCustomersListName(name).trim(),
                ownerUserId = (AuthStore.userId() ?: 1L),
                mobile = crmCustomersListMobile(mobile).ifBlank { null },
                wechat = crmCustomersListWechat(wechat).ifBlank { null },
                remark = crmCustomersListRemark(remark).ifBlank { null },
            ),
        )
        // This point is reached only when createCrmCustomer returned without throwing.
        setCrmCustomersListShowCreate(showCreate, false)
        setCrmCustomersListName(name, "")
        setCrmCustomersListMobile(mobile, "")
        setCrmCustomersListWechat(wechat, "")
        setCrmCustomersListRemark(remark, "")
        reloadCrmCustomersList(scope, loading, customers, error)
    } catch (e: Exception) {
        setCrmCustomersListError(error, e.message)
    }
}
