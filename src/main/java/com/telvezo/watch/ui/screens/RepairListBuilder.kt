/*
 * Fills a lazy list with repair rows: it reads the current repair list from shared state and gives
 * each row that list, the coroutine scope, and the detail, error, loading, tab and items states.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import com.telvezo.watch.network.RepairItem
import kotlinx.coroutines.CoroutineScope

internal class RepairListBuilder(

    private val items: MutableState<List<RepairItem>>,
    private val detailTarget: MutableState<RepairItem?>,
    private val scope: CoroutineScope,

    private val error: MutableState<String?>,
    private val loading: MutableState<Boolean>,
    private val tab: MutableState<String>
) : Function1<LazyListScope, Unit> {


    /**
     * Adds one row per repair item to the list.
     */
    override fun invoke(lazyListScope: LazyListScope) {
        // The value is read once, so every row's key and content index the same list snapshot.
        val list = items.value
        // Keys and content are both built from the row index, and the content type is null for
        // every row.
        lazyListScope.items(list.size, { index -> RepairItemIdSelector(list[index]) }, { null }, { index -> RepairItemContent(list, detailTarget, scope, error, loading, tab, items)(this, index) })
    }
}
