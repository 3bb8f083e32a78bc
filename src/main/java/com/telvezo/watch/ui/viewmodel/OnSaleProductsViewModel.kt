/*
 * Loads up to 50 products from the first page, plus optional category and notice metadata, from
 * LaokApiClient, and exposes them with loading, loaded and error state as read-only StateFlows.
 * Construction starts a refresh, and each refresh runs in viewModelScope.
 */
package com.telvezo.watch.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.telvezo.watch.data.ProductItem
import com.telvezo.watch.network.LaokApiClient
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class OnSaleProductsViewModel : ViewModel() {
    private val _products = MutableStateFlow<List<ProductItem>>(emptyList())
    val products: StateFlow<List<ProductItem>> = _products
    /**
     * The fixed first entry stays at index 0 after every refresh, whether it succeeds or fails.
     */
    private val _categories = MutableStateFlow(listOf("全部"))
    val categories: StateFlow<List<String>> = _categories
    private val _noticeText = MutableStateFlow("")
    val noticeText: StateFlow<String> = _noticeText
    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading
    /**
     * Set true in finally and never reset, so it marks that at least one attempt finished, failed
     * ones included.
     */
    private val _loaded = MutableStateFlow(false)
    val loaded: StateFlow<Boolean> = _loaded
    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error

    init { refresh() }

    fun refresh() {
        viewModelScope.launch {
            _loading.value = true; _error.value = null
            try {
                _products.value = LaokApiClient.shared.fetchProducts(1, 50)
                // A metadata failure becomes null, so earlier categories and notice remain while
                // products still update.
                runCatching { LaokApiClient.shared.fetchMeta() }.getOrNull()?.let {
                    val names = it.categories.map { category -> category.name }
                    // An empty server list falls back to one default name, giving two entries.
                    _categories.value = listOf("全部") + names.ifEmpty { listOf("腕表") }
                    _noticeText.value = it.noticeText?.trim().orEmpty()
                }
            } catch (t: Exception) {
                // A product fetch failure resets all content, so stale data never shows beside the
                // error.
                _products.value = emptyList(); _categories.value = listOf("全部")
                _noticeText.value = ""; _error.value = t.message
            } finally { _loading.value = false; _loaded.value = true }
        }
    }
}
