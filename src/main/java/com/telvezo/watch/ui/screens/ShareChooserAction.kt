/*
 * Opens the system share chooser with a plain-text ACTION_SEND intent that carries the given text,
 * using a fixed chooser title.
 */
package com.telvezo.watch.ui.screens

import android.content.Context
import android.content.Intent

internal class ShareChooserAction(private val context: Context, private val shareText: String) : () -> Unit {
    override fun invoke(
    ) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, shareText)
        }
        context.startActivity(Intent.createChooser(intent, "分享店铺"))
    }
}
