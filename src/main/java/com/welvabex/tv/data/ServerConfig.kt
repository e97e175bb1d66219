/*
 * The address from which every request URL and the stream Referer are built. The system property
 * "welvabex.base" (e.g. http://127.0.0.1:8099) points it at another server; HOST:PORT is the default.
 */
package com.welvabex.tv.data

/** Address of the server the app talks to. */
object ServerConfig {
    const val HOST = "10.10.10.10"
    const val PORT = 9000
    val BASE: String get() = System.getProperty("welvabex.base") ?: "http://$HOST:$PORT"
    /** Referer sent with stream requests. */
    val STREAM_REFERER: String get() = "$BASE/"
}
