package com.telvezo.watch.ui.screens

import com.telvezo.watch.network.BpmCopyItem

/**
 * Two items without either id and with equal hash codes get the same key.
 */
internal object CopyItemId : (BpmCopyItem) -> Any {
    // List key: the copy id, else the process instance id, else the item's hash.
    override fun invoke(it: BpmCopyItem) = it.id ?: it.processInstanceId ?: it.hashCode().toLong()
}
