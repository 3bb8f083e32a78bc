/*
 * Renders the pledge list as the item content of a lazy list, with one card per pledge in
 * itemsDelegate. Each card shows a header, detail rows and a release button. Every button gets a
 * PledgeReleaseClick that shares the coroutine scope and the loading, list and error states with
 * this class, so a release can change the list that this content draws.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.telvezo.watch.network.PledgeItem
import com.telvezo.watch.network.productPicUrl
import com.telvezo.watch.ui.theme.LaokPalette

import kotlinx.coroutines.CoroutineScope

internal class PledgeListContent(
    private val itemsDelegate: MutableState<List<PledgeItem>>,
    private val scope: CoroutineScope,
    private val loadingDelegate: MutableState<Boolean>,
    private val errorDelegate: MutableState<String?>,
) : (LazyListScope) -> Unit {
    override fun invoke(listScope: LazyListScope) {
        // The list is read each time the content is built, so replacing itemsDelegate's value
        // redraws the cards.
        val list = itemsDelegate.value
        // Keying by id keeps each row's composition tied to its pledge when rows are removed or
        // reordered; Compose rejects duplicate keys, so ids must be unique within the list.
        listScope.items(list, key = { it.id }) { item ->
            Column(Modifier.fillMaxWidth().padding(bottom = 8.dp).background(LaokPalette.surface)) {
                // When productName is null, the title falls back to a label built from productId.
                WhCardHeader(
                    title = item.productName ?: "商品#${item.productId}",
                    subtitle = "质押时间 · ${formatEpoch(item.createTime)}",
                    statusText = "质押中",
                    statusColor = LaokPalette.priceRed,
                    statusBg = LaokPalette.noticeBg,
                    imageUrl = productPicUrl(item.picUrl),
                )
                Column(Modifier.padding(horizontal = 16.dp, vertical = 12.dp)) {
                    // takeUnless turns a null or blank barcode into null, so the elvis shows a
                    // dash instead of an empty value.
                    WhMetaRow("条码", item.barCode.takeUnless { it.isNullOrBlank() } ?: "—")
                    Spacer(Modifier.height(6.dp))
                    WhMetaRow("质押人", item.pledgorName.takeUnless { it.isNullOrBlank() } ?: "—")
                    Spacer(Modifier.height(6.dp))
                    WhMetaRow("质押金额", money(item.amount), valueColor = LaokPalette.priceRed)
                    // The spacer sits inside the let, so a missing or blank remark leaves no extra
                    // gap.
                    item.remark?.takeIf { it.isNotBlank() }?.let {
                        Spacer(Modifier.height(6.dp))
                        WhMetaRow("备注", it)
                    }
                    Spacer(Modifier.height(10.dp))
                    // A fresh handler is built per row and captures that row's item, so each
                    // button releases only its own pledge.
                    Button(
                        onClick = PledgeReleaseClick(scope, item, loadingDelegate, itemsDelegate, errorDelegate),
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(LaokPalette.radiusSm),
                        colors = goldBtnColors(),
                        content = pledgeButtonContent(),
                    )
                }
                HorizontalDivider(color = LaokPalette.divider)
            }
        }
    }
}
