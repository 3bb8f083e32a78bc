/*
 * Holds one shared composable lambda that renders a fixed label inside a row-scoped button slot.
 */
package com.telvezo.watch.update

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * The lambda is a mutable var, so reassigning it changes the label for every later reader.
 */
object `ComposableSingletons$AppUpdateHostKt` {
  // Content of the "later" TextButton.
  internal var `lambda-1`: @Composable RowScope.() -> Unit = {
    Text("稍后再说")
  }
}
