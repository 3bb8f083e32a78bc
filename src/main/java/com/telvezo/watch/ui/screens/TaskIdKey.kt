package com.telvezo.watch.ui.screens

import com.telvezo.watch.network.BpmTaskItem

// 工单列表：待办行的 key
internal val taskIdKey: (BpmTaskItem) -> Any = { it.id }
