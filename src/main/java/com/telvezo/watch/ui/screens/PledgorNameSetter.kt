package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Callback for a value change. Each string goes to pledgorState through setPledgorName.
 */
internal class PledgorNameSetter(private val pledgorState: MutableState<String>) : Function1<String, Unit> { override fun invoke(value: String) { setPledgorName(pledgorState, value) } }
