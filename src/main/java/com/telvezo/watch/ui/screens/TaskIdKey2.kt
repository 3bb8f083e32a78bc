package com.telvezo.watch.ui.screens

import com.telvezo.watch.network.BpmTaskItem

/**
 * Keys each to-do row by its task id, like taskIdKey.
 */
internal val taskIdKey2: (BpmTaskItem) -> Any = { it.id }
