/*
 * Keeps the session token and username in volatile fields for quick reads and mirrors them in a
 * private SharedPreferences file. init must run first to load the saved values and keep the
 * application context. save writes both values together, and clear empties both memory and the
 * file.
 */
package com.welvabex.tv.data

import android.content.Context
import android.provider.Settings

/**
 * Persists the login session (token + username) so the user stays signed in
 * across restarts, with an in-memory cache backed by SharedPreferences.
 */
object AuthStore {
    private const val PREF = "chayachobi_auth"
    private const val K_TOKEN = "token"
    private const val K_USER = "username"

    @Volatile private var tokenValue: String? = null
    @Volatile private var userValue: String? = null
    private var appContext: Context? = null

    fun init(ctx: Context) {
        appContext = ctx.applicationContext
        val p = ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE)
        tokenValue = p.getString(K_TOKEN, null)
        userValue = p.getString(K_USER, null)
    }

    fun token(): String? = tokenValue
    fun username(): String? = userValue
    fun isLoggedIn(): Boolean = !tokenValue.isNullOrEmpty()

    fun save(ctx: Context, newToken: String, username: String) {
        tokenValue = newToken
        userValue = username
        ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE)
            .edit().putString(K_TOKEN, newToken).putString(K_USER, username).apply()
    }

    fun clear() {
        tokenValue = null
        userValue = null
        // If init never ran, appContext is null and only the in-memory values are cleared.
        appContext?.getSharedPreferences(PREF, Context.MODE_PRIVATE)?.edit()?.clear()?.apply()
    }

    /** Device id reported to the auth service. */
    fun deviceId(ctx: Context): String = runCatching {
        // A thrown lookup, a null result or a blank id all become "unknown-device".
        Settings.Secure.getString(ctx.contentResolver, Settings.Secure.ANDROID_ID)
    }.getOrNull().orEmpty().ifBlank { "unknown-device" }
}
