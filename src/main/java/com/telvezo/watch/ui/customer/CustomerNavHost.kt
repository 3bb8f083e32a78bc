/*
 * Builds the customer side of the app in Compose: a scaffold with a bottom bar over a navigation
 * host, and the screens it shows (home, product search, cart, member page, product detail, SMS
 * login, staff login and invite redeem). Screen state lives in remembered MutableState holders,
 * which are often passed by reference to top-level helpers; those helpers write results back from
 * coroutines started in the screen's own scope. The cart lives in CustomerCartStore: each cart
 * edit changes the store first, then re-reads it into the screen's snapshot and signals the
 * caller. The host re-reads the cart count for the badge whenever a shared cart tick changes. Tab
 * switches go through goTab, which sets the highlighted tab before navigating.
 */
package com.telvezo.watch.ui.customer

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import coil.compose.AsyncImage
import com.telvezo.watch.auth.AuthStore
import com.telvezo.watch.auth.CustomerCartStore
import com.telvezo.watch.network.AppApiClient
import com.telvezo.watch.network.CustomerProduct
import com.telvezo.watch.update.AppUpdateChecker
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Owns the navigation controller and two int holders that are handed to the graph as holders
 * rather than values. selectedTab decides which bottom tab is highlighted and whether the bar is
 * drawn at all. cartTick is a counter whose changes make this host re-read the cart count. A
 * destination that writes either holder therefore drives this scaffold on the next recomposition,
 * with no callback needed.
 */
@Composable
fun CustomerNavHost(
    onEnterStaff: () -> Unit,
    onCheckUpdate: () -> Unit = {},
) {
    val controller = rememberNavController()
    // Starts at 0. Any value outside 0..2 hides the bottom bar completely, so a destination can
    // hide it by writing such a value here.
    val selectedTab = remember { mutableIntStateOf(0) }
    val cartTick = remember { mutableIntStateOf(0) }
    // Reading intValue during composition subscribes the host to the tick. A write anywhere
    // recomposes the host and re-keys the remember below, so CustomerCartStore.count() runs again
    // only after a tick change. A store edit made without a tick change leaves the badge count as
    // it was.
    val cartTickValue = cartTick.readCartTick()
    // The cart count is re-read from the store whenever the cart tick changes.
    val cartCount = remember(cartTickValue) { CustomerCartStore.count() }

    // The scaffold's inner padding keeps the nav host clear of the bottom bar. When the bar is
    // hidden it emits nothing and adds no bottom space. The bar's condition and its selectedTab
    // argument both read the holder, so a tab change recomposes the bar.
    Scaffold(
        containerColor = MpColors.pageGray,
        bottomBar = {
            if (selectedTab.readSelectedTab() in 0..2) CustomerBottomBar(
                selectedTab = selectedTab.readSelectedTab(),
                cartCount = cartCount,
                onHome = BottomBarHomeTab(controller, selectedTab),
                onCart = BottomBarCartTab(controller, selectedTab),
                onMine = BottomBarMineTab(controller, selectedTab),
            )
        },
    ) { innerPadding ->
        NavHost(
            navController = controller,
            startDestination = C_HOME,
            modifier = Modifier.padding(innerPadding),
            builder = CustomerNavGraph(
                selectedTab = selectedTab,
                navController = controller,
                cartTick = cartTick,
                cartCount = cartCount,
                onCheckUpdate = onCheckUpdate,
                onEnterStaff = onEnterStaff,
            ),
        )
    }
}

/**
 * Reads the holder inside composition, so the bottom bar recomposes whenever a tab is set.
 */
private fun MutableIntState.readSelectedTab(): Int = intValue

/**
 * Same read as readSelectedTab, but for the cart tick. It is internal, so code elsewhere in the
 * module can subscribe to the tick the same way.
 */
internal fun MutableIntState.readCartTick(): Int = intValue

/**
 * Tab switch used by the bottom bar callbacks. It writes the tab index before navigating, so the
 * bar highlights the new tab in the same frame the navigation starts. popUpTo(C_HOME) is not
 * inclusive, so home always stays at the bottom of the stack. For example, from home, switching to
 * tab 1 leaves [home, tab1], and then switching to tab 2 pops tab1 and leaves [home, tab2].
 * Switching to home itself pops everything above home, and launchSingleTop then reuses the home
 * entry instead of stacking a second one.
 */
internal fun goTab(
    controller: NavHostController,
    selectedTab: MutableIntState,
    tab: Int,
    route: String,
) {
    selectedTab.intValue = tab
    controller.navigate(route) {
        // Pops back to the home tab first, so switching tabs doesn't grow the back stack.
        popUpTo(C_HOME)
        launchSingleTop = true
        restoreState = true
    }
}

/**
 * This route is both the nav host's start destination and goTab's popUpTo anchor. Tab switching
 * can only trim the back stack while this entry is on it.
 */
internal const val C_HOME = "c_home"

// ── Home ───────────────────────────────────────────────────────────────

@Composable
fun MpHomeScreen(
    onOpenDetail: (Long) -> Unit,
    onOpenProducts: (brand: String) -> Unit,
) {
    // Kept as MutableState holders, not only delegates, so the holders themselves can be passed to
    // reloadHomeProducts; loading and featured read from them.
    val loadingState = remember { mutableStateOf(true) }
    // loading and featured are read-only views over the holders. Reads in the body below subscribe
    // the screen, so writes from reloadHomeProducts recompose it.
    val loading by loadingState
    val productsState = remember { mutableStateOf<List<CustomerProduct>>(emptyList()) }
    val featured by productsState
    // This scope is tied to the screen's composition, not to the LaunchedEffect below. The load it
    // runs is cancelled when the screen leaves composition, not when the effect finishes.
    val scope = rememberCoroutineScope()

    // Keyed on Unit, so the first page loads once each time the screen enters composition and not
    // on recompositions. Navigating away and back loads it again.
    LaunchedEffect(Unit) {
        reloadHomeProducts(scope, loadingState, productsState)
    }

    // The whole page scrolls as one Column. Product rows below are therefore all composed at once
    // rather than lazily: a full page of 40 products gives 20 rows.
    Column(
        Modifier
            .fillMaxSize()
            .background(MpColors.pageBg)
            .verticalScroll(rememberScrollState())
    ) {
        // Tiles at top, each with its own background brush
        val tileBg = listOf(MpColors.tile0, MpColors.tile1, MpColors.tile2)
        // Tiles split the row width equally through weight(1f), with 6 dp gaps. Tapping a tile
        // opens the product list with that tile's key as the keyword.
        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Each tile takes its background by index from tileBg, so MpTiles must have at most
            // three entries or tileBg[idx] throws.
            MpTiles.forEachIndexed { idx, t ->
                Box(
                    Modifier
                        .weight(1f)
                        .height(100.dp)
                        .clip(RoundedCornerShape(6.dp))
                        .background(tileBg[idx])
                        .clickable { onOpenProducts(t.key) }
                        .padding(8.dp),
                    contentAlignment = Alignment.BottomStart,
                ) {
                    // Title above a smaller, semi-transparent en line, both anchored to the tile's
                    // bottom-left corner by the box's alignment.
                    Column {
                        Text(
                            t.title,
                            color = Color.White,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                        Text(
                            t.en,
                            color = Color.White.copy(alpha = 0.7f),
                            fontSize = 9.sp
                        )
                    }
                }
            }
        }

        // 已售欣赏 banner
        Box(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp)
                .height(110.dp)
                .clip(RoundedCornerShape(6.dp))
                .background(MpColors.bannerBrush)
                .clickable { onOpenProducts("") }
                .padding(start = 16.dp, top = 24.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            // The enclosing banner box opens the product list with an empty keyword. The search
            // bar and the more and all brand chips below use the same entry.
            Column {
                Text(
                    "已售欣赏",
                    color = MpColors.bannerGold,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    "经典成交 · 腕表鉴赏",
                    color = Color.White.copy(alpha = 0.75f),
                    fontSize = 12.sp,
                    modifier = Modifier.padding(top = 6.dp),
                )
            }
        }

        // Brand grid (5 columns, round chips with brand initial)
        Column(Modifier
            .padding(top = 8.dp)) {
            // chunked(5) splits the brands into rows of five, and only the last row can be
            // shorter. For example, 12 brands give rows of 5, 5 and 2.
            MpBrands.chunked(5).forEach { row ->
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    // Each chip takes one fifth of the width and shows the first character of its
                    // en field in a 36 dp round badge, with the name below it.
                    row.forEach { b ->
                        Column(
                            Modifier
                                .weight(1f)
                                .clickable {
                                    // The actions more and all open the unfiltered list. Every
                                    // other brand opens the list searched by its keyword, which
                                    // may differ from its displayed name.
                                    if (b.action == "more" || b.action == "all") onOpenProducts("")
                                    else onOpenProducts(b.keyword)
                                }
                                .padding(vertical = 8.dp),
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            Box(
                                Modifier
                                    .size(36.dp)
                                    .background(MpColors.searchBg, RoundedCornerShape(50)),
                                contentAlignment = Alignment.Center,
                            ) {
                                Text(
                                    b.en.take(1),
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.SemiBold
                                )
                            }
                            Text(
                                b.name,
                                color = MpColors.text,
                                fontSize = 11.sp,
                                modifier = Modifier.padding(top = 4.dp)
                            )
                        }
                    }
                    // Pads a short row with empty weighted spacers, so its chips keep the width of
                    // a full row instead of stretching. A row of 2 gets 3 spacers, and a full row
                    // of 5 gets none.
                    repeat(5 - row.size) { Spacer(Modifier.weight(1f)) }
                }
            }
        }

        // Search bar
        Box(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp, vertical = 12.dp)
                .height(36.dp)
                .clip(RoundedCornerShape(MpColors.radiusPill))
                .background(MpColors.searchBg)
                .clickable { onOpenProducts("") },
            contentAlignment = Alignment.Center,
        ) {
            // This is not a text field: the whole pill is one button that opens the product list
            // with an empty keyword, and typing happens on that screen.
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("⌕", color = MpColors.textMuted, fontSize = 16.sp)
                Spacer(Modifier.width(6.dp))
                Text(
                    "搜索商品",
                    color = MpColors.textMuted,
                    fontSize = 13.sp
                )
            }
        }

        // Product list
        if (loading && featured.isEmpty()) {
            // The spinner shows only while loading with nothing to show yet. reloadHomeProducts
            // sets loading without clearing the list, so a reload over loaded products keeps them
            // on screen.
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(120.dp),
                contentAlignment = Alignment.Center
            ) {
                // 28 dp spinner centred in a 120 dp high slot, so the page below the search bar
                // does not jump much when the products arrive.
                CircularProgressIndicator(
                    Modifier.size(28.dp),
                    color = MpColors.tabActive
                )
            }
        } else if (featured.isNotEmpty()) {
            // Products are laid out two per row. An odd count leaves a last row of one, and the
            // spacer below keeps that card at half width. For example, 5 products give rows of 2,
            // 2 and 1.
            featured.chunked(2).forEach { row ->
                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(0.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // A product with a null id is still shown, but tapping it does nothing,
                    // because let skips the callback for null.
                    row.forEach { p ->
                        MpProductCard(
                            p,
                            Modifier.weight(1f),
                            { p.id?.let(onOpenDetail) }
                        )
                    }
                    if (row.size == 1) Spacer(Modifier.weight(1f))
                }
            }
            // The end marker follows any non-empty list. Only page 1, up to 40 items, is ever
            // requested by this screen.
            Text(
                "没有更多了",
                color = Color(0xFFAAAAAA),
                fontSize = 12.sp,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp)
            )
        } else {
            // Reached when loading has finished with an empty list. A failed request ends up here
            // too, because it also yields an empty list.
            Text(
                "暂无在售腕表",
                color = MpColors.textMuted,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(24.dp)
            )
        }

        Spacer(Modifier.height(16.dp))
    }
}

// Loads the first page of products into the home screen's holders; a failed request leaves an
// empty list.
private fun reloadHomeProducts(
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    products: MutableState<List<CustomerProduct>>,
) {
    // Loads started in the screen's scope are cancelled when the screen leaves composition.
    scope.launch {
        // Set before the request; the spinner above shows only if the product list is still empty
        // at that point.
        loading.value = true
        // Requests page 1 with a page size of 40. Any exception thrown by the call or by reading
        // its list is caught by runCatching and becomes an empty list, so the screen shows its
        // empty text rather than failing.
        products.value = runCatching { AppApiClient.shared.fetchProductPage(1, 40).list }.getOrElse { emptyList() }
        // Cleared after success and failure alike, because both paths reach this line.
        loading.value = false
    }
}

/**
 * Draws one product tile: a square image area, a sold-out badge over it when needed, the name on
 * one line and the formatted sale price. The caller supplies the width through modifier (the home
 * rows pass weight(1f)) and supplies the tap handler.
 */
@Composable
internal fun MpProductCard(product: CustomerProduct, modifier: Modifier = Modifier, onClick: () -> Unit) {
    // imageUrl derives the address from the remark field. A blank result switches the tile to the
    // lettered placeholder instead of starting an image load.
    val imageUrl = AppApiClient.imageUrl(product.remark)
    // A null status and 0 both count as for sale, and any other value marks the item sold out. For
    // example, status 2 shows the badge and status null does not.
    val soldOut = product.status != null && product.status != 0
    Column(
        modifier = modifier
            .clickable(onClick = onClick)
            .padding(6.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // fillMaxWidth followed by aspectRatio(1f) makes the image area a square exactly as wide
        // as the card. Two cards in a row therefore get equal squares.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f)
                .clip(RoundedCornerShape(4.dp))
                .background(Color(0xFFFAFAFA)),
            contentAlignment = Alignment.Center,
        ) {
            if (imageUrl.isNotBlank()) {
                AsyncImage(
                    model = imageUrl,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            } else {
                // Placeholder: an 80 dp gradient circle holding the first character of the name,
                // or a fixed character when the name is null.
                Box(
                    modifier = Modifier
                        .size(80.dp)
                        .background(
                            brush = Brush.linearGradient(
                                colors = listOf(Color(0xFFECECEC), Color(0xFFD8D8D8)),
                            ),
                            shape = CircleShape,
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = product.name?.take(1) ?: "表",
                        color = Color(0xFF666666),
                        fontSize = 28.sp,
                    )
                }
            }

            // The badge is emitted after the image in the same centre-aligned Box, so it is drawn
            // on top of the middle of the image.
            if (soldOut) {
                Text(
                    text = "已售罄",
                    modifier = Modifier
                        .background(Color.Black.copy(alpha = 0.72f), RoundedCornerShape(3.dp))
                        .padding(horizontal = 14.dp, vertical = 4.dp),
                    color = Color.White,
                    fontSize = 14.sp,
                )
            }
        }
        // A null name becomes an empty one-line text, which still takes a line of height. Long
        // names are cut with an ellipsis after one line.
        Text(
            text = product.name ?: "",
            modifier = Modifier.padding(top = 8.dp),
            color = MpColors.text,
            fontSize = 13.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // mpFormatPrice receives the nullable salePrice unchanged, so formatting a missing price
        // is left to that function.
        Text(
            text = mpFormatPrice(product.salePrice),
            modifier = Modifier.padding(top = 4.dp),
            color = MpColors.price,
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

/**
 * Search and sort screen seeded with initialKeyword. Keyword, sort code, loading flag and product
 * list are separate holders. Changing the keyword or the sort restarts a delayed reload, and
 * reloadProducts receives the holders so it can write its results back. The sort codes are
 * default, sales, price and new.
 */
@Composable
fun MpProductsScreen(initialKeyword: String, onBack: () -> Unit, onOpenDetail: (Long) -> Unit) {
    // Seeded once. remember has no key, so a different initialKeyword passed to the same
    // composition later is ignored.
    val keyword = remember { mutableStateOf(initialKeyword) }
    // Starts at default, the code of the first sort tab, so that tab is highlighted when the
    // screen opens.
    val sort = remember { mutableStateOf("default") }
    // Starts in the loading state until the first reload has run.
    val loading = remember { mutableStateOf(true) }
    val products = remember { mutableStateOf<List<CustomerProduct>>(emptyList()) }
    // Handed to reloadProducts. Unlike the effect's own coroutine, this scope is not cancelled
    // when the keyword or sort changes, only when the screen leaves composition.
    val scope = rememberCoroutineScope()
    // The keys are the current keyword and sort values. A change to either cancels the running
    // effect and starts a new one. The first run waits too, so the first load begins about 200 ms
    // after the screen appears. For example, keystrokes less than 200 ms apart keep restarting the
    // wait, and only the last one reaches reloadProducts.
    LaunchedEffect(keywordOf(keyword), sortOf(sort)) {
        // Debounce: a new keyword or sort cancels the pending reload.
        delay(200L)
        reloadProducts(scope, loading, keyword, sort, products)
    }

    Column(modifier = Modifier.fillMaxSize().background(MpColors.pageBg)) {
        // Back arrow and search field share one row; the field takes the remaining width through
        // weight(1f).
        Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(text = "←", modifier = Modifier.clickable { onBack() }.padding(8.dp), fontSize = 20.sp)
            // Each keystroke is written straight into the keyword holder. That write is what
            // re-keys the reload effect above, so there is no separate submit action.
            OutlinedTextField(
                value = keywordOf(keyword),
                onValueChange = { setProductQuery(keyword, it) },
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
            // Pairs of sort code and visible label. The code is what setProductSort stores and
            // what the reload effect is keyed on.
            val items = listOf("default" to "综合", "sales" to "销量", "price" to "价格", "new" to "上新")
            items.forEach { (code, label) ->
                val active = sortOf(sort) == code
                // The tab whose code matches the current sort is drawn darker and semi-bold.
                // Tapping the active tab stores the same code, which leaves the effect key
                // unchanged, so no reload runs.
                Text(
                    text = label,
                    modifier = Modifier.clickable { setProductSort(sort, code) },
                    color = if (active) MpColors.text else MpColors.textMuted,
                    fontSize = 13.sp,
                    fontWeight = if (active) FontWeight.SemiBold else FontWeight.Normal
                )
            }
        }

        HorizontalDivider(color = Color(0xFFF0F0F0))

        // While loading, the spinner replaces the grid completely, so results already on screen
        // disappear during every reload.
        if (loadingOf(loading)) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(modifier = Modifier.size(28.dp), color = MpColors.tabActive)
            }
        } else {
            // Two fixed columns. Unlike the home screen, this grid composes its cells lazily as
            // they scroll into view.
            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(8.dp)
            ) {
                // MpProductIdKey gives each cell its key. A lazy grid requires the keys to be
                // unique among its items, and it uses them to keep item state across reloads.
                items(productsOf(products), key = MpProductIdKey) { product -> MpProductGridItem(product, onOpenDetail) }
            }
        }
    }
}

/**
 * Cart screen over CustomerCartStore. items holds a snapshot read from the store. Each edit goes
 * to the store first, then refresh() re-reads the snapshot and calls onCartChanged. msg holds a
 * line set during submit, and submitting disables the submit button while a submit runs.
 */
@Composable
fun MpCartScreen(
    onNeedLogin: () -> Unit,
    onCartChanged: () -> Unit,
    onGoHome: () -> Unit,
    onOpenDetail: (Long) -> Unit,
) {
    // Read once, when the screen is first composed. After that the snapshot changes only through
    // refresh() or through the holder handed to mpCartSubmit.
    val items = remember { mutableStateOf(CustomerCartStore.read()) }
    // Only mpCartSubmit receives this holder. While it is null, no message line is drawn.
    val msg = remember { mutableStateOf<String?>(null) }
    val submitting = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    // Reloads the cart from the store and notifies the caller.
    fun refresh() {
        items.value = CustomerCartStore.read()
        onCartChanged()
    }

    // Derived again on every recomposition from the snapshot. It feeds both the total and the
    // count on the submit button.
    val selected = items.value.filter { it.selected }
    // A null price counts as 0, and each line is multiplied by its count. For example, selected
    // lines of 100.0 × 2 and null × 1 give 200.0.
    val sumAll = selected.sumOf { (it.salePrice ?: 0.0) * it.count }
    // all() is true on an empty list, so the isNotEmpty test keeps an empty cart from showing as
    // all checked.
    val allChecked = items.value.isNotEmpty() && items.value.all { it.selected }

    Column(Modifier.fillMaxSize().background(MpColors.pageGray)) {
        Text(
            "购物车",
            modifier = Modifier.fillMaxWidth().background(Color.White).padding(16.dp),
            fontSize = 17.sp,
            fontWeight = FontWeight.Medium,
        )
        // With an empty cart only the prompt and the button back to home are shown. The bottom bar
        // with the total and submit is not composed.
        if (items.value.isEmpty()) {
            Column(
                Modifier.fillMaxSize(),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center,
            ) {
                Text("购物车是空的", color = MpColors.textMuted)
                Spacer(Modifier.height(16.dp))
                Button(
                    onClick = onGoHome,
                    shape = RoundedCornerShape(4.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = MpColors.btnDark),
                ) {
                    Text("去挑选")
                }
            }
        } else {
            // weight(1f) gives the list the height left after the title, the message line and the
            // bottom bar, which keeps the bar pinned at the bottom.
            LazyColumn(
                Modifier.weight(1f),
                contentPadding = PaddingValues(bottom = 8.dp),
            ) {
                // id is the list key, so each id may appear only once in the cart.
                // LazyColumn rejects duplicate keys.
                items(
                    items.value,
                    key = { it.id },
                ) {
                    // Swiping a row left uncovers its delete action. Deleting removes by id and
                    // refreshes, and the keyed list then drops that row.
                    SwipeRevealRow(
                        modifier = Modifier.fillMaxWidth(),
                        actionLabel = "删除",
                        onAction = {
                            CustomerCartStore.remove(it.id)
                            refresh()
                        },
                        containerColor = MpColors.pageGray,
                        content = {
                            Row(
                                Modifier
                                    .fillMaxWidth()
                                    .background(Color.White)
                                    .padding(12.dp),
                            ) {
                                // Round selection toggle, filled when the item is selected. Its
                                // click re-reads the store instead of using the row's snapshot,
                                // flips selected on a copy of the entry with the matching id, and
                                // writes the whole list back.
                                Box(
                                    Modifier
                                        .size(18.dp)
                                        .clip(CircleShape)
                                        .border(
                                            1.dp,
                                            if (it.selected) MpColors.checkOn else Color(0xFFCCCCCC),
                                            CircleShape,
                                        )
                                        .background(if (it.selected) MpColors.checkOn else Color.Transparent)
                                        .clickable {
                                            val all = CustomerCartStore.read()
                                            val idx = all.indexOfFirst { x -> x.id == it.id }
                                            // idx is -1 when the id is no longer in the store, and
                                            // in that case nothing is written and no refresh runs.
                                            if (idx >= 0) {
                                                val list = all.toMutableList()
                                                // copy keeps every other field and only flips the
                                                // selected flag. toMutableList builds a new list, so
                                                // the list returned by read() is left unmodified.
                                                list[idx] = all[idx].copy(selected = !all[idx].selected)
                                                CustomerCartStore.write(list)
                                                refresh()
                                            }
                                        },
                                )
                                // Title, price, quantity stepper and detail link stack in the
                                // width left of the toggle.
                                Column(Modifier.weight(1f).padding(start = 10.dp)) {
                                    Text(it.title, fontSize = 13.sp, maxLines = 2)
                                    // A null price is shown as 0, which matches how the total
                                    // counts it.
                                    Text(
                                        mpFormatPrice(it.salePrice ?: 0.0),
                                        color = MpColors.tabActive,
                                        fontSize = 14.sp,
                                        fontWeight = FontWeight.Medium,
                                        modifier = Modifier.padding(top = 6.dp),
                                    )
                                    // Quantity stepper. Both buttons follow the same read, change
                                    // and write pattern as the toggle, and both skip the write
                                    // when the id is gone.
                                    Row(Modifier.padding(top = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                                        Text(
                                            "−",
                                            modifier = Modifier
                                                .clickable {
                                                    val all = CustomerCartStore.read()
                                                    val idx =
                                                        all.indexOfFirst { x -> x.id == it.id }
                                                    if (idx >= 0) {
                                                        val list = all.toMutableList()
                                                        // The minus button cannot take the count below 1: at
                                                        // 1 it writes 1 again. Lines are removed only by the
                                                        // swipe action or by deleting the selected lines.
                                                        val c = (list[idx].count - 1).coerceAtLeast(1)
                                                        list[idx] = list[idx].copy(count = c)
                                                        CustomerCartStore.write(list)
                                                        refresh()
                                                    }
                                                }
                                                .padding(horizontal = 10.dp, vertical = 4.dp),
                                        )
                                        // The number shows the snapshot's count. Tapping it opens
                                        // the product detail, the same as the link below.
                                        Text(
                                            "${it.count}",
                                            modifier = Modifier
                                                .padding(horizontal = 8.dp)
                                                .clickable { onOpenDetail(it.id) },
                                        )
                                        Text(
                                            "+",
                                            modifier = Modifier
                                                .clickable {
                                                    val all = CustomerCartStore.read()
                                                    val idx =
                                                        all.indexOfFirst { x -> x.id == it.id }
                                                    if (idx >= 0) {
                                                        val list = all.toMutableList()
                                                        // The count is capped at 999: at 999 a tap writes
                                                        // 999 again, and at 998 it becomes 999.
                                                        val c = (list[idx].count + 1).coerceAtMost(999)
                                                        list[idx] = list[idx].copy(count = c)
                                                        CustomerCartStore.write(list)
                                                        refresh()
                                                    }
                                                }
                                                .padding(horizontal = 10.dp, vertical = 4.dp),
                                        )
                                    }
                                    // Second entry to the product detail for this line, using the
                                    // cart item's id as the product id.
                                    Text(
                                        "详情",
                                        color = MpColors.tabActive,
                                        fontSize = 12.sp,
                                        modifier = Modifier
                                            .padding(top = 4.dp)
                                            .clickable { onOpenDetail(it.id) },
                                    )
                                }
                            }
                        },
                    )
                }
            }
            // Sits between the list and the bottom bar and shows the last text mpCartSubmit
            // stored, until that holder is set to null again.
            msg.value?.let { m ->
                Text(
                    m,
                    color = MpColors.tabActive,
                    fontSize = 12.sp,
                    modifier = Modifier.padding(horizontal = 16.dp),
                )
            }
            Row(
                Modifier.fillMaxWidth().background(Color.White).padding(horizontal = 12.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Select-all writes the opposite of allChecked to every item. If all are checked,
                // all are cleared; otherwise all become checked. For example, 2 of 3 checked gives
                // allChecked false, so all 3 become checked.
                Row(
                    modifier = Modifier.clickable {
                        val all = CustomerCartStore.read()
                        CustomerCartStore.write(all.map { it.copy(selected = !allChecked) })
                        refresh()
                    },
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Indicator only: the click is handled by the surrounding row, so tapping the
                    // label works too.
                    Box(
                        Modifier
                            .size(18.dp)
                            .clip(CircleShape)
                            .border(1.dp, if (allChecked) MpColors.checkOn else Color(0xFFCCCCCC), CircleShape)
                            .background(if (allChecked) MpColors.checkOn else Color.Transparent),
                    )
                    Text(" 全选", fontSize = 13.sp)
                }
                // Removes all selected lines through the store and refreshes. With nothing
                // selected, the store call is still made.
                Text("删除", Modifier.padding(start = 12.dp).clickable {
                    CustomerCartStore.removeSelected()
                    refresh()
                }, color = MpColors.textMuted, fontSize = 13.sp)
                Spacer(Modifier.weight(1f))
                // The total covers the selected lines only. Unselected lines are left out even
                // though they are listed.
                Text("合计 ${mpFormatPrice(sumAll)}", fontWeight = FontWeight.SemiBold, fontSize = 14.sp)
                Spacer(Modifier.width(8.dp))
                // The login check runs at tap time, not at composition. A logged-out member is
                // sent to login and no coroutine starts.
                Button(
                    onClick = {
                        if (!AuthStore.isMemberLoggedIn) {
                            onNeedLogin()
                            return@Button
                        }
                        scope.launch {
                            // Disables the button through enabled while it runs, so a second tap
                            // cannot start another submit; the selection is read from the store
                            // when the coroutine runs, and the button is enabled again whether the
                            // submit succeeded or failed.
                            mpCartSubmit(submitting, msg, onCartChanged, items)
                        }
                    },
                    modifier = Modifier.height(36.dp),
                    enabled = !submitting.value,
                    shape = RoundedCornerShape(4.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = MpColors.btnDark),
                    contentPadding = PaddingValues(horizontal = 14.dp, vertical = 0.dp),
                ) {
                    // The label counts the selected lines in the current snapshot, and it switches
                    // to a waiting text while submitting is true.
                    Text(
                        if (submitting.value) "提交中" else "提交意向(${selected.size})",
                        fontSize = 13.sp,
                    )
                }
            }
        }
    }
}

// Reloads the cart snapshot from the store and notifies the caller, like refresh() in MpCartScreen.
internal fun mpCartScreenRefresh(onCartChanged: () -> Unit, items: MutableState<List<CustomerCartStore.CartItem>>) {
    // The snapshot is replaced before the caller is notified, so a caller that reacts by
    // recomposing sees the new list.
    items.value = CustomerCartStore.read()
    onCartChanged()
}

/**
 * Plain holder write. Setting it recomposes whatever reads submitting, which here includes the
 * button's enabled state and its label.
 */
internal fun mpCartScreenSetSubmitting(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Plain holder write. null hides the message line under the cart list.
 */
internal fun mpCartScreenSetMsg(state: MutableState<String?>, value: String?) {
    state.value = value
}

// A row whose content slides left under a horizontal drag to reveal an action at its end. It
// snaps open when dragged past half the action's width, otherwise it springs back closed.
@Composable
private fun SwipeRevealRow(
    modifier: Modifier,
    actionLabel: String,
    onAction: () -> Unit,
    containerColor: Color,
    content: @Composable () -> Unit,
) {
    // Width of the revealed action. The drag range and the snap threshold are both derived from
    // it.
    val actionWidth = 72.dp
    // Drag deltas and the offset are in pixels, so the width is converted once per composition.
    // For example, at density 2.0 actionPx is 144, the offset ranges from -144 to 0, and the snap
    // threshold is -72.
    val actionPx = with(LocalDensity.current) { actionWidth.toPx() }
    // Remembered per row, so each keyed row keeps its own open or closed position across
    // recompositions. 0 means closed.
    var offset by remember { mutableFloatStateOf(0f) }
    Box(modifier.background(containerColor)) {
        // matchParentSize makes the action layer as tall as the content without taking part in
        // sizing the Box. The content alone decides the row's height.
        Row(Modifier.matchParentSize(), horizontalArrangement = Arrangement.End) {
            // The action box sits at the row's end and is covered by the content until the content
            // slides left.
            Box(
                Modifier
                    .fillMaxHeight()
                    .width(actionWidth)
                    .background(MpColors.tabActive)
                    .clickable {
                        // The row is closed before onAction runs, so a row that is still in the
                        // list afterwards is not left open.
                        offset = 0f
                        onAction()
                    },
                contentAlignment = Alignment.Center,
            ) {
                Text(actionLabel, color = Color.White, fontSize = 14.sp)
            }
        }
        // The lambda form of offset applies the position during layout, so a drag moves the
        // content without recomposing it. Leftward drags give negative deltas, and the clamp keeps
        // the offset between -actionPx and 0. On release, the row snaps open when more than half
        // the action is showing. For example, with actionPx 144, a release at -80 opens fully to
        // -144, and a release at -60 closes to 0.
        Box(
            Modifier
                .offset { IntOffset(offset.roundToInt(), 0) }
                .draggable(
                    state = rememberDraggableState { delta -> offset = (offset + delta).coerceIn(-actionPx, 0f) },
                    orientation = Orientation.Horizontal,
                    onDragStopped = { offset = if (offset < -actionPx / 2) -actionPx else 0f },
                ),
        ) {
            // The content is emitted after the action layer in the same Box, so it is drawn over
            // the action and hides it while the offset is 0.
            content()
        }
    }
}

// Member page: header with member info, stats, intent and menu cards, and the version line.
@Composable
fun MpMineScreen(
    cartCount: Int,
    onSmsLogin: () -> Unit,
    onStaffLogin: () -> Unit,
    onInvite: () -> Unit,
    onGoCart: () -> Unit,
    onCheckUpdate: () -> Unit,
) {
    // The context is used only to read the installed version name for the footer line.
    val ctx = LocalContext.current
    val version = AppUpdateChecker.currentVersionName(ctx)
    // Mirrors AuthStore.isMemberLoggedIn as it was at first composition. The logout menu entry
    // also updates it directly.
    var member by remember { mutableStateOf(AuthStore.isMemberLoggedIn) }
    // Runs once each time the screen enters composition. A login that completes while this screen
    // stays composed is not picked up until the screen is composed again.
    LaunchedEffect(Unit) { member = AuthStore.isMemberLoggedIn }

    // Shared spacing: inset is the horizontal padding inside sections, rowGap separates the avatar
    // from the name, and pagePad is the margin around the white cards.
    val inset = 14.dp
    val rowGap = 10.dp
    val pagePad = 12.dp

    Column(
        Modifier
            .fillMaxSize()
            .background(MpColors.pageGray)
            .verticalScroll(rememberScrollState()),
    ) {
        Column(Modifier.background(MpColors.heroBrush)) {
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = inset, vertical = 16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(
                    Modifier
                        .size(55.dp)
                        .background(Color.White.copy(alpha = 0.55f), CircleShape),
                    contentAlignment = Alignment.Center,
                ) {
                    Text("星", color = Color(0xFF6B5638), fontSize = 20.sp)
                }
                Spacer(Modifier.width(rowGap))
                // When logged in, the name line falls back from the nickname to the mobile number,
                // then to a fixed label. When logged out, it shows a login prompt. The header
                // itself has no click handler.
                Column(Modifier.weight(1f)) {
                    Text(
                        if (member) {
                            AuthStore.memberNickname()
                                ?: AuthStore.memberMobile()
                                ?: "星辰名品会员"
                        } else {
                            "点击登录会员"
                        },
                        color = Color(0xFF2B2218),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                    Text(
                        "成长值 0",
                        Modifier
                            .padding(top = 6.dp)
                            .background(Color.White.copy(alpha = 0.45f), RoundedCornerShape(10.dp))
                            .padding(horizontal = 7.dp, vertical = 2.dp),
                        color = Color(0xFF5A4A36),
                        fontSize = 10.sp,
                    )
                }
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("▦", color = Color(0xFF4A3C2C), fontSize = 18.sp)
                    Text("会员码", color = Color(0xFF4A3C2C), fontSize = 10.sp)
                }
            }
            // Dark bar under the header with rounded top corners. Only its right-hand text changes
            // with the login state.
            Row(
                Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp))
                    .background(MpColors.vipBar)
                    .padding(horizontal = inset, vertical = 12.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                Text("星辰名品", color = MpColors.vipGold, fontWeight = FontWeight.SemiBold, fontSize = 15.sp)
                Text(
                    if (member) "会员中心 ›" else "成为会员 ›",
                    color = Color(0xFFD8BF8A),
                    fontSize = 12.sp,
                )
            }
        }

        // The login card appears only while logged out, and its button starts the SMS login
        // through onSmsLogin.
        if (!member) {
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = pagePad, vertical = 8.dp)
                    .clip(RoundedCornerShape(6.dp))
                    .background(Color.White)
                    .padding(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    "登录手机号，意向管理更轻松",
                    Modifier.weight(1f),
                    color = Color(0xFF666666),
                    fontSize = 11.sp,
                )
                Text(
                    "登录",
                    Modifier
                        .clip(RoundedCornerShape(inset))
                        .background(MpColors.tabActive)
                        .clickable(onClick = onSmsLogin)
                        .padding(horizontal = inset, vertical = 6.dp),
                    color = Color.White,
                    fontSize = 13.sp,
                )
            }
        }

        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = pagePad)
                .clip(RoundedCornerShape(6.dp))
                .background(Color.White)
                .padding(vertical = inset),
            verticalAlignment = Alignment.Top,
        ) {
            // Four stat columns. Only the fourth, index 3, is clickable and opens the cart, and it
            // is the only one that shows data passed in, the cart count.
            listOf(
                "0" to "积分",
                "0" to "权益卡",
                "0" to "优惠券",
                cartCount.toString() to "意向清单",
            ).forEachIndexed { idx, (n, label) ->
                Column(
                    Modifier
                        .weight(1f)
                        .clickable(enabled = idx == 3, onClick = onGoCart),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(n, fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
                    Text(
                        label,
                        Modifier.padding(top = 4.dp),
                        fontSize = 11.sp,
                        color = Color(0xFF888888),
                    )
                }
            }
        }

        Column(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = pagePad, vertical = 8.dp)
                .clip(RoundedCornerShape(6.dp))
                .background(Color.White)
                .padding(pagePad),
        ) {
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                Text("我的意向", fontSize = 14.sp)
                Text(
                    "查看全部 ›",
                    Modifier.clickable(onClick = onGoCart),
                    fontSize = 11.sp,
                    color = MpColors.textMuted,
                )
            }
            Spacer(Modifier.height(12.dp))
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                // Five shortcut icons with one-character badges. All five open the cart, whatever
                // their labels say.
                listOf("询" to "待确认", "看" to "预约看表", "成" to "已成交", "评" to "待评价", "后" to "售后服务")
                    .forEach { (icon, label) ->
                        Column(
                            Modifier
                                .weight(1f)
                                .clickable(onClick = onGoCart),
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            Box(
                                Modifier
                                    .size(28.dp)
                                    .background(MpColors.pageGray, CircleShape),
                                contentAlignment = Alignment.Center,
                            ) {
                                Text(icon, fontSize = 11.sp)
                            }
                            Text(
                                label,
                                Modifier.padding(top = 4.dp),
                                fontSize = 11.sp,
                                color = Color(0xFF555555),
                            )
                        }
                    }
            }
        }

        Column(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = pagePad)
                .clip(RoundedCornerShape(6.dp))
                .background(Color.White),
        ) {
            // Logs out when a member is signed in, otherwise starts the SMS login.
            val loginOrLogout: () -> Unit = remember(onSmsLogin) {
                {
                    // Logging out also clears the local flag, because the effect that reads
                    // AuthStore does not run again. The header, the login card and the bar text
                    // switch at once.
                    if (member) {
                        AuthStore.logoutMember()
                        member = false
                    } else onSmsLogin()
                }
            }
            // Menu entries as title and action pairs, drawn in this order.
            val items = buildList<Pair<String, () -> Unit>> {
                add("购物车" to onGoCart)
                add("短信登录/退出" to loginOrLogout)
                add("员工工作台" to onStaffLogin)
                add("我有邀请码" to onInvite)
                add("检查更新" to onCheckUpdate)
            }
            // A divider follows every row except the last. With five entries, dividers follow rows
            // 0 to 3.
            items.forEachIndexed { i, (title, action) ->
                Row(
                    Modifier
                        .fillMaxWidth()
                        .clickable { action() }
                        .padding(horizontal = inset, vertical = 14.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top,
                ) {
                    Text(title, fontSize = 14.sp)
                    Text("›", color = Color(0xFFCCCCCC), fontSize = 16.sp)
                }
                if (i < items.lastIndex) {
                    HorizontalDivider(
                        Modifier.padding(horizontal = inset),
                        color = Color(0xFFF3F3F3),
                    )
                }
            }
        }

        // Footer showing the installed package's version name read above.
        Text(
            "当前版本 $version",
            Modifier
                .fillMaxWidth()
                .padding(24.dp),
            color = MpColors.textMuted,
            fontSize = 12.sp,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * Product detail screen: image gallery, price, delivery and service rows,
 * reviews, store card and the bottom purchase bar.
 */
@Composable
fun MpDetailScreen(
    productId: Long,
    onBack: () -> Unit,
    onGoCart: () -> Unit,
    onGoHome: () -> Unit = {},
    onAdded: () -> Unit
) {
    val context = LocalContext.current
    // Short toast used by the controls on this screen that only give feedback and do not navigate.
    fun toast(s: String) {
        Toast.makeText(context, s, Toast.LENGTH_SHORT).show()
    }
    var loading by remember { mutableStateOf(true) }
    var product by remember { mutableStateOf<CustomerProduct?>(null) }
    var tip by remember { mutableStateOf<String?>(null) }
    // Index into the gallery list built below. It is reset to 0 whenever a new product has loaded.
    var idx by remember { mutableIntStateOf(0) }

    // Keyed on productId, so opening another product restarts the load, shows the spinner again
    // and rewinds the gallery. Any error thrown by the fetch becomes null through getOrNull, which
    // leads to the not-found text.
    LaunchedEffect(productId) {
        loading = true
        product = runCatching { AppApiClient.shared.fetchProduct(productId) }.getOrNull()
        idx = 0
        loading = false
    }

    Column(Modifier.fillMaxSize().background(MpColors.pageGray)) {
        // Order matters: loading is checked before product == null, so the not-found text cannot
        // appear before the first fetch has ended.
        when {
            loading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = MpColors.tabActive)
            }
            product == null -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("商品不存在")
            }
            else -> {
                // Delegated state cannot be smart-cast, so the value is taken with !! after the
                // branch above has excluded null.
                val p = product!!
                // imageUrls derives the gallery addresses from remark. An empty result adds the
                // placeholder slide instead.
                val urls = AppApiClient.imageUrls(p.remark)
                // Gallery: real images or a name placeholder, followed by the item code slide
                val displayImgs = buildList {
                    // Entries carry a prefix that the renderer below switches on: ph: for the
                    // lettered placeholder and code: for the item code slide. Real image addresses
                    // are added without a prefix.
                    if (urls.isEmpty()) add("ph:${p.name?.take(1) ?: "表"}") else addAll(urls)
                    // The code slide is always added last, so the gallery has at least two
                    // entries. A null or blank barCode shows a fixed label instead. For example,
                    // two images give three slides: the two images, then the code slide.
                    add("code:${p.barCode?.takeIf { it.isNotBlank() } ?: "一物一码"}")
                }
                // Same rule as the product card: a null status or 0 is for sale, and any other
                // value marks the item sold.
                val sold = p.status?.let { it != 0 } ?: false
                // A blank condition counts as missing, so it falls through to the category below.
                val cond = p.ext?.condition?.takeIf { it.isNotBlank() }
                // The subtitle falls back from the condition (shown with a prefix), to a non-blank
                // category name, then to a fixed label.
                val subtitle = cond?.let { "成色 · $it" } ?: p.categoryName?.takeIf { it.isNotBlank() } ?: "腕表精选"
                // The first real image is stored with the cart entry when the item is added. It is
                // empty when the product has none.
                val cover = urls.firstOrNull() ?: ""
                // The heading under the price uses the product name, or an empty string when the
                // name is null.
                val brand = p.name ?: ""

                // The scrolling part takes the height the fixed purchase bar leaves, through
                // weight(1f), so the bar stays in place while the details scroll.
                Column(Modifier.weight(1f).verticalScroll(rememberScrollState())) {
                    // Square gallery as wide as the screen. The slide, the back button and the
                    // controls are layered in this one Box.
                    Box(Modifier.fillMaxWidth().aspectRatio(1f).background(Color.White)) {
                        // getOrNull covers an idx beyond the list. first() cannot fail, because
                        // the list always ends with the code slide.
                        val current = displayImgs.getOrNull(idx) ?: displayImgs.first()
                        when {
                            // Code slide: the code text, with its prefix removed, on a dark
                            // gradient with wide letter spacing.
                            current.startsWith("code:") -> {
                                Box(
                                    Modifier.fillMaxSize().background(
                                        Brush.linearGradient(listOf(Color(0xFF111111), Color(0xFF333333)))
                                    ),
                                    contentAlignment = Alignment.Center
                                ) {
                                    Text(
                                        current.removePrefix("code:"),
                                        color = Color.White.copy(alpha = 0.85f),
                                        fontSize = 16.sp,
                                        letterSpacing = 2.sp
                                    )
                                }
                            }
                            // Placeholder slide: a 140 dp gradient circle holding the character
                            // after the ph: prefix.
                            current.startsWith("ph:") -> {
                                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                                    Box(
                                        Modifier.size(140.dp)
                                            .background(
                                                Brush.linearGradient(listOf(Color(0xFFECECEC), Color(0xFFCFCFCF))),
                                                CircleShape
                                            ),
                                        contentAlignment = Alignment.Center
                                    ) { Text(current.removePrefix("ph:"), color = Color(0xFF555555), fontSize = 48.sp) }
                                }
                            }
                            else -> {
                                AsyncImage(
                                    model = current,
                                    contentDescription = null,
                                    modifier = Modifier.fillMaxSize(),
                                    contentScale = ContentScale.Crop
                                )
                            }
                        }
                        // Back button drawn over the gallery's top-left corner on a translucent
                        // circle.
                        Text(
                            "←",
                            modifier = Modifier
                                .align(Alignment.TopStart)
                                .padding(12.dp)
                                .background(Color.Black.copy(alpha = 0.35f), CircleShape)
                                .clickable(onClick = onBack)
                                .padding(horizontal = 10.dp, vertical = 4.dp),
                            color = Color.White,
                            fontSize = 22.sp
                        )
                        // The trailing code slide makes the list at least two long, so the arrows
                        // and the counter always show.
                        if (displayImgs.size > 1) {
                            Row(
                                modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 12.dp),
                                horizontalArrangement = Arrangement.spacedBy(16.dp)
                            ) {
                                Text(
                                    "‹",
                                    modifier = Modifier
                                        .background(Color.Black.copy(alpha = 0.4f), CircleShape)
                                        .clickable {
                                            // Previous wraps from the first slide to the last.
                                            // With 3 slides, idx 0 becomes 2.
                                            idx = if (idx <= 0) displayImgs.lastIndex else idx - 1
                                        }.padding(horizontal = 10.dp, vertical = 2.dp),
                                    color = Color.White,
                                    fontSize = 22.sp
                                )
                                // Shown 1-based, so idx 0 of 3 slides reads 1/3.
                                Text(
                                    "${idx + 1}/${displayImgs.size}",
                                    modifier = Modifier
                                        .background(Color.Black.copy(alpha = 0.45f), RoundedCornerShape(10.dp))
                                        .padding(horizontal = 10.dp, vertical = 4.dp),
                                    color = Color.White,
                                    fontSize = 11.sp
                                )
                                Text(
                                    "›",
                                    modifier = Modifier
                                        .background(Color.Black.copy(alpha = 0.4f), CircleShape)
                                        .clickable {
                                            // Next wraps from the last slide to the first. With 3
                                            // slides, idx 2 becomes 0.
                                            idx = if (idx >= displayImgs.lastIndex) 0 else idx + 1
                                        }.padding(horizontal = 10.dp, vertical = 2.dp),
                                    color = Color.White,
                                    fontSize = 22.sp
                                )
                            }
                        }
                    }

                    Column(Modifier.fillMaxWidth().padding(top = 8.dp).background(Color.White).padding(14.dp)) {
                        Text(mpFormatPrice(p.salePrice), fontSize = 24.sp, fontWeight = FontWeight.Bold)
                        Row(Modifier.fillMaxWidth().padding(top = 4.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                            // toLong drops the fraction, so 12999.9 shows as 12999. A null price
                            // leaves this text empty.
                            Text(
                                p.salePrice?.let { "参考公价：${it.toLong()}" } ?: "",
                                color = MpColors.textMuted,
                                fontSize = 12.sp
                            )
                            Text(
                                if (sold) "已售罄" else "剩余 1",
                                color = MpColors.textMuted,
                                fontSize = 12.sp
                            )
                        }
                        Row(Modifier.fillMaxWidth().padding(top = 12.dp), verticalAlignment = Alignment.Top) {
                            Column(Modifier.weight(1f)) {
                                Text(brand, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                                Text(subtitle, modifier = Modifier.padding(top = 4.dp), color = MpColors.textMuted, fontSize = 12.sp)
                            }
                            // Share only shows a toast; no share intent is started from here.
                            Text("分享", color = Color(0xFF666666), fontSize = 12.sp, modifier = Modifier.clickable {
                                toast("请使用系统分享")
                            }.padding(4.dp))
                        }
                    }

                    Column(Modifier.fillMaxWidth().padding(top = 8.dp).background(Color.White).padding(horizontal = 14.dp)) {
                        // The delivery row passes a sub line, so it draws two lines. Both rows in
                        // this block only show a toast on tap.
                        MpDetailRow(
                            "配送",
                            "选择地址查看送达时间",
                            "暂无地址信息，请选择地址",
                            "添加地址 ›"
                        ) { toast("地址管理即将开放，可先提交购买意向") }
                        HorizontalDivider(color = Color(0xFFF3F3F3))
                        // sub is null here, so MpDetailRow draws no second line for this row.
                        MpDetailRow("服务", "退货包运费 · 线下门店 · 到店看表", null, "›") {
                            toast("退货包运费 · 线下门店 · 到店看表")
                        }
                    }

                    // Review block with fixed texts. Only the store-review row reacts to a tap,
                    // and it shows a toast.
                    Column(Modifier.fillMaxWidth().padding(top = 8.dp).background(Color.White).padding(14.dp)) {
                        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                            Text("商品评价", fontSize = 14.sp)
                            Text("暂无评价", color = MpColors.textMuted, fontSize = 12.sp)
                        }
                        Spacer(Modifier.height(12.dp))
                        Row(Modifier.fillMaxWidth().clickable { toast("暂无店铺评价") }, horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                            Text("该商品所属店铺评价", fontSize = 14.sp)
                            Text("查看全部 ›", color = MpColors.textMuted, fontSize = 12.sp)
                        }
                    }

                    // Store card with a fixed name and badges. Its enter button calls onGoHome, as
                    // does the store icon in the bottom bar.
                    Row(modifier = Modifier.fillMaxWidth().padding(top = 8.dp).background(Color.White).padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
                        Box(Modifier.size(44.dp).clip(RoundedCornerShape(6.dp)).background(Color(0xFF111111)), contentAlignment = Alignment.Center) {
                            Text("示", color = MpColors.vipGold, fontWeight = FontWeight.Bold)
                        }
                        Spacer(Modifier.width(10.dp))
                        Column(Modifier.weight(1f)) {
                            Text("示例商店", fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                            Row(Modifier.padding(top = 6.dp), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                                Text(
                                    "企业认证",
                                    color = MpColors.tabActive,
                                    fontSize = 9.sp,
                                    modifier = Modifier
                                        .background(Color(0xFFFDECEB), RoundedCornerShape(3.dp))
                                        .padding(horizontal = 5.dp, vertical = 2.dp)
                                )
                                Text(
                                    "门店同款库存",
                                    color = Color(0xFFA67C00),
                                    fontSize = 9.sp,
                                    modifier = Modifier
                                        .background(Color(0xFFFFF4D6), RoundedCornerShape(3.dp))
                                        .padding(horizontal = 5.dp, vertical = 2.dp)
                                )
                            }
                        }
                        Text("进店逛逛", fontSize = 12.sp, modifier = Modifier
                            .border(1.dp, Color(0xFFDDDDDD), RoundedCornerShape(14.dp))
                            .clickable { onGoHome() }
                            .padding(horizontal = 11.dp, vertical = 5.dp))
                    }

                    // Set after a successful add to cart, and shown at the end of the scrolling
                    // content.
                    tip?.let {
                        Text(it, color = MpColors.tabActive, modifier = Modifier.padding(16.dp))
                    }
                    Spacer(Modifier.height(88.dp))
                }

                // The purchase bar sits outside the scroll area. navigationBarsPadding keeps it
                // above the system navigation bar.
                Row(
                    Modifier.fillMaxWidth().background(Color.White).navigationBarsPadding().padding(horizontal = 8.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Three 44 dp icon buttons. Customer service only shows a toast, while store
                    // and cart navigate.
                    MpDetailIconBtn("💬", "客服") { toast("请通过店铺客服咨询") }
                    MpDetailIconBtn("⌂", "店铺", onGoHome)
                    MpDetailIconBtn("🛒", "购物车", onGoCart)
                    Spacer(Modifier.width(4.dp))
                    // Both purchase buttons refuse a sold item with a toast before touching the
                    // cart. Add to cart uses the product's own id (falling back to the route's
                    // productId), a default name when the name is null, the sale price and the
                    // cover. It then sets the tip and calls onAdded.
                    Button(
                        onClick = {
                            if (sold) { toast("商品已售罄"); return@Button }
                            CustomerCartStore.add(p.id ?: productId, p.name ?: "腕表", p.salePrice, cover)
                            tip = "已加入购物车"
                            onAdded()
                        },
                        modifier = Modifier.weight(1f).height(38.dp),
                        shape = RoundedCornerShape(19.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFF5F5F5), contentColor = MpColors.text),
                        contentPadding = PaddingValues(0.dp)
                    ) { Text("加入购物车", fontSize = 11.sp) }
                    Spacer(Modifier.width(6.dp))
                    // Buy now adds the item the same way, then calls onAdded and goes to the cart,
                    // where submitting happens. It sets no tip.
                    Button(
                        onClick = {
                            if (sold) { toast("商品已售罄"); return@Button }
                            CustomerCartStore.add(p.id ?: productId, p.name ?: "腕表", p.salePrice, cover)
                            onAdded(); onGoCart()
                        },
                        modifier = Modifier.weight(1f).height(38.dp),
                        shape = RoundedCornerShape(19.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = MpColors.btnDark),
                        contentPadding = PaddingValues(0.dp)
                    ) { Text("立即购买", fontSize = 11.sp) }
                }
            }
        }
    }
}

/**
 * Same toast as the local helper inside MpDetailScreen, but it takes the context as a parameter.
 */
private fun showToast(context: Context, message: String) =
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()

// One clickable detail line: a fixed-width label, the main text with an optional
// secondary line beneath it, and a trailing link text.
@Composable
private fun MpDetailRow(
    label: String,
    main: String,
    sub: String?,
    link: String,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = 12.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // The label column is fixed at 40 dp, so the main texts of stacked rows start at the same
        // x position.
        Text(
            label,
            modifier = Modifier.width(40.dp).padding(top = 2.dp),
            color = MpColors.textMuted,
            fontSize = 13.sp,
        )
        Column(modifier = Modifier.weight(1f)) {
            Text(
                main,
                color = MpColors.text,
                fontSize = 13.sp,
            )
            // A null or blank sub draws no second line, so the row is only one text tall.
            if (!sub.isNullOrBlank()) {
                Text(
                    sub,
                    modifier = Modifier.padding(top = 4.dp),
                    color = MpColors.textMuted,
                    fontSize = 11.sp,
                )
            }
        }
        // Trailing link text at the row's end. The whole row is the click target, not just this
        // text.
        Text(
            link,
            color = MpColors.textMuted,
            fontSize = 12.sp,
        )
    }
}

/**
 * Column 44 dp wide with an emoji over a small caption. The whole column is the click target.
 */
@Composable
private fun MpDetailIconBtn(emoji: String, label: String, onClick: () -> Unit) {
    Column(
        modifier = Modifier
            .width(44.dp)
            .clickable(onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(emoji, fontSize = 15.sp)
        Text(label, color = Color(0xFF666666), fontSize = 10.sp)
    }
}

// SMS login screen: mobile number and verification code fields, a send-code
// button with a resend cooldown, the login button and an error line.
@Composable
fun MemberSmsLoginScreen(
    onBack: () -> Unit,
    onLoggedIn: () -> Unit,
) {
    val mobile = remember { mutableStateOf("") }
    val code = remember { mutableStateOf("") }
    val loading = remember { mutableStateOf(false) }
    val sending = remember { mutableStateOf(false) }
    // Seconds left before another code may be requested. 0 means sending is allowed again.
    val cooldown = remember { mutableIntStateOf(0) }
    val error = remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()

    // Counts the resend cooldown down by one every second.
    LaunchedEffect(cooldown.intValue) {
        // Each decrement changes the effect key, which restarts the effect for the next second,
        // and the chain stops at 0. Starting from 60, it takes 60 steps and roughly a minute to
        // reach 0.
        if (cooldown.intValue > 0) {
            delay(1000)
            cooldown.intValue = cooldown.intValue - 1
        }
    }
    Column(
        Modifier
            .fillMaxSize()
            .background(MpColors.pageGray)
            .padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        TextButton(onClick = onBack) { Text("返回") }
        Text("短信登录", fontSize = 22.sp, fontWeight = FontWeight.Bold)
        Text(
            "登录后可提交购买意向；请先获取短信验证码",
            color = MpColors.textMuted,
            fontSize = 13.sp,
        )
        Spacer(Modifier.height(20.dp))
        // Non-digits are dropped and the input is cut to 11 characters. A pasted 13-digit string
        // keeps its first 11.
        OutlinedTextField(
            value = mobile.value,
            onValueChange = {
                mobile.value = it.filter { c -> c.isDigit() }.take(11)
            },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("手机号") },
            singleLine = true,
        )
        Spacer(Modifier.height(12.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The code field keeps digits only, at most 6 of them.
            OutlinedTextField(
                value = code.value,
                onValueChange = {
                    code.value = it.filter { c -> c.isDigit() }.take(6)
                },
                modifier = Modifier.weight(1f),
                label = { Text("验证码") },
                singleLine = true,
            )
            // The button is enabled only when no send is running, no cooldown is left and the
            // mobile number has exactly 11 digits.
            TextButton(
                onClick = {
                    scope.launch {
                        // The error is cleared before each attempt. A success sets the cooldown
                        // to 60, which shows "60s" counting down to "1s", then the button enables
                        // again. A failed send can be retried at once because no cooldown was set.
                        sendSmsAction(sending, error, mobile, cooldown)
                    }
                },
                enabled = !sending.value &&
                    cooldown.intValue == 0 &&
                    mobile.value.length == 11,
            ) {
                // The cooldown text takes priority over the sending label, so after a successful
                // send the button shows the remaining seconds.
                Text(
                    when {
                        cooldown.intValue > 0 -> "${cooldown.intValue}s"
                        sending.value -> "发送中"
                        else -> "获取验证码"
                    },
                    color = MpColors.tabActive,
                )
            }
        }
        // Error line between the fields and the login button, shown only while the holder is
        // non-null.
        error.value?.let {
            Spacer(Modifier.height(8.dp))
            Text(it, color = MpColors.tabActive, fontSize = 13.sp)
        }
        Spacer(Modifier.height(20.dp))
        // Login needs no login already running, an 11-digit mobile number and at least 4 code
        // digits. The field filter allows at most 6.
        val canLogin = !loading.value &&
            mobile.value.length == 11 &&
            code.value.length >= 4
        // Shows a waiting label while loading is true. The enabled rule above disables the button
        // during that time.
        Button(
            onClick = {
                scope.launch {
                    // Loading is reset after either result. On failure the form stays editable
                    // for another try.
                    memberSmsLoginAction(onLoggedIn, loading, error, mobile, code)
                }
            },
            modifier = Modifier.fillMaxWidth(),
            enabled = canLogin,
            shape = RoundedCornerShape(22.dp),
            colors = ButtonDefaults.buttonColors(containerColor = MpColors.tabActive),
        ) {
            Text(if (loading.value) "登录中…" else "登录")
        }
    }
}

// region ══════════════════ StaffLoginGateScreen ══════════════════

@Composable
fun StaffLoginGateScreen(
    onBack: () -> Unit,
    onEnterStaff: () -> Unit,
) {
    // MutableState holders, so staffLogin can be handed the holders; the delegates read them.
    val usernameState = remember { mutableStateOf("") }
    val passwordState = remember { mutableStateOf("") }
    val loadingState = remember { mutableStateOf(false) }
    val errorState = remember { mutableStateOf<String?>(null) }
    // username and password are writable delegates over the same holders, so field edits land in
    // the holders that staffLogin receives.
    var username by usernameState
    var password by passwordState
    val loading by loadingState
    val error by errorState
    val scope = rememberCoroutineScope()

    Column(Modifier.fillMaxSize().background(MpColors.pageGray).padding(24.dp)) {
        TextButton(onClick = onBack) { Text("← 返回") }
        Text("员工登录", fontSize = 22.sp, fontWeight = FontWeight.Bold)
        Text("需后台开通员工权限", color = MpColors.textMuted, fontSize = 13.sp)
        Spacer(Modifier.height(16.dp))
        OutlinedTextField(
            value = username,
            onValueChange = { username = it },
            label = { Text("工号 / 手机号") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        Spacer(Modifier.height(12.dp))
        // PasswordVisualTransformation masks only the display. The holder keeps the text as typed.
        OutlinedTextField(
            value = password,
            onValueChange = { password = it },
            label = { Text("密码") },
            singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
            modifier = Modifier.fillMaxWidth(),
        )
        // Spacer and error text are added only when an error is set, so the layout has no gap
        // otherwise.
        error?.let { Spacer(Modifier.height(8.dp)); Text(it, color = MpColors.tabActive, fontSize = 13.sp) }
        Spacer(Modifier.height(20.dp))
        // Enabled only while idle with both fields non-blank, so input made only of whitespace
        // keeps the button disabled.
        Button(
            onClick = {
                scope.launch {
                    // Username and password are read when the login starts, so later edits do not
                    // change a request already running. Loading and error state come back only
                    // through these holders.
                    staffLogin(
                        loading = loadingState,
                        error = errorState,
                        username = usernameState,
                        password = passwordState,
                        onEnterStaff = onEnterStaff,
                    )
                }
            },
            enabled = !loading && username.isNotBlank() && password.isNotBlank(),
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = MpColors.btnDark),
        ) { Text(if (loading) "登录中…" else "进入员工工作台") }
    }
}

// endregion

private fun inviteCodeOf(state: MutableState<String>): String {
    // These accessors plainly read or write one holder. A read inside composition subscribes the
    // caller to that state.
    return state.value
}

private fun setInviteCode(state: MutableState<String>, value: String) {
    state.value = value
}

private fun successMessageOf(state: MutableState<String?>): String? {
    return state.value
}

private fun setSuccessMessage(state: MutableState<String?>, value: String?) {
    state.value = value
}

private fun errorMessageOf(state: MutableState<String?>): String? {
    return state.value
}

private fun setErrorMessage(state: MutableState<String?>, value: String?) {
    state.value = value
}

private fun loadingOf(state: MutableState<Boolean>): Boolean {
    // Also decides between the spinner and the grid in MpProductsScreen.
    return state.value
}

private fun setLoading(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Invite code form. inviteRedeemAction receives all four holders and runs in the screen's scope,
 * so the result comes back only through those holders.
 */
@Composable
fun InviteRedeemScreen(onBack: () -> Unit) {
    val inviteCode = remember { mutableStateOf("") }
    val loading = remember { mutableStateOf(false) }
    val successMessage = remember { mutableStateOf<String?>(null) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MpColors.pageGray)
            .padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        TextButton(onClick = onBack) { Text("← 返回") }
        Text(text = "员工邀请码", fontSize = 22.sp, fontWeight = FontWeight.Bold)
        Text(
            text = "请先短信登录会员，再兑换开通员工账号",
            color = MpColors.textMuted,
            fontSize = 13.sp,
        )
        Spacer(Modifier.height(16.dp))
        // Read once per composition. The redeem action checks the member login again when it
        // runs and answers "请先短信登录" while logged out.
        if (!AuthStore.isMemberLoggedIn) {
            Text(text = "当前未登录会员", color = MpColors.tabActive)
        }
        // Input is trimmed and upper-cased on every edit, so spaces at either end and lower-case
        // letters never reach the holder. For example, " ab12 " is stored as AB12.
        OutlinedTextField(
            value = inviteCodeOf(inviteCode),
            onValueChange = { setInviteCode(inviteCode, it.trim().uppercase()) },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("邀请码") },
            singleLine = true,
        )
        // The error and success lines are drawn independently, so both show if both holders are
        // set.
        errorMessageOf(errorMessage)?.let {
            Text(text = it, color = MpColors.tabActive, modifier = Modifier.padding(top = 8.dp))
        }
        successMessageOf(successMessage)?.let {
            Text(text = it, color = Color(0xFFC9A062), modifier = Modifier.padding(top = 8.dp))
        }
        Spacer(Modifier.height(16.dp))
        // Enabled only while idle with a non-blank code. The label switches to a waiting text
        // during loading.
        Button(
            onClick = { scope.launch { inviteRedeemAction(loading, errorMessage, successMessage, inviteCode) } },
            modifier = Modifier.fillMaxWidth(),
            enabled = !loadingOf(loading) && inviteCodeOf(inviteCode).isNotBlank(),
            colors = ButtonDefaults.buttonColors(containerColor = MpColors.btnDark),
        ) {
            Text(if (loadingOf(loading)) "兑换中…" else "兑换")
        }
    }
}

/**
 * Holder setters follow. Each writes one holder, which recomposes that holder's readers.
 */
private fun setNavIndex(state: MutableIntState, value: Int) {
    state.intValue = value
}

private fun setNavSubIndex(state: MutableIntState, value: Int) {
    state.intValue = value
}

private fun setHomeProducts(state: MutableState<List<CustomerProduct>>, value: List<CustomerProduct>) {
    state.value = value
}

/**
 * Called by the search field in MpProductsScreen; the write re-keys that screen's reload effect.
 */
private fun setProductQuery(state: MutableState<String>, value: String) {
    state.value = value
}

/**
 * Called by the sort tabs in MpProductsScreen; writing a code equal to the current one starts no
 * reload.
 */
private fun setProductSort(state: MutableState<String>, value: String) {
    state.value = value
}

/**
 * Internal, unlike its neighbours, so it can be called from elsewhere in this module.
 */
internal fun setProducts(state: MutableState<List<CustomerProduct>>, value: List<CustomerProduct>) {
    state.value = value
}

private fun setCartItems(state: MutableState<List<CustomerCartStore.CartItem>>, value: List<CustomerCartStore.CartItem>) {
    state.value = value
}

private fun setCartError(state: MutableState<String?>, value: String?) {
    state.value = value
}

private fun setDetailProduct(state: MutableState<CustomerProduct?>, value: CustomerProduct?) {
    state.value = value
}

private fun setDetailError(state: MutableState<String?>, value: String?) {
    state.value = value
}

private fun setDetailQuantity(state: MutableIntState, value: Int) {
    state.intValue = value
}

private fun setPhone(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setSmsCode(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setSmsCooldown(state: MutableIntState, value: Int) {
    state.intValue = value
}

private fun setSmsMessage(state: MutableState<String?>, value: String?) {
    state.value = value
}

private fun setStaffAccount(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setStaffPassword(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setStaffMessage(state: MutableState<String?>, value: String?) {
    state.value = value
}
