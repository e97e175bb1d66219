/*
 * Shows the home screen: a clock refreshed while the activity is in the foreground, and a Live TV
 * card that opens LiveTvActivity and shows a channel count loaded in the background, and a sign-out
 * button that ends the session and returns to the login screen. The binding b
 * is set in onCreate before anything reads it, and tickClock and loadCounts both write to its
 * views.
 */
package com.welvabex.tv.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.welvabex.tv.R
import com.welvabex.tv.data.AuthRepository
import com.welvabex.tv.data.LiveTvRepository
import com.welvabex.tv.databinding.ActivityHomeBinding
import com.welvabex.tv.util.Diag
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

/** WelvaBex Android TV — Home: clock and the Live TV card. */
class HomeActivity : AppCompatActivity() {

    private lateinit var b: ActivityHomeBinding
    private val clockHandler = Handler(Looper.getMainLooper())
    private val timeFmt = SimpleDateFormat("h:mm a", Locale.getDefault())
    private val dateFmt = SimpleDateFormat("EEE, dd MMM", Locale.getDefault())

    /**
     * Reposts itself every 20 seconds, so the shown minute can lag the real one by up to 20
     * seconds; onResume starts this loop and onPause removes it.
     */
    private val tickClock = object : Runnable {
        override fun run() {
            val now = Date()
            // Lowercasing turns a time such as "3:05 PM" into "3:05 pm".
            b.clock.text = timeFmt.format(now).lowercase(Locale.getDefault())
            b.dateText.text = dateFmt.format(now)
            clockHandler.postDelayed(this, 20_000L)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Diag.log(this, "home onCreate")
        b = ActivityHomeBinding.inflate(layoutInflater)
        setContentView(b.root)
        Diag.log(this, "home shown")

        // The date shown here is the current date when the screen is created.
        b.liveUpdated.text = getString(R.string.last_update, dateFmt.format(Date()))

        b.cardLive.setOnClickListener { startActivity(Intent(this, LiveTvActivity::class.java)) }
        b.signOut.setOnClickListener {
            lifecycleScope.launch {
                AuthRepository.logout()
                LoginActivity.start(this@HomeActivity)
            }
        }

        // Pressing down on the Live TV card keeps focus on it.
        b.cardLive.nextFocusDownId = b.cardLive.id

        b.cardLive.requestFocus()
        loadCounts()
    }

    /** Fetch the channel count for the Live TV card; failures are ignored. */
    private fun loadCounts() {
        lifecycleScope.launch {
            // If getChannels throws, runCatching swallows the exception and liveCount keeps its
            // earlier text.
            runCatching {
                b.liveCount.text = getString(R.string.channels_count, LiveTvRepository.getChannels().size)
            }
        }
    }

    override fun onResume() { super.onResume(); clockHandler.post(tickClock) }
    override fun onPause() { super.onPause(); clockHandler.removeCallbacks(tickClock) }
}
