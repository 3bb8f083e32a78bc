/*
 * Function object that maps a PledgeItem to its id.
 */
package com.telvezo.watch.ui.screens

import com.telvezo.watch.network.PledgeItem

internal object PledgeItemIdSelector : (PledgeItem) -> Any? {
    override fun invoke(it: PledgeItem) = it.id
}
