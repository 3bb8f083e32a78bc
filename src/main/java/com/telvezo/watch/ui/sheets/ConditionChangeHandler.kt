/*
 * Change callback that stores each new value into the condition state with no filtering or
 * trimming.
 */
package com.telvezo.watch.ui.sheets

import androidx.compose.runtime.MutableState

private class ConditionChangeHandler(private val condition: MutableState<String>) :
    (String) -> Unit {
    override fun invoke(value: String) {
        condition.value = value
    }

}
