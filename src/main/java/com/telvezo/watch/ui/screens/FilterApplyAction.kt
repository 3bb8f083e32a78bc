/*
 * Runs the filter search in a coroutine on the given scope, so invoke returns before any request
 * finishes. When no filter field is set, it clears the result set and closes the sheet without a
 * network call. Otherwise it asks LaokApiClient for the matching product ids, stores them in
 * filterProductIds as strings and closes the sheet.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState
import com.telvezo.watch.network.LaokApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// 该文件作用：实现“应用筛选”的业务逻辑。
// 下游状态：修改 filterProductIds、showFilter。
class FilterApplyAction(
    private val scope: CoroutineScope,
    private val filterCondition: MutableState<String?>,
    private val filterLocked: MutableState<Boolean?>,
    private val filterLocation: MutableState<String?>,
    private val filterBrand: MutableState<String>,
    private val filterAttribute: MutableState<String?>,
    private val filterRecycler: MutableState<String>,
    private val filterMinSale: MutableState<String>,
    private val filterMaxSale: MutableState<String>,
    private val filterProductIds: MutableState<Set<String>?>,
    private val showFilter: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            // Condition and locked count as set when they are non-null, and text fields only when
            // they are non-blank, so a field holding only spaces counts as unset.
            val hasAnyFilter = filterCondition.value != null ||
                filterLocked.value != null ||
                filterLocation.value.isNullOrBlank().not() ||
                filterBrand.value.isBlank().not() ||
                filterAttribute.value.isNullOrBlank().not() ||
                filterRecycler.value.isBlank().not() ||
                filterMinSale.value.isBlank().not() ||
                filterMaxSale.value.isBlank().not()
            if (!hasAnyFilter) {
                // Null is the same value the reset action writes, and it marks that no filtering
                // is active.
                filterProductIds.value = null
                showFilter.value = false
                return@launch
            }
            // Blank text is sent as null. Sale bounds that don't parse as numbers become null and
            // are left out. If this call fails, the lines below never run, so the sheet stays
            // open.
            val ids = runCatching { LaokApiClient.shared.filterProductIds(
                condition = filterCondition.value,
                tradeCitypartName = filterLocation.value,
                locked = filterLocked.value,
                brandSlug = filterBrand.value.takeIf { it.isNotBlank() },
                watingName = filterAttribute.value,
                recyclerSlug = filterRecycler.value.takeIf { it.isNotBlank() },
                minSale = filterMinSale.value.toDoubleOrNull(),
                maxSale = filterMaxSale.value.toDoubleOrNull()
            ).map { it.toString() }.toSet() }.getOrElse { return@launch }
            // toSet removes duplicate ids, and an empty set is stored as is, unlike the null used
            // when nothing is filtered, so a search with no matches stays different from no
            // filter.
            filterProductIds.value = ids
            showFilter.value = false
        }
    }
}
