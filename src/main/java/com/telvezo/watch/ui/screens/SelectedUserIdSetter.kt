/*
 * Callback that stores each received user id into nullable selected-user state, overwriting the
 * previous value.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState

internal class SelectedUserIdSetter(
    private val selectedUserId: MutableState<Long?>,
) : (Long) -> Unit {
    override fun invoke(userId: Long) {
        selectedUserId.value = userId
    }
}
