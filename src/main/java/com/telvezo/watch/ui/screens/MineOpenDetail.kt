/*
 * Opens a process instance's detail by its id, always passing null as the task id.
 */
package com.telvezo.watch.ui.screens

import com.telvezo.watch.network.BpmProcessInstanceItem

internal class MineOpenDetail(
    private val onOpenDetail: (String, String?) -> Unit,
    private val process: BpmProcessInstanceItem,
) : () -> Unit {
    override fun invoke() {
        onOpenDetail(process.id, null)
    }
}
