/*
 * Builds the rows of a lazy list of temporary stock items, with one card per item showing a
 * header, the product id, an optional remark and a move-out button. The class is a function from
 * LazyListScope to Unit, so it can be passed wherever list content is expected. It reads the item
 * list from the shared state each time it is invoked. The button calls the API, then reloads the
 * list through the same loading, item and error states.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.telvezo.watch.network.LaokApiClient
import com.telvezo.watch.network.TempStockItem
import com.telvezo.watch.network.productPicUrl
import com.telvezo.watch.ui.theme.LaokPalette

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The three states are shared with reloadTempWarehouse, which receives them after a successful
 * move-out.
 */
internal class TempWarehouseLazyColumn(
    private val itemsState: MutableState<List<TempStockItem>>,
    private val scope: CoroutineScope,
    private val loadingState: MutableState<Boolean>,
    private val errorState: MutableState<String?>,
) : Function1<LazyListScope, Unit> {
    override fun invoke(listScope: LazyListScope) {
        // Reads the list once per invocation, so the count, key and content lambdas all index into
        // the same list.
        val tempItems = itemsState.value
        // Each row is keyed by the item id so rows keep their identity across reloads, and Compose
        // requires these keys to be unique within the list.
        listScope.items(
            count = tempItems.size,
            key = { index -> tempItems[index].id },
            itemContent = { idx ->
                val item = tempItems[idx]
                Column(
                    modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp).background(
                        color = LaokPalette.surface,
                    ),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // When productName is null, the title is the prefix joined with the product
                    // id, so id 42 gives the prefix followed by "42".
                    val title = item.productName ?: ("商品#" + item.productId)
                    // A null or blank entry time is shown as a dash.
                    val entry = if (!item.entryTime.isNullOrBlank()) item.entryTime else "—"
                    val subtitle = "入仓 · " + entry
                    // A null or blank warehouse label falls back to the fixed badge text.
                    val badge = if (!item.warehouseLabel.isNullOrBlank()) item.warehouseLabel else "临时仓"
                    WhCardHeader(
                        title = title,
                        subtitle = subtitle,
                        statusText = badge,
                        statusColor = LaokPalette.gold,
                        imageUrl = productPicUrl(item.picUrl),
                    )
                    Column(
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // A null productId shows a dash, and toString works whatever type
                        // productId has.
                        val productIdText = (item.productId ?: "—").toString()
                        WhMetaRow(label = "商品 ID", value = productIdText)
                        // The remark row is only shown when there is a non-blank remark
                        if (!item.remark.isNullOrBlank()) {
                            Spacer(modifier = Modifier.height(6.dp))
                            WhMetaRow(label = "备注", value = item.remark)
                        }
                        Spacer(modifier = Modifier.height(10.dp))
                        Button(
                            modifier = Modifier.fillMaxWidth(),
                            onClick = {
                                scope.launch {
                                    // The reload is reached only after moveOutTempStock returns
                                    // without throwing.
                                    try {
                                        LaokApiClient.shared.moveOutTempStock(item.id)
                                        reloadTempWarehouse(loadingState = loadingState, itemsState = itemsState, errorState = errorState, scope = scope)
                                    } catch (e: Exception) {
                                        // Any exception from either the move-out or the reload
                                        // stores its message, which may be null, in the error
                                        // state.
                                        errorState.value = e.message
                                    }
                                }
                            },
                            shape = RoundedCornerShape(size = LaokPalette.radiusSm),
                            colors = goldBtnColors(),
                            content = {
                                Text("移出")
                            },
                        )
                    }
                    // Each card ends with a divider under its content.
                    HorizontalDivider(
                        color = LaokPalette.divider,
                    )
                }
            },
        )
    }
}
