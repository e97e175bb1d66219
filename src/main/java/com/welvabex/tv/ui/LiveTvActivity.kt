/*
 * The live-channel browser. It loads the channel list from LiveTvRepository, shows a chip for all
 * channels and one for each category the list holds, and the channels of the chosen chip. Picking a
 * channel hands the shown list to LiveChannels and opens PlayerActivity on that channel.
 */
package com.welvabex.tv.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welvabex.tv.R
import com.welvabex.tv.data.LiveChannels
import com.welvabex.tv.data.LiveTvRepository
import com.welvabex.tv.ui.adapter.CategoryChipAdapter
import com.welvabex.tv.ui.adapter.ChannelAdapter
import kotlinx.coroutines.launch

class LiveTvActivity : AppCompatActivity() {

    private val channelAdapter = ChannelAdapter { index -> play(index) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_tv)
        val chips = findViewById<RecyclerView>(R.id.chips)
        chips.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        val list = findViewById<RecyclerView>(R.id.channels)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = channelAdapter

        lifecycleScope.launch {
            val all = LiveTvRepository.getChannels()
            val categories = all.map { it.category }.distinct()
            chips.adapter = CategoryChipAdapter(listOf(getString(R.string.all_channels)) + categories) { i ->
                channelAdapter.channels = if (i == 0) all else all.filter { it.category == categories[i - 1] }
            }
            channelAdapter.channels = all
            list.requestFocus()
        }
    }

    private fun play(index: Int) {
        LiveChannels.all = channelAdapter.channels
        startActivity(PlayerActivity.liveIntent(this, index))
    }
}
