/*
 * Fills a lazy list with one row per shipment from the shared items state. Each row shows a
 * thumbnail, the product and receiver text, and then either the existing waybill number or a
 * button to enter one. Tapping a row writes that shipment into the detail target state. The button
 * writes the shipment into the ship target state and clears the shared tracking-number input.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.telvezo.watch.network.ShipmentItem
import com.telvezo.watch.network.productPicUrl
import com.telvezo.watch.ui.components.ProductThumb
import com.telvezo.watch.ui.theme.LaokPalette

internal class SfShippingItemsBuilder(
    private val items: MutableState<List<ShipmentItem>>,
    private val detailTarget: MutableState<ShipmentItem?>,
    private val shipTarget: MutableState<ShipmentItem?>,
    private val trackingNo: MutableState<String>,
) : Function1<LazyListScope, Unit> {
    override fun invoke(
        lazyColumnScope: LazyListScope,
    ) {
        // The list is read once per invocation, so the count, key and item lambdas all index the
        // same snapshot.
        val list = items.value
        lazyColumnScope.items(
            count = list.size,
            key = { index -> list[index].id },
            contentType = { _ -> null },
            itemContent = { index ->
                val shipment = list[index]
                Row(
                    Modifier
                        .padding(16.dp)
                        .clickable { detailTarget.value = shipment },
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // A null URL from productPicUrl becomes an empty string before it is passed to
                    // the thumbnail.
                    ProductThumb(productPicUrl(shipment.picUrl).orEmpty(), size = 64.dp)
                    Column(Modifier.weight(1f)) {
                        Text(
                            shipment.productName ?: "—",
                            style = MaterialTheme.typography.titleSmall,
                        )
                        Text(
                            "收件人 ${shipment.receiverName ?: "—"} · ${shipment.receiverPhone ?: ""}",
                            color = LaokPalette.textSecondary,
                        )
                        // A blank or whitespace-only tracking number counts as absent. For
                        // example, "  " shows the entry button rather than an empty waybill line.
                        val waybill = shipment.trackingNo?.takeIf { it.isNotBlank() }
                        if (waybill != null) {
                            Text(
                                "运单号 $waybill",
                                color = LaokPalette.gold,
                                style = MaterialTheme.typography.labelSmall,
                            )
                        } else {
                            // Selects this shipment for tracking entry and resets the shared input
                            // to empty, so a number typed earlier is not carried over.
                            TextButton(onClick = {
                                shipTarget.value = shipment
                                trackingNo.value = ""
                            }) { Text("填写顺丰单号") }
                        }
                    }
                }
                HorizontalDivider(color = LaokPalette.divider)
            },
        )
    }
}
