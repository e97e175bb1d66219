/*
 * Compile-time constants from which every request URL and the stream Referer are built.
 */
package com.welvabex.tv.data

/** Address of the server the app talks to. */
object ServerConfig {
    const val HOST = "10.10.10.10"
    const val PORT = 9000
    const val BASE = "http://$HOST:$PORT"
    /** Referer sent with stream requests. */
    const val STREAM_REFERER = "$BASE/"
}
