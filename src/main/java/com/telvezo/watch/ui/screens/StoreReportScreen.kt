/*
 * Shows the store report page. It fetches one StoreReport, then builds a lazy list through
 * StoreReportLazyContent from that report and the onNavigate callback. Only two states are kept,
 * the report and the error, and there is no loading flag: a null report with no error means the
 * fetch is still running. SummaryCard lays out a figure card of tag, title, main value, second
 * value and note. ReportRow lays out a tappable row with a trailing mark and its own divider.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.telvezo.watch.network.LaokApiClient
import com.telvezo.watch.network.StoreReport
import com.telvezo.watch.ui.components.EmptyState
import com.telvezo.watch.ui.theme.LaokPalette

/** 门店报表：营业、收入、订单、薪资、库存、费用；待发薪资与待结对账行打开各自页面。 */
@Composable
fun StoreReportScreen(onNavigate: (String) -> Unit) {
    // Null until the fetch succeeds and never reset afterwards.
    var report by remember { mutableStateOf<StoreReport?>(null) }
    var error by remember { mutableStateOf<String?>(null) }

    // Runs once; the fetch is called directly in the effect's coroutine, so leaving the screen
    // cancels it.
    LaunchedEffect(Unit) {
        try {
            report = LaokApiClient.shared.fetchStoreReport()
        } catch (e: Exception) {
            // On failure report stays null, so the placeholder below is skipped and only the
            // message shows.
            error = e.message
        }
    }

    Column(Modifier.fillMaxSize().background(LaokPalette.bgGray)) {
        Text(
            "门店报表",
            Modifier.fillMaxWidth().background(LaokPalette.surface).padding(horizontal = 16.dp, vertical = 14.dp),
            style = MaterialTheme.typography.titleMedium,
            color = LaokPalette.textPrimary,
        )
        HorizontalDivider(color = LaokPalette.divider)
        error?.let { Text(it, Modifier.padding(12.dp), color = LaokPalette.priceRed) }
        // Copied to a local val so the null check smart-casts; a delegated property cannot be
        // smart-cast.
        val r = report
        if (r == null) {
            // With an error, nothing is drawn below the message; without one, the load is still in
            // progress.
            if (error == null) EmptyState("加载中…")
        } else {
            // StoreReportLazyContent receives the loaded report and onNavigate and supplies the
            // list content.
            LazyColumn(content = StoreReportLazyContent(r, onNavigate))
        }
    }
}

/** One figure card: a short tag, the title, the main value, a second value and a note. */
@Composable
internal fun SummaryCard(tag: String, title: String, value: String, second: String, note: String) {
    // Uses the same 16 dp side and 6 dp vertical inset as the other list cards, so stacked cards
    // have 12 dp between them.
    Card(
        colors = CardDefaults.cardColors(containerColor = LaokPalette.surface),
        shape = RoundedCornerShape(LaokPalette.radiusMd),
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp),
    ) {
        Column(Modifier.padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(tag, color = LaokPalette.gold, style = MaterialTheme.typography.labelSmall, modifier = Modifier.padding(end = 8.dp))
                Text(title, color = LaokPalette.textPrimary, style = MaterialTheme.typography.titleSmall)
            }
            Text(value, color = LaokPalette.textPrimary, style = MaterialTheme.typography.titleMedium, modifier = Modifier.padding(top = 6.dp))
            Row {
                // second takes the leftover width, which pushes note to the right edge.
                Text(second, color = LaokPalette.textSecondary, modifier = Modifier.weight(1f))
                Text(note, color = LaokPalette.textSecondary)
            }
        }
    }
}

/** A row that opens another page. */
@Composable
internal fun ReportRow(label: String, value: String, onClick: () -> Unit) {
    // clickable comes before padding, so the whole padded row reacts to taps, not just its text.
    Row(
        Modifier
            .fillMaxWidth()
            .background(LaokPalette.surface)
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(label, Modifier.weight(1f), color = LaokPalette.textPrimary)
        // The value is followed by a › mark on the right.
        Text("$value ›", color = LaokPalette.gold)
    }
    // Each row draws its own divider below it, so rows placed one after another need no extra
    // separators.
    HorizontalDivider(color = LaokPalette.divider)
}
