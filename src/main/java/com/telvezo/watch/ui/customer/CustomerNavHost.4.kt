package com.telvezo.watch.ui.customer

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telvezo.watch.network.CustomerProduct
import kotlinx.coroutines.delay

@Composable
fun MpProductsScreen(initialKeyword: String, onBack: () -> Unit, onOpenDetail: (Long) -> Unit) {
    // The initial keyword is read only on first composition. A later change to the initialKeyword
    // parameter does not reset the field.
    val keyword = remember { mutableStateOf(initialKeyword) }
    // This must equal one of the sort codes in the tab row, or no tab starts highlighted.
    val sort = remember { mutableStateOf("default") }
    // Starts in the loading state until the first reload has run.
    val loading = remember { mutableStateOf(true) }
    val products = remember { mutableStateOf<List<CustomerProduct>>(emptyList()) }
    val scope = rememberCoroutineScope()
    // The effect is keyed on the current keyword and sort values, so any change to either restarts
    // it.
    LaunchedEffect(keywordValue(keyword), sortValue(sort)) {
        // Debounce: a new keyword or sort cancels the pending reload.
        delay(200L)
        reloadProducts(scope, loading, keyword, sort, products)
    }

    Column(modifier = Modifier.fillMaxSize().background(MpColors.pageBg)) {
        Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(text = "←", modifier = Modifier.clickable { onBack() }.padding(8.dp), fontSize = 20.sp)
            OutlinedTextField(
                value = keywordValue(keyword),
                onValueChange = { setKeyword(keyword, it) },
                modifier = Modifier.weight(1f).height(48.dp),
                placeholder = { Text("搜索服务") },
                singleLine = true,
                shape = RoundedCornerShape(24.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    unfocusedContainerColor = MpColors.searchBg,
                    focusedContainerColor = MpColors.searchBg,
                    focusedBorderColor = Color.Transparent,
                    unfocusedBorderColor = Color.Transparent
                )
            )
        }

        Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 0.dp, vertical = 8.dp), horizontalArrangement = Arrangement.SpaceEvenly) {
            // The codes are compared by string equality with the stored sort, so a tab is active
            // only when its code matches exactly.
            val items = listOf("default" to "综合", "sales" to "销量", "price" to "价格", "new" to "上新")
            items.forEach { (code, label) ->
                val active = sortValue(sort) == code
                Text(
                    text = label,
                    modifier = Modifier.clickable { setSort(sort, code) },
                    color = if (active) MpColors.text else MpColors.textMuted,
                    fontSize = 13.sp,
                    fontWeight = if (active) FontWeight.SemiBold else FontWeight.Normal
                )
            }
        }

        HorizontalDivider(color = Color(0xFFF0F0F0))

        // While loading, the grid is removed entirely, so earlier results are hidden rather than
        // shown dimmed.
        if (isLoading(loading)) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(modifier = Modifier.size(28.dp), color = MpColors.tabActive)
            }
        } else {
            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(8.dp)
            ) {
                // Keys must be unique per grid, and Compose throws on duplicate ids. Keying by id
                // keeps each item's state with its product when the list is reordered by a new
                // sort. An empty list leaves the grid blank.
                items(productsValue(products), key = { it.id }) { product -> ProductItem(product, onOpenDetail) }
            }
        }
    }
}
