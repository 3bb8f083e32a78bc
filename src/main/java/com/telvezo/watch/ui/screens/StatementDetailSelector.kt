/*
 * Builds a callback that, when invoked, stores the given item in the shared detail state, making
 * it the selected item.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState
import com.telvezo.watch.network.StatementItem

internal fun StatementDetailSelector(item: StatementItem, detail: MutableState<StatementItem?>) =
    { detail.value = item }
