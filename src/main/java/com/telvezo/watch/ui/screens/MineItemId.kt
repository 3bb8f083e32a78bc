/*
 * Uses a process instance's id as its lazy-list key.
 */
package com.telvezo.watch.ui.screens

import com.telvezo.watch.network.BpmProcessInstanceItem

internal object MineItemId : (BpmProcessInstanceItem) -> Any {
    override fun invoke(it: BpmProcessInstanceItem) = it.id
}
