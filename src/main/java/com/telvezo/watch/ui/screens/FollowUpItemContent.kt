/*
 * Renders the follow-up at index i as a FollowCard; i must lie within the bounds of items, or the
 * lookup throws.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.telvezo.watch.network.CrmFollowUpItem

@Composable
internal fun LazyItemScope.FollowUpItemContent(
    items: List<CrmFollowUpItem>,
    i: Int,
) {
    FollowCard(items[i])
}
