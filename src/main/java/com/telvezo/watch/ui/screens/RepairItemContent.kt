/*
 * Builds each repair-list row from the item at the given index. The detail action stores that item
 * in the shared detailTarget state. The status action launches a coroutine in scope that sends the
 * new status and then refreshes through reloadRepairs.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.telvezo.watch.network.LaokApiClient
import com.telvezo.watch.network.RepairItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Row content of the repair list: a card that opens details or updates the status. */
@Suppress("KotlinMissingOrTooManyDocs")
internal class RepairItemContent(
  private val items: List<RepairItem>,
  private val detailTarget: MutableState<RepairItem?>,
  private val scope: CoroutineScope,
  private val error: MutableState<String?>,
  private val loading: MutableState<Boolean>,
  private val tab: MutableState<String>,
  private val itemsState: MutableState<List<RepairItem>>,
) {
  @Composable
  operator fun invoke(itemScope: LazyItemScope, index: Int) {
    val item = items[index]
    RepairCard(
      item = item,
      onDetail = {
        detailTarget.value = item
      },
      onStatus = { next ->
        scope.launch {
          try {
            // reloadRepairs runs only after this call returns, and an exception from either call
            // is caught below.
            LaokApiClient.shared.updateRepairStatus(item.id, next)
            error.value = null
            reloadRepairs(scope, loading, tab, itemsState, error)
          }
          catch (e: Exception) {
            // Exception.message can be null, and then the shared error is cleared instead of set.
            error.value = e.message
          }
        }
      },
    )
  }
}
