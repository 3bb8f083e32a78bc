package com.telvezo.watch.ui.customer

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

private fun showToast(context: Context, message: String) =
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()

// One clickable detail line: a fixed-width label, the main text with an optional
// secondary line beneath it, and a trailing link text.
@Composable
private fun MpDetailRow(
    label: String,
    main: String,
    sub: String?,
    link: String,
    onClick: () -> Unit,
) {
    // The click modifier comes before padding, so the vertical padding is tappable too.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = 12.dp),
        verticalAlignment = Alignment.Top,
    ) {
        Text(
            label,
            modifier = Modifier.width(40.dp).padding(top = 2.dp),
            color = MpColors.textMuted,
            fontSize = 13.sp,
        )
        // Weight 1 gives this column all width the label and link leave over, so long main text
        // wraps here and the link stays at the row's end.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                main,
                color = MpColors.text,
                fontSize = 13.sp,
            )
            // A null or blank secondary text is skipped entirely, so no empty line or 4dp gap is
            // left under the main text.
            if (!sub.isNullOrBlank()) {
                Text(
                    sub,
                    modifier = Modifier.padding(top = 4.dp),
                    color = MpColors.textMuted,
                    fontSize = 11.sp,
                )
            }
        }
        Text(
            link,
            color = MpColors.textMuted,
            fontSize = 12.sp,
        )
    }
}

@Composable
private fun MpDetailIconBtn(emoji: String, label: String, onClick: () -> Unit) {
    // The fixed 44dp width gives every button the same width.
    Column(
        modifier = Modifier
            .width(44.dp)
            .clickable(onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(emoji, fontSize = 15.sp)
        Text(label, color = Color(0xFF666666), fontSize = 10.sp)
    }
}
