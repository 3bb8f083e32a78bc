/*
 * Builds the lazy list rows for location inventory checks from the list held in checksState. Each
 * row is a clickable card that opens detail through OpenDetailAction, which shares detailState and
 * errorState. In-progress checks also get a delete button through DeleteLocationCheckAction, which
 * shares the loading, tab, list and error states. As a Function1 over LazyListScope, an instance
 * can serve as a lazy list's content block.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.TextButton
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.telvezo.watch.network.LocationCheckDetail
import com.telvezo.watch.network.LocationCheckItem
import com.telvezo.watch.network.asDisplay
import com.telvezo.watch.ui.theme.LaokPalette
import kotlinx.coroutines.CoroutineScope

internal class InventoryCheckLazyContent(
    private val checksState: MutableState<List<LocationCheckItem>>,
    private val scope: CoroutineScope,
    private val detailState: MutableState<LocationCheckDetail?>,
    private val errorState: MutableState<String?>,
    private val loadingState: MutableState<Boolean>,
    private val tabState: MutableState<Int>,
) : Function1<LazyListScope, Unit> {
    override fun invoke(listScope: LazyListScope) {
        // The list is read once here, so the count, the key lambda and the item lambda all index
        // the same snapshot.
        val checks = checksState.value
        // Keyed by check id, so row state follows the item when the list changes.
        listScope.items(
            count = checks.size,
            key = { i: Int -> LocationCheckKey(checks[i]) },
            contentType = { _: Int -> null },
        ) { i ->
            val item = checks[i]
            // Only status 0 counts as in progress. Any other value, including unexpected codes,
            // shows as completed with gold text.
            val inProgress = item.status == 0
            // The padding comes before the background, so the 8dp bottom gap between cards is left
            // without the surface colour. The whole card is the click target for opening detail.
            Column(
                Modifier.fillMaxWidth().padding(bottom = 8.dp).background(LaokPalette.surface).clickable(onClick = OpenDetailAction(item, scope, detailState, errorState)),
            ) {
                // A null location falls back to the fixed title, and a null creator or a blank
                // createTime display falls back to a dash.
                WhCardHeader(
                    title = item.location ?: "位置盘点",
                    subtitle = "创建人 · ${item.creatorName ?: "—"} · ${item.createTime.asDisplay().ifBlank { "—" }}",
                    statusText = if (inProgress) "进行中" else "已完成",
                    statusColor = if (inProgress) LaokPalette.priceRed else LaokPalette.gold,
                    statusBg = if (inProgress) LaokPalette.noticeBg else headerMuted,
                )
                Column(Modifier.padding(horizontal = 16.dp, vertical = 12.dp)) {
                    // Null counts show as 0, so expected 12 with checked null renders "12 / 0".
                    WhMetaRow("应盘/已盘", "${item.expectedCount ?: 0} / ${item.checkedCount ?: 0}")
                    Spacer(Modifier.height(6.dp))
                    WhMetaRow("存在/缺失", "${item.presentCount ?: 0} / ${item.missingCount ?: 0}")
                    val checkerNames = item.checkerNames
                    // The checker row and its spacer appear only for non-null, non-blank names, so
                    // there is no empty gap.
                    if (!checkerNames.isNullOrBlank()) {
                        Spacer(Modifier.height(6.dp))
                        WhMetaRow("盘点人", checkerNames)
                    }
                }
                // Completed checks get no action row and so cannot be deleted from this list.
                if (inProgress) {
                    Row(
                        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.Top,
                    ) {
                        TextButton(
                            onClick = DeleteLocationCheckAction(
                                scope,
                                item,
                                loadingState,
                                tabState,
                                checksState,
                                errorState,
                            ),
                            content = InventoryCheckActionContent,
                        )
                    }
                }
                // The divider closes every card, whether or not it shows the action row.
                HorizontalDivider(color = LaokPalette.divider)
            }
        }
    }
}
