/*
 * Tests the live-TV path twice over: the screens against the stub server, from the home count
 * through chip filtering to the intent that opens the player, and LiveTvRepository alone against
 * MockWebServer, for its parsing rules, session reuse and empty results on error.
 */
package com.welvabex.tv

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welvabex.tv.data.LiveChannels
import com.welvabex.tv.data.LiveTvRepository
import com.welvabex.tv.ui.LiveTvActivity
import com.welvabex.tv.ui.PlayerActivity
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.ServerSocket

class LiveTvTest : AppHarness() {

    @Test
    fun homeCountsChannelsAndTheBrowserFiltersAndOpensThePlayer() {
        val home = signedInHome()
        waitUntil { home.findViewById<TextView>(R.id.liveCount).text.toString() == "5 channels" }

        home.findViewById<View>(R.id.cardLive).performClick()
        val browser = next() as LiveTvActivity
        val chips = browser.findViewById<RecyclerView>(R.id.chips)
        val list = browser.findViewById<RecyclerView>(R.id.channels)
        // Five chips are "All" plus the four distinct categories held by the stub's five channels.
        waitUntil { list.adapter?.itemCount == 5 && chips.adapter?.itemCount == 5 }
        assertEquals(listOf("All", "News", "Sports", "Kids", "Uncategorized"),
            (0 until 5).map { (chips.row(it) as TextView).text.toString() })

        chips.row(1).performClick()
        waitUntil { list.adapter?.itemCount == 2 }
        waitUntil { chips.row(1).isSelected }
        // Index 1 of the filtered list: the extra is an index into the two News channels shown,
        // which LiveChannels now holds instead of all five.
        list.row(1).performClick()

        val intent = nextIntent()
        assertEquals(PlayerActivity::class.java.name, intent.component!!.className)
        assertEquals(1, intent.getIntExtra(PlayerActivity.EXTRA_INDEX, -1))
        assertEquals(listOf("news1", "news2"), LiveChannels.all.map { it.id })
    }

    @Test
    fun channelListRulesAndCachedSession() {
        MockWebServer().use { server ->
            val base = server.url("/").toString().trimEnd('/')
            // The session reply is queued only once, so the second getChannels must reuse s1, as
            // the request paths checked below show.
            server.enqueue(MockResponse().setBody("{\"session\":\"s1\"}"))
            repeat(2) {
                // Entries without an id, such as the bare 7 and the one with only a name, are
                // dropped; a missing name falls back to the id, a missing category to
                // "Uncategorized", and relative logos resolve against the base with or without a
                // leading slash.
                server.enqueue(MockResponse().setBody("""[{"id":"a b","logo":"/img/a.png"},{"id":"b","name":"B","logo":"img/b.png","category":"News"},
                    {"id":"c","logo":"https://cdn.example/c.png"},{"name":"no id"},7]"""))
            }
            val (first, second) = withBase(base) { runBlocking { LiveTvRepository.getChannels() to LiveTvRepository.getChannels() } }
            assertEquals(first, second)
            assertEquals(listOf("a b", "b", "c"), first.map { it.id })
            assertEquals(listOf("$base/img/a.png", "$base/img/b.png", "https://cdn.example/c.png"), first.map { it.logoUrl })
            assertEquals(listOf("a b", "B", "c"), first.map { it.name })
            assertEquals(listOf("Uncategorized", "News", "Uncategorized"), first.map { it.category })
            // The space in the id is percent-encoded in the proxy path, and the session goes in
            // the query.
            assertEquals("$base/proxy/a%20b/video.m3u8?session=s1", first[0].streamUrl)
            assertEquals(listOf("/api/session", "/api/channels", "/api/channels"), List(3) { server.takeRequest().path })
        }
    }

    @Test
    fun failedOrBadChannelListIsEmpty() {
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setResponseCode(500).setBody("{}"))
            server.enqueue(MockResponse().setResponseCode(500).setBody("[]"))
            server.enqueue(MockResponse().setBody("{\"session\":\"s2\"}"))
            server.enqueue(MockResponse().setBody("not json"))
            withBase(server.url("/").toString().trimEnd('/')) {
                runBlocking {
                    assertEquals(emptyList<Any>(), LiveTvRepository.getChannels())
                    assertEquals(emptyList<Any>(), LiveTvRepository.getChannels())
                }
            }
        }
        // The port comes from a socket that is already closed, so nothing listens there; a failed
        // connection must also give an empty list.
        val closed = ServerSocket(0).use { it.localPort }
        assertEquals(emptyList<Any>(), withBase("http://127.0.0.1:$closed") { runBlocking { LiveTvRepository.getChannels() } })
    }
}
