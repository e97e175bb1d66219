/*
 * Sends one JSON POST with the device model, brand, device name, OS release and app version to the
 * report endpoint. It runs on a new daemon thread, so the caller never blocks and the thread does
 * not keep the process alive.
 */
package com.welvabex.tv.data

import android.os.Build

import java.net.HttpURLConnection
import java.net.URL

import org.json.JSONObject

/**
 * Reports this app launch and basic device info to the server.
 * Fire-and-forget: runs on a daemon thread and swallows every error.
 */
object ServerReport {

    fun reportOpen(versionName: String) {
        Thread {
            try {
                val json = JSONObject()
                    .put("model", Build.MODEL)
                    .put("brand", Build.MANUFACTURER)
                    .put("device", Build.DEVICE)
                    .put("os", Build.VERSION.RELEASE)
                    .put("version", versionName)
                    .toString()

                val conn = (URL("${ServerConfig.BASE}/api/report").openConnection() as HttpURLConnection).apply {
                    requestMethod = "POST"
                    // Four-second limits on connecting and reading bound how long the background
                    // thread can hang on an unreachable server.
                    connectTimeout = 4000
                    readTimeout = 4000
                    doOutput = true
                    setRequestProperty("Content-Type", "application/json")
                }
                // The body must be written before responseCode is read, because reading the status
                // is what completes the exchange.
                conn.outputStream.use { it.write(json.toByteArray(Charsets.UTF_8)) }
                conn.responseCode // fire the request; status not needed
                conn.disconnect()
            } catch (_: Throwable) {
                // Best-effort only; failures are ignored.
            }
        }.apply { isDaemon = true }.start()
    }
}
