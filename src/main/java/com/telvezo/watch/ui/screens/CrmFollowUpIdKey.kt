/*
 * Maps a follow-up item to its id, returned as Any for use as a key.
 */
package com.telvezo.watch.ui.screens

import com.telvezo.watch.network.CrmFollowUpItem

internal object CrmFollowUpIdKey : Function1<CrmFollowUpItem, Any> {

    override fun invoke(it: CrmFollowUpItem): Any {
        return it.id
    }
}
