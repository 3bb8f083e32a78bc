/*
 * Renders the gold label for the add-photos action, showing how many images are currently
 * selected.
 */
package com.telvezo.watch.ui.screens

import android.net.Uri

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.telvezo.watch.ui.theme.LaokPalette

internal class StartShoudanDialogPhotoCountLabel(
    private val photos: MutableState<List<Uri>>,
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        // Reading photos.value here makes the label recompose whenever the selection list is
        // replaced.
        Text(
            text = "添加照片（${photos.value.size}）",
            color = LaokPalette.gold,
        )
    }
}
