package com.telvezo.watch.ui.sheets

import androidx.compose.runtime.MutableState
import com.telvezo.watch.network.IdName
import com.telvezo.watch.network.recycleTypeLabel

internal class InboundSheetSelectRecycleType(
    private val recycleOpts: List<IdName>,
    private val recycleTypeState: MutableState<String>
) : (String) -> Unit {
    /**
     * Labels are compared by exact string equality; if two options share a label, the first in
     * list order wins.
     */
    override fun invoke(label: String) {
        // Map the displayed label back to the option name; keep the current value if nothing matches
        recycleTypeState.value = recycleOpts.firstOrNull {
            recycleTypeLabel(it.name) == label
        }?.name ?: recycleTypeState.value
    }
}
