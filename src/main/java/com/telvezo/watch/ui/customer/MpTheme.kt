/*
 * Supplies the static brand and tile lists for the customer home screen. It also provides a price
 * formatter that shortens large amounts to the 万 (ten-thousand) unit.
 */
package com.telvezo.watch.ui.customer

import kotlin.math.abs

val MpBrands = listOf(
    MpBrand("劳力士", "ROLEX", "劳力士"),
    MpBrand("欧米茄", "OMEGA", "欧米茄"),
    MpBrand("百达翡丽", "PATEK", "百达翡丽"),
    MpBrand("爱彼", "AP", "爱彼"),
    MpBrand("宝珀", "BLANCPAIN", "宝珀"),
    MpBrand("万国", "IWC", "万国"),
    MpBrand("百年灵", "BREITLING", "百年灵"),
    MpBrand("帝舵", "TUDOR", "帝舵"),
    MpBrand("其他品牌", "MORE", "", "more"),
    MpBrand("查看全部", "ALL", "", "all"),
)

val MpTiles = listOf(
    MpTile("手表周边", "WATCH AROUND", "周边"),
    MpTile("回收寄卖", "BUY AND SALE", "寄卖"),
    MpTile("贝伦斯", "BEHRENS", "贝伦斯"),
)

fun mpFormatPrice(value: Double?): String {
    if (value == null) return "—"
    // Any magnitude of 10000 or more, negatives included, uses the 万 form: 15000 gives "¥1.5万" and
    // 20000 gives "¥2万".
    if (abs(value) >= 10000) {
        val wan = value / 10000.0
        val label = if (wan == wan.toLong().toDouble()) {
            wan.toLong().toString()
        } else {
            // Keeps at most two decimals, then strips trailing zeros and the dot: 12345 gives
            // 1.2345, then "1.23".
            String.format("%.2f", wan).trimEnd('0').trimEnd('.')
        }
        return "¥${label}万"
    }
    // Below 10000 the fraction is truncated, not rounded, so 999.9 gives "¥999".
    return "¥${value.toLong()}"
}
