package com.telvezo.watch.ui.customer

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.telvezo.watch.network.AppApiClient
import com.telvezo.watch.network.CustomerProduct
import kotlinx.coroutines.launch

@Composable
private fun MpHomeScreen(
    items: List<CustomerProduct>,
    isLoggedIn: Boolean,
    onOpenProduct: (String) -> Unit,
    onOpenMine: () -> Unit,
    onOpenLogin: () -> Unit,
) {
    // Loads started here are cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()
    var products by remember { mutableStateOf<List<CustomerProduct>>(emptyList()) }
    var loading by remember { mutableStateOf(false) }

    // Loads the first page of products; a failed request leaves an empty list.
    fun reload() {
        scope.launch {
            loading = true
            // Requests page 1 with up to 40 items. Any failure, including a network error, leaves
            // an empty list rather than keeping the previous one.
            products = runCatching { AppApiClient.shared.fetchProductPage(1, 40).list }.getOrElse { emptyList() }
            loading = false
        }
    }

    // Keyed on Unit, so the first load runs once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        reload()
    }
}

@Composable
private fun MpProductCard(product: CustomerProduct, modifier: Modifier = Modifier, onClick: () -> Unit) {
    val imageUrl = AppApiClient.imageUrl(product.remark)
    // A null status counts as available; any non-zero status marks the product sold out.
    val soldOut = product.status != null && product.status != 0
    Column(
        modifier = modifier
            .clickable(onClick = onClick)
            .padding(6.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // A square tile clipped to rounded corners, so the cropped image and the placeholder share
        // one shape.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f)
                .clip(RoundedCornerShape(4.dp))
                .background(Color(0xFFFAFAFA)),
            contentAlignment = Alignment.Center,
        ) {
            // A blank URL shows a placeholder circle instead of an image request.
            if (imageUrl.isNotBlank()) {
                AsyncImage(
                    model = imageUrl,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            } else {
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
                    // The fallback character is used only when the name is null. An empty name
                    // yields an empty string, since take(1) returns "".
                    Text(
                        text = product.name?.take(1) ?: "表",
                        color = Color(0xFF666666),
                        fontSize = 28.sp,
                    )
                }
            }

            // Declared after the image so it draws on top, centred by the Box alignment.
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
        // A null name renders as empty; long names are cut to one line.
        Text(
            text = product.name ?: "",
            modifier = Modifier.padding(top = 8.dp),
            color = MpColors.text,
            fontSize = 13.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        Text(
            text = mpFormatPrice(product.salePrice),
            modifier = Modifier.padding(top = 4.dp),
            color = MpColors.price,
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}
