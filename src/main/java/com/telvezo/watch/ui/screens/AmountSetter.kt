package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Callback for a value change. Each string goes to amountState through setPledgeAmount.
 */
internal class AmountSetter(private val amountState: MutableState<String>) : Function1<String, Unit> { override fun invoke(value: String) { setPledgeAmount(amountState, value) } }
