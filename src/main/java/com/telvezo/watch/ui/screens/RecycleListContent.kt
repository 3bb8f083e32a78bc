package com.telvezo.watch.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import com.telvezo.watch.network.RecycleItem
import kotlinx.coroutines.CoroutineScope

/**
 * items.value is read once, so count, keys and row content all come from the same list. RecycleItemKey
 * must give a distinct key per row.
 */
internal fun RecycleListContent(
  items: MutableState<List<RecycleItem>>,
  scope: CoroutineScope,
  loading: MutableState<Boolean>,
  error: MutableState<String?>,
): LazyListScope.() -> Unit = {
  val list = items.value
  val content =
    RecycleItemContent(
      items = list,
      scope = scope,
      loadingState = loading,
      itemsState = items,
      errorState = error,
    )
  this.items(
    count = list.size,
    key = { i -> RecycleItemKey(list[i]) },
    contentType = { null },
    itemContent = { index -> content(this, index) },
  )
}
