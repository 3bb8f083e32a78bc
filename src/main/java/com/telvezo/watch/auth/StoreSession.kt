/*
 * Remembers the selected warehouse id and name in a private preferences file; init must run first
 * or every access throws. A missing or non-positive id reads as null, and a missing name yields a
 * default prompt text.
 */
package com.telvezo.watch.auth

import android.content.Context

/** 当前选中门店（仓库） */
object StoreSession {
    private const val PREF = "laok_store"
    private const val KEY_ID = "warehouse_id"
    private const val KEY_NAME = "warehouse_name"

    @Volatile private var appContext: Context? = null

    fun init(context: Context) {
        appContext = context.applicationContext
    }

    private fun prefs() = appContext?.getSharedPreferences(PREF, Context.MODE_PRIVATE)
        ?: error("StoreSession not initialized")

    fun warehouseId(): Long? = prefs().getLong(KEY_ID, -1L).takeIf { it > 0 }
    fun warehouseName(): String = prefs().getString(KEY_NAME, null) ?: "选择门店"

    fun apply(id: Long, name: String) {
        prefs().edit().putLong(KEY_ID, id).putString(KEY_NAME, name).commit()
    }
}
