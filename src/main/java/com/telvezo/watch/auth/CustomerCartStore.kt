package com.telvezo.watch.auth

import android.content.Context
import android.content.SharedPreferences
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/**
 * 顾客购物车：本地保存，重启后仍在。每件商品一行，数量 1..999。
 */
object CustomerCartStore {
    private const val PREF = "laok_customer_cart"
    private const val KEY = "items"

    @Serializable
    data class CartItem(
        val id: Long,
        val title: String,
        val salePrice: Double? = null,
        val count: Int = 1,
        val selected: Boolean = true,
        val cover: String = "",
    )

    private val json = Json { ignoreUnknownKeys = true }
    private val serializer = ListSerializer(CartItem.serializer())

    @Volatile private var appContext: Context? = null

    fun init(context: Context) {
        appContext = context.applicationContext
    }

    private fun prefs(): SharedPreferences? =
        appContext?.getSharedPreferences(PREF, Context.MODE_PRIVATE)

    /** Before init, or with unreadable data, the cart reads as empty. */
    fun read(): List<CartItem> {
        val text = prefs()?.getString(KEY, null) ?: return emptyList()
        return runCatching { json.decodeFromString(serializer, text) }.getOrDefault(emptyList())
    }

    fun write(list: List<CartItem>) {
        prefs()?.edit()?.putString(KEY, json.encodeToString(serializer, list))?.apply()
    }

    /** The number of pieces in the cart: the sum of the counts. */
    fun count(): Int = read().sumOf { it.count }

    /** Adds one piece: a new item comes in selected with count 1, a known one counts up. */
    fun add(id: Long, title: String, salePrice: Double?, cover: String) {
        val list = read()
        val old = list.firstOrNull { it.id == id }
        write(
            if (old == null) list + CartItem(id, title, salePrice, cover = cover)
            else list.map { if (it.id == id) it.copy(count = (it.count + 1).coerceAtMost(MAX_COUNT)) else it },
        )
    }

    /** Sets an item's count, held within 1..999. */
    fun updateCount(id: Long, count: Int) {
        write(read().map { if (it.id == id) it.copy(count = count.coerceIn(1, MAX_COUNT)) else it })
    }

    fun toggleSelected(id: Long) {
        write(read().map { if (it.id == id) it.copy(selected = !it.selected) else it })
    }

    fun remove(id: Long) {
        write(read().filter { it.id != id })
    }

    fun removeSelected() {
        write(read().filter { !it.selected })
    }

    private const val MAX_COUNT = 999
}
