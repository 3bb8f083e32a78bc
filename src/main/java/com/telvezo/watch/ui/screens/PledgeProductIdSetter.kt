package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Callback for a value change. Each Long goes to productIdState through setPledgeProductId.
 */
internal class PledgeProductIdSetter(private val productIdState: MutableState<Long?>) : Function1<Long, Unit> { override fun invoke(value: Long) { setPledgeProductId(productIdState, value) } }
