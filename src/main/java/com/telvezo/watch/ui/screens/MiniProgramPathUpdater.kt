/*
 * Callback that overwrites the held mini-program path state with every string it receives.
 */
package com.telvezo.watch.ui.screens

import androidx.compose.runtime.MutableState

internal class MiniProgramPathUpdater(
    private val miniProgramPath: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(
        it: String,
    ) {
        miniProgramPath.value = it
    }
}
