/*
 * Signs in by posting JSON with the trimmed username, the password as typed, and a device block
 * (id, model, brand, OS release, app version) to the login endpoint. A reply is stored in
 * AuthStore only when it passes every success check. logout notifies the server only when a token
 * exists and always clears the local session.
 */
package com.welvabex.tv.data

import android.content.Context
import android.os.Build
import org.json.JSONObject

/**
 * Login against the auth service.
 *   POST [ServerConfig.BASE]/app/login
 * which answers { "status":"ok", "token":"…" } on success or
 *   { "message":"…" } on failure.
 */
object AuthRepository {

    data class Result(val ok: Boolean, val message: String)

    suspend fun login(ctx: Context, username: String, password: String): Result {
        val device = JSONObject()
            .put("id", AuthStore.deviceId(ctx))
            .put("model", Build.MODEL)
            .put("brand", Build.MANUFACTURER)
            .put("os", Build.VERSION.RELEASE)
            .put("ver", appVersion(ctx))
        val body = JSONObject()
            .put("username", username.trim())
            .put("password", password)
            .put("device", device)
            .toString()

        /**
         * A thrown error and a null result from postJson both end here with the connection
         * message.
         */
        val resp = try {
            Net.postJson("${ServerConfig.BASE}/app/login", body)
        } catch (_: Throwable) {
            null
        } ?: return Result(false, "No connection. Check your network.")

        val json = try { JSONObject(resp.body) } catch (_: Throwable) { null }
        val token = json?.optString("token").orEmpty()

        /**
         * All four checks must hold: for example, code 200 with status "ok" but an empty token
         * still counts as a failure.
         */
        return if (json != null && resp.code == 200 && json.optString("status") == "ok" && token.isNotEmpty()) {
            AuthStore.save(ctx, token, username.trim())
            Result(true, "")
        } else {
            Result(false, json?.optString("message").orEmpty().ifBlank { "Sign in failed. Please try again." })
        }
    }

    /** Best-effort logout (also drops the local session). */
    suspend fun logout() {
        val token = AuthStore.token()
        if (!token.isNullOrEmpty()) {
            try { Net.postJson("${ServerConfig.BASE}/app/logout", "{}", mapOf("Authorization" to "Bearer $token")) } catch (_: Throwable) {}
        }
        // This runs whether the server call succeeded, failed or was skipped, so the local session
        // always ends.
        AuthStore.clear()
    }

    private fun appVersion(ctx: Context): String = try {
        ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName.orEmpty()
    } catch (_: Throwable) { "" }
}
