/*
 * Composable row renderer for a lazy list of purchases. It looks up the item by index and maps its
 * numeric status to a label and chip colour. It then draws a header card, a meta block with the
 * target price and an optional remark, and a divider.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.telvezo.watch.network.PurchaseItem
import com.telvezo.watch.network.productPicUrl
import com.telvezo.watch.ui.theme.LaokPalette

/**
 * Draws one purchase row. index is the row index into items.
 */
internal class PurchaseItemContent(
    private val items: List<PurchaseItem>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        // A null status is treated as 0, so it falls to the else branch.
        val statusCode = item.status ?: 0
        // Unknown status codes are shown as pending
        val (label, chipColor) = when (statusCode) {
            // Status 1 and 2 get their own labels and colours. Status 0, a null status and any
            // other code, such as 7, all take the else label in price red.
            1 -> "进行中" to LaokPalette.gold
            2 -> "已完成" to Color(0xFF6B7280)
            else -> "待采购" to LaokPalette.priceRed
        }
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 8.dp)
                .background(LaokPalette.surface),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The header background uses the notice colour only when statusCode is 0, which
            // includes a null status. Codes 1, 2 and unknown codes such as 7 get headerMuted, even
            // though 7 shows the pending label.
            WhCardHeader(
                title = item.productName ?: "—",
                statusText = label,
                statusColor = chipColor,
                statusBg = if (statusCode == 0) LaokPalette.noticeBg else headerMuted,
                imageUrl = productPicUrl(item.picUrl, item.remark),
            )
            Column(
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                WhMetaRow(label = "目标价", value = money(item.targetPrice), valueColor = LaokPalette.priceRed)
                // Copying the remark into a local lets the isNullOrBlank check smart-cast it to a
                // non-null String for WhMetaRow.
                val remark = item.remark
                // The spacer and remark row appear only when the remark contains non-whitespace
                // text.
                if (!remark.isNullOrBlank()) {
                    Spacer(modifier = Modifier.height(6.dp))
                    WhMetaRow(label = "备注", value = remark)
                }
            }
            HorizontalDivider(color = LaokPalette.divider)
        }
    }
}
