package com.telvezo.watch.ui.screens

import android.net.Uri

import androidx.activity.compose.ManagedActivityResultLauncher

internal class StartShoudanDialogPickPhotos(
    private val pickPhotos: ManagedActivityResultLauncher<String, List<@JvmSuppressWildcards Uri>>,
) : () -> Unit {
    override fun invoke() {
        // The MIME filter limits the picker to images of any subtype.
        pickPhotos.launch("image/*")
    }
}
