/*
 * One brand shortcut; MpBrands sets action only where keyword is empty.
 */
package com.telvezo.watch.ui.customer

data class MpBrand(
    val name: String,
    val en: String,
    val keyword: String,
    val action: String? = null,
)
