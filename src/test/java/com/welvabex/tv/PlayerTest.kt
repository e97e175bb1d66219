/*
 * Plays live channels in PlayerActivity against the stub server and checks the banner, key
 * handling, the channel menu, the rebuild after a stop and the retry of a failing stream. A
 * channel counts as requested once awaitStream sees the stub log a playlist request with a session
 * id and the expected referer. It counts as playing once the player reaches STATE_READY. The key
 * and retry tests replace LiveChannels.all and start PlayerActivity directly with liveIntent, so
 * they do not depend on the stub's channel list.
 */
package com.welvabex.tv

import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import com.welvabex.tv.data.LiveChannels
import com.welvabex.tv.data.ServerConfig
import com.welvabex.tv.data.model.Channel
import com.welvabex.tv.ui.PlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class PlayerTest : AppHarness() {

    private fun PlayerActivity.banner() = findViewById<TextView>(R.id.channelBanner).text.toString()
    /**
     * Only ACTION_DOWN events are sent, one per code in the given order, so these tests rely on
     * the player acting on key-down.
     */
    private fun PlayerActivity.press(vararg codes: Int) = codes.forEach { dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, it)) }
    private fun PlayerActivity.exo() = findViewById<PlayerView>(R.id.player).player!!
    private fun PlayerActivity.ready() = exo().playbackState == Player.STATE_READY

    /**
     * The pattern follows the stub's log line: the method, the path, the query with a 36-character
     * UUID session, then " referer=" and BASE plus a slash. BASE is escaped so its dots and colon
     * match literally, and the $ rules out anything after the referer. times lets a caller wait
     * for a repeated request to the same channel.
     */
    private fun awaitStream(id: String, times: Int = 1) = waitUntil(20_000) {
        stubSaw("GET /proxy/$id/video.m3u8\\?session=[0-9a-f-]{36} referer=${Regex.escape(ServerConfig.BASE)}/$").size >= times
    }

    @Test
    fun pickedChannelPlaysAndZapsFromKeysAndTheList() {
        val home = signedInHome()
        home.findViewById<View>(R.id.cardLive).performClick()
        val list = next().findViewById<RecyclerView>(R.id.channels)
        list.row(0).performClick()
        val player = next() as PlayerActivity

        // The banner shows the 1-based list position, three spaces, a bullet, three spaces and the
        // name.
        assertEquals("1   •   City News", player.banner())
        awaitStream("news1")
        // Once playback is ready, the wait below for a position past 10,000 ms covers two full
        // 4-second stub segments and part of a third.
        waitUntil(20_000) { player.ready() }
        // The stub's streams are audio only: no stall re-attach takes them back to the start.
        waitUntil(30_000) { player.exo().currentPosition > 10_000 }

        player.press(KeyEvent.KEYCODE_DPAD_UP)
        assertEquals("2   •   World News", player.banner())
        awaitStream("news2")

        // DPAD_CENTER opens the channel menu with the playing channel, the second row, selected.
        player.press(KeyEvent.KEYCODE_DPAD_CENTER)
        val menu = player.findViewById<RecyclerView>(R.id.channelList)
        assertEquals(View.VISIBLE, player.findViewById<View>(R.id.channelMenu).visibility)
        assertTrue(menu.row(1).isSelected)
        // Clicking the fourth row both closes the menu and tunes to that channel.
        menu.row(3).performClick()
        assertEquals(View.GONE, player.findViewById<View>(R.id.channelMenu).visibility)
        assertEquals("4   •   Kids Fun", player.banner())
        awaitStream("kids1")
        waitUntil(20_000) { player.ready() }

        // Leaving releases the player; coming back rebuilds it on the same channel.
        val controller = controllers.last()
        controller.pause().stop()
        assertEquals(Player.STATE_IDLE, player.exo().playbackState)
        controller.restart().resume()
        // A count of 2 is needed because the kids1 request made before the stop already matches
        // once.
        awaitStream("kids1", 2)
        waitUntil(20_000) { player.ready() }
    }

    @Test
    fun keysWrapAndNumbersPickOnlyListedChannels() {
        // Twelve channels with ids c0 to c11 and names Ch1 to Ch12, so each banner number is the
        // index plus one.
        LiveChannels.all = List(12) { Channel("c$it", "Ch${it + 1}", "", "Test", "${ServerConfig.BASE}/proxy/c$it/video.m3u8") }
        // Index 99 is past the end of the list, and the banner is expected to show the last
        // channel, Ch12.
        val player = start(PlayerActivity.liveIntent(app, 99)) as PlayerActivity
        assertEquals("12   •   Ch12", player.banner())
        // UP from the last channel wraps to the first, and DOWN from the first wraps back.
        // CHANNEL_UP and CHANNEL_DOWN step the same way, so two downs from 1 reach 11.
        player.press(KeyEvent.KEYCODE_DPAD_UP)
        assertEquals("1   •   Ch1", player.banner())
        player.press(KeyEvent.KEYCODE_DPAD_DOWN)
        assertEquals("12   •   Ch12", player.banner())
        player.press(KeyEvent.KEYCODE_CHANNEL_UP)
        assertEquals("1   •   Ch1", player.banner())
        player.press(KeyEvent.KEYCODE_CHANNEL_DOWN, KeyEvent.KEYCODE_CHANNEL_DOWN)
        assertEquals("11   •   Ch11", player.banner())

        player.press(KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_NUMPAD_0) // the last possible digit commits at once
        // Twelve channels need at most two digits, so 1 then 0 tunes to 10 without waiting.
        assertEquals("10   •   Ch10", player.banner())
        player.press(KeyEvent.KEYCODE_3)
        val digits = player.findViewById<TextView>(R.id.numberInput)
        assertEquals("3", digits.text.toString())
        // A single 3 is not committed at once: the banner is still Ch10 after 1500 ms and Ch3 by
        // 1700 ms, and the digit readout is then hidden.
        idle(1500)
        assertEquals("10   •   Ch10", player.banner())
        idle(200)
        assertEquals("3   •   Ch3", player.banner())
        assertEquals(View.GONE, digits.visibility)

        // After these digits and the same 1700 ms, the banner still shows Ch3: a number past the
        // 12 listed channels picks nothing, and the leading 1 is not taken on its own.
        player.press(KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_0)
        idle(1700)
        assertEquals("3   •   Ch3", player.banner())
    }

    @Test
    fun failingStreamShowsTheSpinnerAndIsRetried() {
        // The stub's proxy handler serves a playlist only for a session it issued from
        // /api/session and a channel id listed in channels.json.
        LiveChannels.all = listOf(Channel("gone", "Gone", "", "Test", "${ServerConfig.BASE}/proxy/gone/video.m3u8?session=none"))
        val player = start(PlayerActivity.liveIntent(app, 0)) as PlayerActivity
        // Two requests under /proxy/gone/ show that the player asked for the stream again after
        // the first attempt failed.
        waitUntil(20_000) { stubSaw("GET /proxy/gone/").size >= 2 }
        assertEquals(View.VISIBLE, player.findViewById<View>(R.id.buffering).visibility)
    }
}
