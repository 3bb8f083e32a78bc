package com.telvezo.watch.ui.customer

import androidx.compose.runtime.MutableState
import com.telvezo.watch.network.AppApiClient
import com.telvezo.watch.network.CustomerProduct
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private fun keywordOf(state: MutableState<String>): String = state.value
private fun sortOf(state: MutableState<String>): String = state.value
private fun loadingOf(state: MutableState<Boolean>): Boolean = state.value
private fun setLoading(state: MutableState<Boolean>, v: Boolean) { state.value = v }
private fun productsOf(state: MutableState<List<CustomerProduct>>): List<CustomerProduct> = state.value
private fun reloadProducts(
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    keyword: MutableState<String>,
    sort: MutableState<String>,
    products: MutableState<List<CustomerProduct>>,
) {
    scope.launch {
        setLoading(loading, true)
        // A blank keyword is sent as no filter; any failure yields an empty list.
        val list = runCatching {
            // Only the first page, at most 50 items, is fetched.
            AppApiClient.shared.fetchProductPage(1, 50, keywordOf(keyword).takeIf { it.isNotBlank() }).list
        }.getOrNull().orEmpty()
        // Unparsable prices sort as 0.0, so they lead under "price"; "new" reverses the server
        // order; other values keep it.
        val sorted = when (sortOf(sort)) {
            "price" -> list.sortedBy { it.price.toDoubleOrNull() ?: 0.0 }
            "new" -> list.reversed()
            else -> list
        }
        // The list is replaced before loading is cleared.
        setProducts(products, sorted)
        setLoading(loading, false)
    }
}
