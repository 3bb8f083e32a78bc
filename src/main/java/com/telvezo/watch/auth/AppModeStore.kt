/*
 * Persists whether the app runs in customer or staff mode in a private preferences file, using the
 * context given to init; before init, reads report CUSTOMER and writes are silently dropped.
 */
package com.telvezo.watch.auth

import android.content.Context
import android.content.SharedPreferences

object AppModeStore {
    private const val PREF = "laok_app_mode"
    private const val KEY = "mode"

    enum class Mode { CUSTOMER, STAFF }

    @Volatile private var appContext: Context? = null

    fun init(context: Context) {
        appContext = context.applicationContext
    }

    private fun prefs(): SharedPreferences? {
        val c = appContext ?: return null
        return c.getSharedPreferences(PREF, Context.MODE_PRIVATE)
    }

    fun mode(): Mode {
        val raw = prefs()?.getString(KEY, Mode.CUSTOMER.name) ?: Mode.CUSTOMER.name
        // An unrecognised stored name falls back to CUSTOMER instead of throwing.
        return runCatching { Mode.valueOf(raw) }.getOrDefault(Mode.CUSTOMER)
    }

    fun setMode(mode: Mode) {
        prefs()?.edit()?.putString(KEY, mode.name)?.apply()
    }

    fun isStaff(): Boolean = mode() == Mode.STAFF
}
