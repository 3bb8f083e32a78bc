/*
 * Holds one promotional tile; MpTiles defines the three instances.
 */
package com.telvezo.watch.ui.customer

data class MpTile(
    val title: String,
    val en: String,
    val key: String,
)
