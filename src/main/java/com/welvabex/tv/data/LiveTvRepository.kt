/*
 * Fetches the channel list over HTTP and turns each JSON entry into a Channel. getChannels first
 * tries to cache a session id, because streamUrl reads that shared field when it builds each proxy
 * playlist URL. Any network, status or parse failure gives an empty list instead of an exception.
 */
package com.welvabex.tv.data

import android.net.Uri

import com.welvabex.tv.data.model.Channel

import org.json.JSONArray
import org.json.JSONObject

/**
 * Loads the channel list from the server.
 *
 * Each returned [Channel.streamUrl] is the server's proxy playlist URL for that
 * channel, tagged with the current session.
 */
object LiveTvRepository {

    /**
     * Cached after the first successful session request. It is Volatile so a value written on one
     * coroutine's thread is seen on others.
     */
    @Volatile private var sessionId: String = ""

    private suspend fun ensureSession(): String {
        if (sessionId.isNotEmpty()) return sessionId
        val existing = sessionId
        val q = if (existing.isNotEmpty()) "?existing=$existing" else ""
        val r = runCatching { Net.get("${ServerConfig.BASE}/api/session$q") }.getOrNull() ?: return ""
        // Only a 200 reply updates the cache. A missing session key or an unparsable body stores
        // an empty string, so the next call asks again.
        if (r.code == 200) sessionId = runCatching { JSONObject(r.body).optString("session") }.getOrDefault("")
        return sessionId
    }

    /**
     * Resolves a logo path against BASE. Both "/img/a.png" and "img/a.png" become BASE +
     * "/img/a.png", and absolute http or https URLs pass through unchanged.
     */
    private fun absUrl(p: String): String = when {
        p.isEmpty() -> ""
        p.startsWith("http://") || p.startsWith("https://") -> p
        p.startsWith("/") -> "${ServerConfig.BASE}$p"
        else -> "${ServerConfig.BASE}/$p"
    }

    private fun streamUrl(channelId: String): String =
        "${ServerConfig.BASE}/proxy/" + Uri.encode(channelId) + "/video.m3u8?session=" + sessionId

    /** Fetch the channel list. Empty list when the request or parsing fails. */
    suspend fun getChannels(): List<Channel> {
        ensureSession()
        val r = runCatching { Net.get("${ServerConfig.BASE}/api/channels") }.getOrNull() ?: return emptyList()
        if (r.code != 200) return emptyList()
        val arr = runCatching { JSONArray(r.body) }.getOrNull() ?: return emptyList()
        val out = ArrayList<Channel>()
        for (i in 0 until arr.length()) {
            // Entries that are not objects, or that lack an id, are skipped, since the id keys the
            // proxy URL.
            val o = arr.optJSONObject(i) ?: continue
            val id = o.optString("id")
            if (id.isEmpty()) continue
            out.add(
                Channel(
                    id = id,
                    name = o.optString("name", id),
                    logoUrl = absUrl(o.optString("logo", "")),
                    category = o.optString("category", "Uncategorized"),
                    streamUrl = streamUrl(id),
                )
            )
        }
        return out
    }

    /** Headers the player should send with stream requests. */
    fun streamHeaders(): Map<String, String> = mapOf("Referer" to ServerConfig.STREAM_REFERER)
}
