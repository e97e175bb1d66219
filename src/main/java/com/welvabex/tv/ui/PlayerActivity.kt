/*
 * Plays the channels from LiveChannels full-screen and lets the remote change channels. onCreate
 * reads the list and the start index, builds the channel menu, then builds one ExoPlayer and
 * starts playback. Every channel change goes through playIndex, which wraps the index, swaps the
 * media in setMedia, and refreshes the banner and the menu highlight. The player listener and the
 * stallWatch poller share the recovering, silentRecover and frame-count fields on the main-thread
 * handler. setMedia resets those fields so each channel starts with a clean recovery window.
 * onPause pauses playback and onResume plays again. onStop clears all posted work and the number
 * entry and releases the player, and onRestart builds a new one.
 */
package com.welvabex.tv.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import androidx.annotation.OptIn
import androidx.appcompat.app.AppCompatActivity
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.okhttp.OkHttpDataSource
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.recyclerview.widget.LinearLayoutManager
import com.welvabex.tv.data.LiveChannels
import com.welvabex.tv.data.LiveTvRepository
import com.welvabex.tv.data.Net
import com.welvabex.tv.data.model.Channel
import com.welvabex.tv.databinding.ActivityPlayerBinding
import com.welvabex.tv.ui.adapter.ChannelMenuAdapter
import kotlin.math.max

/**
 * Live-TV player:
 *   - channel up/down via remote D-pad up/down (or channel-step keys),
 *   - numeric entry with a short commit timeout (direct channel-by-number),
 *   - a transient channel-number banner on change,
 *   - OK opens a channel-list overlay (Back closes it).
 *
 * Channels come from LiveChannels (Home passes the index).
 *
 * Self-heal:
 *   - on a play error -> show the spinner and re-attach after
 *     RETRY_INTERVAL_MS (2.5 s),
 *   - periodic video stall detector (every 2 s): if the decoder has rendered
 *     no new frame for STALL_RECOVER_MS (6 s) while ExoPlayer still reports
 *     isPlaying -> silently re-attach.
 *
 * Recovery is a playback re-attach (seekToDefaultPosition + prepare), not a
 * full player rebuild.
 */
class PlayerActivity : AppCompatActivity() {

    private lateinit var b: ActivityPlayerBinding
    /**
     * Null until buildPlayer runs and again after onStop releases it; the methods that use it
     * return early while it is null.
     */
    private var exo: ExoPlayer? = null
    /**
     * One main-looper handler runs the number commit, banner hide, retry and stall poll, so the
     * shared state fields are only touched on the main thread; onStop clears everything posted
     * here with a single call.
     */
    private val ui = Handler(Looper.getMainLooper())

    private var channels: List<Channel> = emptyList()
    /**
     * playIndex keeps this in 0 until channels.size; with an empty list it stays 0.
     */
    private var currentIndex = 0
    private var menuAdapter: ChannelMenuAdapter? = null

    // Number entry
    private val numberBuffer = StringBuilder()
    /**
     * onDigit re-posts this after each digit that does not fill the buffer, restarting the window:
     * pressing 1 then 2 within 1.6 s commits 12.
     */
    private val commitNumber = Runnable { commitNumberEntry() }

    /**
     * showBanner re-posts this on every change, so the banner hides BANNER_MS after the last
     * change.
     */
    private val hideBanner = Runnable { b.channelBanner.visibility = View.GONE }

    /** Self-heal state: recovery + stall watchdog. */
    private var recovering = false          // a re-attach after a play error is pending/in progress
    /**
     * Set only by stall recovery; cleared when the player next reaches STATE_READY or setMedia
     * loads a channel.
     */
    private var silentRecover = false       // hide the STATE_BUFFERING spinner during recovery
    /**
     * Removed on STATE_READY and in setMedia, so a retry pending from an earlier error never
     * re-attaches after playback is healthy or the channel has changed.
     */
    private val retryRecover = Runnable { recoverPlayback() }
    /** Last rendered-frame count + when it stopped increasing, for stall detection. */
    private var lastRenderedFrames = -1
    /**
     * 0 means no stall is being timed; otherwise the elapsedRealtime of the first poll that saw an
     * unchanged frame count.
     */
    private var stallSinceMs = 0L
    /**
     * Re-posts itself after every check, so polling continues until the handler is cleared in
     * onStop.
     */
    private val stallWatch = object : Runnable {
        override fun run() {
            checkVideoStall()
            ui.postDelayed(this, STALL_POLL_MS)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        b = ActivityPlayerBinding.inflate(layoutInflater)
        setContentView(b.root)

        channels = LiveChannels.all
        // The upper bound of max(0, size - 1) keeps the range valid for an empty list (0..0); with
        // 5 channels an extra of 9 becomes 4.
        currentIndex = intent.getIntExtra(EXTRA_INDEX, 0)
            .coerceIn(0, max(0, channels.size - 1))

        // The menu is built before playback because playIndex updates the adapter's current row.
        setupChannelMenu()
        buildPlayer()
        startPlayback()
    }

    @OptIn(UnstableApi::class)
    private fun buildPlayer() {
        // Stream requests go through the shared OkHttp client with the
        // repository's stream headers.
        val httpFactory = OkHttpDataSource.Factory(Net.client)
            .setDefaultRequestProperties(LiveTvRepository.streamHeaders())

        // Decoder fallback lets another decoder take over when the primary one
        // can't start; the explicit load control sets the buffer durations.
        val loadControl = androidx.media3.exoplayer.DefaultLoadControl.Builder()
            .setBufferDurationsMs(15_000, 30_000, 2_500, 5_000)
            .build()

        // The load control buffers 15 to 30 s of media, starts playback once 2.5 s is buffered,
        // and needs 5 s after a rebuffer.
        exo = ExoPlayer.Builder(this, DefaultRenderersFactory(this).setEnableDecoderFallback(true))
            .setMediaSourceFactory(DefaultMediaSourceFactory(httpFactory))
            .setLoadControl(loadControl)
            .build().also { player ->
                b.player.player = player
                // Keeps the display awake while the player view is shown.
                b.player.keepScreenOn = true
                // Do not keep the last frame across a player reset.
                b.player.setKeepContentOnPlayerReset(false)
                // A black shutter, together with not keeping content on reset, shows black rather
                // than the previous channel's last frame during a switch.
                b.player.setShutterBackgroundColor(Color.BLACK)
                b.player.useController = false

                // The player view takes no focus; remote keys are handled by the activity.
                b.player.hideController()
                b.player.isFocusable = false
                b.player.descendantFocusability =
                    android.view.ViewGroup.FOCUS_BLOCK_DESCENDANTS

                player.addListener(object : Player.Listener {
                    override fun onPlaybackStateChanged(state: Int) {
                        // STATE_READY clears recovering before the visibility line runs, so the
                        // spinner hides on that same callback.
                        if (state == Player.STATE_READY) {
                            // Recovery is over once the player is ready again.
                            recovering = false
                            silentRecover = false
                            ui.removeCallbacks(retryRecover)
                        }
                        // Spinner while buffering (unless the recovery is silent)
                        // or while recovering from a play error.
                        b.buffering.visibility = if ((state == Player.STATE_BUFFERING && !silentRecover) || recovering) View.VISIBLE else View.GONE
                    }

                    // Removing the pending retry before posting keeps only one scheduled. A retry
                    // that fails raises another error, so retries repeat every 2.5 s until the
                    // player is ready.
                    override fun onPlayerError(error: PlaybackException) {
                        // Self-heal: show the spinner and re-attach after a short delay.
                        recovering = true
                        b.buffering.visibility = View.VISIBLE
                        ui.removeCallbacks(retryRecover)
                        ui.postDelayed(retryRecover, RETRY_INTERVAL_MS)
                    }
                })
            }
    }

    private fun startPlayback() {
        if (channels.isNotEmpty()) playIndex(currentIndex) else showFatal()
        // Removing any pending copy first keeps a single poll loop when onRestart calls this
        // again.
        ui.removeCallbacks(stallWatch)
        ui.postDelayed(stallWatch, STALL_POLL_MS) // first checkpoint
    }

    /**
     * Self-heal: re-attach the current media in the same player by jumping to
     * the default (live) position and preparing again.
     */
    private fun recoverPlayback() {
        val player = exo ?: return
        // Keeps the same media item and playWhenReady; prepare takes the player out of the idle
        // state that an error leaves it in.
        player.seekToDefaultPosition()
        player.prepare()
    }

    /**
     * Self-heal: "frames not advancing" detector. If
     * ExoPlayer reports isPlaying but the decoder has not
     * rendered a new frame for >= STALL_RECOVER_MS, the stream is treated
     * as frozen -> re-attach silently. While not playing, or with no video
     * track (audio only), there is no frame-advance contract, so detection is reset.
     */
    private fun checkVideoStall() {
        val player = exo ?: return
        if (!player.isPlaying || !player.currentTracks.isTypeSelected(C.TRACK_TYPE_VIDEO)) {
            // Not playing or no video track ~ no frame-advance contract: it resets the detectors.
            lastRenderedFrames = -1
            stallSinceMs = 0L
            return
        }
        // With no video decoder counters yet the count reads 0.
        val rendered = player.videoDecoderCounters?.renderedOutputBufferCount ?: 0
        // -1 marks "no baseline", so the first poll after a reset only records the count.
        if (lastRenderedFrames < 0 || rendered > lastRenderedFrames) {
            // First poll or the frame counter advanced: healthy.
            lastRenderedFrames = rendered
            stallSinceMs = 0L
            return
        }
        // Playing + unchanged frame counter -> decoder stuck.
        val now = SystemClock.elapsedRealtime()
        // Example: a poll sees 500 frames, then frames stop. Polls 2, 4 and 6 s later see 500 (the
        // timer starts at 2 s). The poll at 8 s reaches 6 s and recovers, about 8 s after the last
        // advance.
        if (stallSinceMs == 0L) stallSinceMs = now
        else if (now - stallSinceMs >= STALL_RECOVER_MS) {
            // Stall recovery is silent: no buffering spinner during the re-attach.
            silentRecover = true
            recoverPlayback()
            // Clearing both values makes the next poll take a fresh baseline, so recovery cannot
            // fire again 2 s later.
            stallSinceMs = 0L
            lastRenderedFrames = -1
        }
    }

    /** No channels to play: show the spinner. */
    private fun showFatal() {
        // The spinner stays visible because nothing else plays or hides it.
        b.buffering.visibility = View.VISIBLE
    }

    /* ---- channel switching ---- */

    private fun playIndex(index: Int) {
        if (channels.isEmpty()) return
        // The double modulo wraps both ways: with 10 channels, -1 gives (-1 % 10 + 10) % 10 = 9
        // and 10 gives 0.
        currentIndex = ((index % channels.size) + channels.size) % channels.size
        val ch = channels[currentIndex]
        setMedia(ch.streamUrl)
        // The banner shows the 1-based channel number.
        showBanner(currentIndex + 1, ch.name.replace('.', ' '))
        menuAdapter?.setCurrent(currentIndex)
    }

    @OptIn(UnstableApi::class)
    private fun setMedia(url: String) {
        val player = exo ?: return

        // New channel -> fresh recovery/stall window.
        recovering = false
        silentRecover = false
        lastRenderedFrames = -1
        stallSinceMs = 0L
        // Drops a retry left over from the previous channel's error.
        ui.removeCallbacks(retryRecover)

        // Plain MediaItem with an explicit HLS MIME type and a live target
        // offset of 15 s behind the live edge.
        val mediaItem = MediaItem.Builder()
            .setUri(url)
            .setMimeType("application/x-mpegURL")
            .setLiveConfiguration(
                MediaItem.LiveConfiguration.Builder()
                    .setTargetOffsetMs(15_000L)
                    .build()
            )
            .build()
        // Stopping and clearing the old item before setting the new one ensures the previous
        // stream is not still loading when the new one is prepared.
        player.stop()
        player.clearMediaItems()
        player.setMediaItem(mediaItem)
        // Playback starts on its own once enough is buffered.
        player.playWhenReady = true
        player.prepare()
    }

    private fun setupChannelMenu() {
        // The adapter starts with the current row marked; picking a row plays it and closes the
        // overlay.
        menuAdapter = ChannelMenuAdapter(channels, currentIndex) { index ->
            playIndex(index)
            hideMenu()
        }
        b.channelList.layoutManager = LinearLayoutManager(this)
        b.channelList.adapter = menuAdapter
    }

    private fun openMenu() {
        if (channels.isEmpty()) return
        b.channelMenu.visibility = View.VISIBLE
        b.channelList.scrollToPosition(currentIndex)
        // Posting defers the focus request until after the scroll has laid out the rows.
        // findViewByPosition returns null if the row isn't laid out, in which case the list itself
        // takes focus.
        b.channelList.post {
            val view = (b.channelList.layoutManager as? LinearLayoutManager)?.findViewByPosition(currentIndex)
            if (view != null) view.requestFocus() else b.channelList.requestFocus()
        }
    }

    private fun hideMenu() {
        b.channelMenu.visibility = View.GONE
    }

    /* ---- number entry ---- */

    private fun onDigit(digit: Int) {
        if (channels.isEmpty()) return
        // The longest valid number sets the digit limit: with 120 channels, typing 1, 2, 0 commits
        // at once on the third digit, while typing 7 alone commits after NUMBER_TIMEOUT_MS.
        val maxDigits = channels.size.toString().length
        numberBuffer.append(digit)
        b.numberInput.visibility = View.VISIBLE
        b.numberInput.text = numberBuffer.toString()

        ui.removeCallbacks(commitNumber)
        if (numberBuffer.length >= maxDigits) {
            commitNumberEntry()
        } else {
            ui.postDelayed(commitNumber, NUMBER_TIMEOUT_MS)
        }
    }

    private fun commitNumberEntry() {
        ui.removeCallbacks(commitNumber)
        // The buffer and the on-screen digits are cleared either way. A number outside 1..size,
        // such as 0 or 15 with 12 channels, is dropped without changing the channel.
        val number = numberBuffer.toString().toIntOrNull()
        numberBuffer.setLength(0)
        b.numberInput.visibility = View.GONE
        if (number != null && number in 1..channels.size) {
            hideMenu()
            playIndex(number - 1)
        }
    }

    private fun showBanner(number: Int, name: String) {
        b.channelBanner.text = "$number   •   $name"
        b.channelBanner.visibility = View.VISIBLE
        // Restarting the hide timer keeps the banner up during rapid zapping.
        ui.removeCallbacks(hideBanner)
        ui.postDelayed(hideBanner, BANNER_MS)
    }

    /* ---- remote handling ----
     * Remote keys are handled here: digits -> number entry, D-pad up/down ->
     * channel stepping (menu closed), channel keys -> channel stepping,
     * OK -> open the menu, Back -> close the menu first. */

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Numbers: direct channel-by-number (with or without the menu open).
        digitOf(keyCode)?.let {
            onDigit(it)
            return true
        }
        // The overlay's visibility is the only record of whether the menu is open.
        val menuOpen = b.channelMenu.visibility == View.VISIBLE
        when (keyCode) {
            // With the menu open, D-pad up/down and OK match no action here and fall through to
            // super.onKeyDown.
            KeyEvent.KEYCODE_DPAD_UP -> if (!menuOpen) {
                playIndex(currentIndex + 1); return true
            }
            KeyEvent.KEYCODE_DPAD_DOWN -> if (!menuOpen) {
                playIndex(currentIndex - 1); return true
            }
            // Channel keys step channels whether or not the menu is open; up adds 1 and wraps at
            // the end.
            KeyEvent.KEYCODE_CHANNEL_UP -> {
                playIndex(currentIndex + 1); return true
            }
            KeyEvent.KEYCODE_CHANNEL_DOWN -> {
                playIndex(currentIndex - 1); return true
            }
            KeyEvent.KEYCODE_DPAD_CENTER,
            KeyEvent.KEYCODE_ENTER -> if (!menuOpen) {
                openMenu(); return true
            }
            KeyEvent.KEYCODE_BACK -> if (menuOpen) {
                hideMenu(); return true
            } // else fall through -> default handling
        }
        return super.onKeyDown(keyCode, event)
    }

    /** A digit keycode (0-9, including numpad) -> its value, else null. */
    private fun digitOf(keyCode: Int): Int? = when (keyCode) {
        in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9 -> keyCode - KeyEvent.KEYCODE_0
        in KeyEvent.KEYCODE_NUMPAD_0..KeyEvent.KEYCODE_NUMPAD_9 ->
            keyCode - KeyEvent.KEYCODE_NUMPAD_0

        else -> null
    }

    override fun onPause() {
        super.onPause()
        exo?.pause()
    }

    override fun onResume() {
        super.onResume()
        exo?.play()
    }

    override fun onStop() {
        super.onStop()
        // This also drops a pending number commit and banner hide, so neither runs against a
        // stopped screen; the typed digits go with the commit, so later digits start afresh.
        ui.removeCallbacksAndMessages(null)   // also kills the self-heal pollers
        numberBuffer.setLength(0)
        b.numberInput.visibility = View.GONE
        exo?.release()
        exo = null
    }

    override fun onRestart() {
        super.onRestart()
        // The null check stops onRestart from building a second player. startPlayback replays
        // currentIndex, returning to the channel that was on.
        if (exo == null) {
            buildPlayer()
            startPlayback()   // rebuild and restart after returning from the background
        }
    }

    companion object {
        const val EXTRA_INDEX = "index"

        /**
         * How long number entry waits for another digit before committing.
         */
        private const val NUMBER_TIMEOUT_MS = 1600L
        private const val BANNER_MS = 3000L

        /** Delay before re-attaching after an ExoPlayer play error. */
        private const val RETRY_INTERVAL_MS = 2_500L

        /** Frames-not-rendering poll interval. */
        private const val STALL_POLL_MS = 2_000L

        /** No new rendered frame for this long while playing -> treated as a freeze. */
        private const val STALL_RECOVER_MS = 6_000L

        /**
         * Any index is accepted because onCreate clamps it to the list.
         */
        fun liveIntent(context: Context, index: Int) =
            Intent(context, PlayerActivity::class.java).putExtra(EXTRA_INDEX, index)
    }
}
