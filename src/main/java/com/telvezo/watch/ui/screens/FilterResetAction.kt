/*
 * Restores the filter state synchronously and without any network call: nullable filters become
 * null and text filters become empty strings, which are exactly the values FilterApplyAction
 * treats as unset. It then clears the stored result ids and hides the sheet.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState

// 该文件作用：实现筛选重置动作。
// 下游状态：将所有筛选状态恢复默认。
class FilterResetAction(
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
        filterCondition.value = null
        filterLocked.value = null
        filterLocation.value = null
        filterBrand.value = ""
        filterAttribute.value = null
        filterRecycler.value = ""
        filterMinSale.value = ""
        filterMaxSale.value = ""
        // Drops any ids stored by an earlier apply.
        filterProductIds.value = null
        showFilter.value = false
    }
}
