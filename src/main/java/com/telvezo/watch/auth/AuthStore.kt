/*
 * Keeps staff (admin) and member sessions in one encrypted preferences file under separate key
 * sets, so both can be signed in at once. init must run first: it drops the cached handle, moves
 * data from the older plain file, then moves old single-key entries to the admin keys. Every write
 * commits synchronously; admin login and logout notify the session listener. The unprefixed
 * methods at the end forward to the admin side.
 */
package com.telvezo.watch.auth

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

/**
 * 双令牌本地存储：管理员（店员）与会员令牌分键保存。
 */
object AuthStore {
    private const val PREF = "laok_auth_encrypted"
    private const val LEGACY_PREF = "laok_auth"

    private const val KEY_ADMIN_TOKEN = "admin_access_token"
    private const val KEY_ADMIN_REFRESH = "admin_refresh_token"
    private const val KEY_ADMIN_NICKNAME = "admin_nickname"
    private const val KEY_ADMIN_USER_ID = "admin_user_id"

    private const val KEY_MEMBER_TOKEN = "member_access_token"
    private const val KEY_MEMBER_REFRESH = "member_refresh_token"
    private const val KEY_MEMBER_NICKNAME = "member_nickname"
    private const val KEY_MEMBER_MOBILE = "member_mobile"
    private const val KEY_MEMBER_USER_ID = "member_user_id"

    /** 旧版单令牌键（迁移用） */
    private const val KEY_TOKEN = "access_token"
    private const val KEY_REFRESH = "refresh_token"
    private const val KEY_NICKNAME = "nickname"
    private const val KEY_USER_ID = "user_id"

    @Volatile private var appContext: Context? = null
    @Volatile private var cachedPrefs: SharedPreferences? = null
    @Volatile private var sessionListener: ((loggedIn: Boolean) -> Unit)? = null

    fun init(context: Context) {
        appContext = context.applicationContext
        // Clearing the cache makes the next prefs() call rebuild the encrypted file against the
        // new context.
        cachedPrefs = null
        // Legacy migration runs first and writes admin keys directly; if it stored a token,
        // migrateAdminKeysIfNeeded then finds the admin token set and leaves any encrypted
        // single-key entries alone.
        migrateFromLegacyIfNeeded()
        migrateAdminKeysIfNeeded()
    }

    fun setSessionListener(listener: ((loggedIn: Boolean) -> Unit)?) {
        sessionListener = listener
    }

    /**
     * Builds the encrypted file once and reuses it; throws IllegalStateException if init has not
     * supplied a context.
     */
    private fun prefs(): SharedPreferences {
        cachedPrefs?.let { return it }
        val c = appContext ?: error("AuthStore not initialized")
        val masterKey = MasterKey.Builder(c)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()
        val sp = EncryptedSharedPreferences.create(
            c,
            PREF,
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
        )
        cachedPrefs = sp
        return sp
    }

    private fun migrateFromLegacyIfNeeded() {
        val c = appContext ?: return
        val legacy = c.getSharedPreferences(LEGACY_PREF, Context.MODE_PRIVATE)
        // With no legacy token there is nothing to migrate, and the legacy file is left as it is.
        val oldToken = legacy.getString(KEY_TOKEN, null) ?: return
        if (oldToken.isBlank()) {
            legacy.edit().clear().apply()
            return
        }
        // Copies the token and nickname unconditionally, the refresh token only when present and
        // the user id only when positive; the legacy file is cleared after this commit returns.
        prefs().edit()
            .putString(KEY_ADMIN_TOKEN, oldToken)
            .putString(KEY_ADMIN_NICKNAME, legacy.getString(KEY_NICKNAME, null))
            .apply {
                legacy.getString(KEY_REFRESH, null)?.let { putString(KEY_ADMIN_REFRESH, it) }
                // A missing user id reads as -1; only ids above zero are copied, so 0 is dropped
                // too.
                val uid = legacy.getLong(KEY_USER_ID, -1L)
                if (uid > 0) putLong(KEY_ADMIN_USER_ID, uid)
            }
            .commit()
        legacy.edit().clear().commit()
    }

    /** 把加密偏好里的旧单键迁到 admin_*，清除 access_token 等键 */
    private fun migrateAdminKeysIfNeeded() {
        val p = prefs()
        // Runs only when a non-blank single-key token exists and no admin token is set, so an
        // existing admin session is never overwritten.
        val oldToken = p.getString(KEY_TOKEN, null) ?: return
        if (oldToken.isBlank()) return
        val adminToken = p.getString(KEY_ADMIN_TOKEN, null)
        if (!adminToken.isNullOrBlank()) return
        // Moves the single keys to admin keys and removes the originals in one commit; putString
        // with a null refresh token or nickname removes that admin key.
        p.edit()
            .putString(KEY_ADMIN_TOKEN, oldToken)
            .putString(KEY_ADMIN_REFRESH, p.getString(KEY_REFRESH, null))
            .putString(KEY_ADMIN_NICKNAME, p.getString(KEY_NICKNAME, null))
            .apply {
                val uid = p.getLong(KEY_USER_ID, -1L)
                if (uid > 0) putLong(KEY_ADMIN_USER_ID, uid)
            }
            .remove(KEY_TOKEN)
            .remove(KEY_REFRESH)
            .remove(KEY_NICKNAME)
            .remove(KEY_USER_ID)
            .commit()
    }

    // ── 管理员（店员）─────────────────────────────────────────────────

    val isAdminLoggedIn: Boolean get() = !adminToken().isNullOrBlank()

    fun adminToken(): String? = prefs().getString(KEY_ADMIN_TOKEN, null)
    fun adminRefreshToken(): String? = prefs().getString(KEY_ADMIN_REFRESH, null)
    fun adminNickname(): String? = prefs().getString(KEY_ADMIN_NICKNAME, null)
    fun adminUserId(): Long? = prefs().getLong(KEY_ADMIN_USER_ID, -1L).takeIf { it > 0 }

    /**
     * A null nickname clears the old one, while a blank refresh token or a null or non-positive id
     * keeps the previously stored value. The listener hears true after the commit.
     */
    fun saveAdminLogin(token: String, nickname: String?, userId: Long? = null, refreshToken: String? = null) {
        prefs().edit()
            .putString(KEY_ADMIN_TOKEN, token)
            .putString(KEY_ADMIN_NICKNAME, nickname)
            .apply {
                if (!refreshToken.isNullOrBlank()) putString(KEY_ADMIN_REFRESH, refreshToken)
                if (userId != null && userId > 0) putLong(KEY_ADMIN_USER_ID, userId)
            }
            .commit()
        sessionListener?.invoke(true)
    }

    /**
     * Replaces the access token and changes the refresh token only when a non-blank one is given;
     * the session listener is not notified.
     */
    fun updateAdminTokens(accessToken: String, refreshToken: String? = null) {
        prefs().edit()
            .putString(KEY_ADMIN_TOKEN, accessToken)
            .apply { if (!refreshToken.isNullOrBlank()) putString(KEY_ADMIN_REFRESH, refreshToken) }
            .commit()
    }

    fun logoutAdmin() {
        prefs().edit()
            .remove(KEY_ADMIN_TOKEN)
            .remove(KEY_ADMIN_REFRESH)
            .remove(KEY_ADMIN_NICKNAME)
            .remove(KEY_ADMIN_USER_ID)
            .commit()
        // Leaving the staff session also forces customer mode before the listener is told false.
        AppModeStore.setMode(AppModeStore.Mode.CUSTOMER)
        sessionListener?.invoke(false)
    }

    // ── 会员 ───────────────────────────────────────────────────────────

    val isMemberLoggedIn: Boolean get() = !memberToken().isNullOrBlank()

    fun memberToken(): String? = prefs().getString(KEY_MEMBER_TOKEN, null)
    fun memberRefreshToken(): String? = prefs().getString(KEY_MEMBER_REFRESH, null)
    fun memberNickname(): String? = prefs().getString(KEY_MEMBER_NICKNAME, null)
    fun memberMobile(): String? = prefs().getString(KEY_MEMBER_MOBILE, null)
    fun memberUserId(): Long? = prefs().getLong(KEY_MEMBER_USER_ID, -1L).takeIf { it > 0 }

    fun saveMemberLogin(
        token: String,
        nickname: String? = null,
        userId: Long? = null,
        refreshToken: String? = null,
        mobile: String? = null,
    ) {
        // Unlike the admin side, saving a member session never calls the session listener; a null
        // nickname or mobile clears the stored value.
        prefs().edit()
            .putString(KEY_MEMBER_TOKEN, token)
            .putString(KEY_MEMBER_NICKNAME, nickname)
            .putString(KEY_MEMBER_MOBILE, mobile)
            .apply {
                if (!refreshToken.isNullOrBlank()) putString(KEY_MEMBER_REFRESH, refreshToken)
                if (userId != null && userId > 0) putLong(KEY_MEMBER_USER_ID, userId)
            }
            .commit()
    }

    fun updateMemberTokens(accessToken: String, refreshToken: String? = null) {
        prefs().edit()
            .putString(KEY_MEMBER_TOKEN, accessToken)
            .apply { if (!refreshToken.isNullOrBlank()) putString(KEY_MEMBER_REFRESH, refreshToken) }
            .commit()
    }

    /**
     * Removes all five member keys without touching the admin session or app mode, and without
     * notifying the listener.
     */
    fun logoutMember() {
        prefs().edit()
            .remove(KEY_MEMBER_TOKEN)
            .remove(KEY_MEMBER_REFRESH)
            .remove(KEY_MEMBER_NICKNAME)
            .remove(KEY_MEMBER_USER_ID)
            .remove(KEY_MEMBER_MOBILE)
            .commit()
    }

    // ── 兼容旧调用（默认为管理员侧，勿用于会员接口）────────────────────

    val isLoggedIn: Boolean get() = isAdminLoggedIn
    /**
     * These forwarders read and write the admin keys only.
     */
    fun token(): String? = adminToken()
    fun refreshToken(): String? = adminRefreshToken()
    fun nickname(): String? = adminNickname()
    fun userId(): Long? = adminUserId()

    fun saveLogin(token: String, nickname: String?, userId: Long? = null, refreshToken: String? = null) =
        saveAdminLogin(token, nickname, userId, refreshToken)

    fun updateTokens(accessToken: String, refreshToken: String? = null) =
        updateAdminTokens(accessToken, refreshToken)

    fun logout() = logoutAdmin()
}
