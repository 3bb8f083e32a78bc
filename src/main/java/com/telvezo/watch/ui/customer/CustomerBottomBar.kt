/*
 * Renders a three-tab customer navigation bar and reloads the product list into Compose state.
 * CustomerBottomBar maps selectedTab values 0, 1 and 2 to home, cart and mine. It draws each tab
 * with MpTab and overlays a count badge on the cart tab. reloadProducts runs in the caller's
 * coroutine scope: it raises the loading flag, fetches the first page of up to 50 products,
 * reorders it by the sort state and passes the result to setProducts before clearing the flag. The
 * small accessor functions read and write the MutableState holders that it shares with callers.
 */
package com.telvezo.watch.ui.customer

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telvezo.watch.network.AppApiClient
import com.telvezo.watch.network.CustomerProduct
import com.telvezo.watch.ui.theme.AppIcon
import com.telvezo.watch.ui.theme.AppIconView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Customer bottom navigation bar and its tab items.
@Composable
internal fun CustomerBottomBar(
    selectedTab: Int,
    cartCount: Int,
    onHome: () -> Unit,
    onCart: () -> Unit,
    onMine: () -> Unit,
) {
    // A selectedTab outside 0..2 leaves every tab unselected.
    Surface(color = Color.White, shadowElevation = 4.dp) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(top = 6.dp, bottom = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // Each of the three slots has weight 1f, so the tabs share the width equally. The cart
            // tab sits in a weighted Box so its badge can overlay it.
            MpTab(icon = AppIcon.Home, title = "首页", selected = selectedTab == 0, onClick = onHome, modifier = Modifier.weight(1f))
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {
                MpTab(icon = AppIcon.ShoppingBag, title = "购物车", selected = selectedTab == 1, onClick = onCart, modifier = Modifier.fillMaxWidth())
                // Cart count badge, capped at "99+"
                if (cartCount > 0) {
                    // For example, a count of 5 shows "5" and 100 shows "99+". A count of zero or
                    // below shows no badge.
                    val label = if (cartCount > 99) "99+" else "$cartCount"
                    Text(
                        text = label,
                        modifier = Modifier
                            .align(Alignment.TopCenter)
                            .padding(start = 28.dp, top = 2.dp)
                            .background(MpColors.tabActive, RoundedCornerShape(8.dp))
                            .padding(horizontal = 4.dp, vertical = 1.dp),
                        color = Color.White,
                        fontSize = 10.sp,
                    )
                }
            }
            MpTab(icon = AppIcon.Person, title = "我的", selected = selectedTab == 2, onClick = onMine, modifier = Modifier.weight(1f))
        }
    }
}

@Composable
private fun MpTab(
    icon: AppIcon,
    title: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The icon and the label share one tint, chosen only by selected.
    val color = if (selected) MpColors.tabActive else MpColors.tabInactive
    // The whole column is the click target, so tapping either the icon or the label fires onClick.
    Column(
        modifier = modifier.clickable(onClick = onClick),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        AppIconView(icon = icon, size = 22.dp, tint = color)
        Text(text = title, color = color, fontSize = 11.sp)
    }
}

internal fun keywordOf(state: MutableState<String>): String = state.value
internal fun sortOf(state: MutableState<String>): String = state.value
private fun loadingOf(state: MutableState<Boolean>): Boolean = state.value
private fun setLoading(state: MutableState<Boolean>, v: Boolean) { state.value = v }
internal fun productsOf(state: MutableState<List<CustomerProduct>>): List<CustomerProduct> = state.value
internal fun reloadProducts(
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    keyword: MutableState<String>,
    sort: MutableState<String>,
    products: MutableState<List<CustomerProduct>>,
) {
    // Each call launches its own coroutine, and earlier calls are not cancelled.
    scope.launch {
        setLoading(loading, true)
        // A blank keyword is sent as no filter; any failure yields an empty list.
        val list = runCatching {
            // The keyword and sort states are read inside the coroutine, not at the moment
            // reloadProducts is called.
            AppApiClient.shared.fetchProductPage(1, 50, keywordOf(keyword).takeIf { it.isNotBlank() }).list
        }.getOrNull().orEmpty()
        // Products without a sale price sort last under "price"; "new" reverses the server
        // order; other values keep it.
        val sorted = when (sortOf(sort)) {
            "price" -> list.sortedWith(SalePriceComparator)
            "new" -> list.reversed()
            else -> list
        }
        // Products are written before loading is cleared, so the new list is already in place when
        // loading turns false.
        setProducts(products, sorted)
        setLoading(loading, false)
    }
}
