/*
 * Fetches the warehouse list once from the API, lets the user tap one to make it the active store,
 * and marks the current choice with a check. The selection starts from the warehouse id already
 * held in StoreSession. If that is null, the first fetched warehouse is highlighted but not
 * written to the session. Tapping a row writes the id and name to StoreSession, updates the local
 * selection, then calls onPicked. A failed fetch leaves meta null and shows the error message
 * instead of the list.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.telvezo.watch.auth.StoreSession
import com.telvezo.watch.network.LaokApiClient
import com.telvezo.watch.network.LaokMeta
import com.telvezo.watch.ui.theme.LaokPalette

@Composable
fun StorePickerScreen(onBack: () -> Unit, onPicked: () -> Unit) {
    // Null until the fetch succeeds, and stays null if it fails.
    val meta = remember { mutableStateOf<LaokMeta?>(null) }
    val err = remember { mutableStateOf<String?>(null) }
    // Seeded from the session only when first remembered, so later session changes made elsewhere
    // are not picked up while this screen stays composed.
    val selected = remember { mutableStateOf<Long?>(StoreSession.warehouseId()) }

    // The Unit key runs the fetch once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        runCatching { LaokApiClient.shared.fetchMeta() }
            .onSuccess {
                meta.value = it
                // Fills a default only when the session had none. For example, with no session id
                // and warehouses [7, 9], 7 is checked, but StoreSession stays unset until a row is
                // tapped.
                if (selected.value == null) selected.value = it.warehouses.firstOrNull()?.id
            }
            .onFailure { err.value = it.message }
    }

    Column(
        Modifier
            .fillMaxSize()
            .background(LaokPalette.bgGray),
    ) {
        Text(
            "切换门店",
            Modifier
                .fillMaxWidth()
                .background(LaokPalette.surface)
                .padding(16.dp),
            color = LaokPalette.textPrimary,
        )
        err.value?.let { Text(it, Modifier.padding(16.dp), color = LaokPalette.priceRed) }

        val warehouses = meta.value?.warehouses.orEmpty()
        // The empty-state hint is shown only when there is no error, so a failed fetch shows the
        // error text above an empty list.
        if (warehouses.isEmpty() && err.value == null) {
            Text(
                "暂无门店/仓库，请先在后台配置",
                Modifier.padding(16.dp),
                color = LaokPalette.textSecondary,
            )
        } else {
            LazyColumn(Modifier.background(LaokPalette.surface)) {
                // Keying rows by id ties each row to its warehouse, which relies on ids being
                // unique.
                items(warehouses, key = { it.id }) { w ->
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .clickable {
                                // The session is updated before onPicked runs, so the callback
                                // already sees the new store.
                                StoreSession.apply(w.id, w.name)
                                selected.value = w.id
                                onPicked()
                            }
                            .padding(horizontal = 16.dp, vertical = 14.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Column(Modifier.weight(1f)) {
                            Text(w.name, fontWeight = FontWeight.Medium, color = LaokPalette.textPrimary)
                            Text(
                                "仓库ID：${w.id}",
                                style = MaterialTheme.typography.bodySmall,
                                color = LaokPalette.textSecondary,
                            )
                        }
                        // The check mark follows the local selection, not StoreSession directly.
                        if (selected.value == w.id) {
                            Icon(
                                Icons.Default.Check,
                                contentDescription = null,
                                tint = LaokPalette.gold,
                            )
                        }
                    }
                    HorizontalDivider(color = LaokPalette.divider)
                }
            }
        }
        // The weighted spacer takes the leftover height and pushes the back button to the bottom.
        Spacer(Modifier.weight(1f))
        TextButton(onBack, Modifier.padding(16.dp)) { Text("") }
    }
}
