package com.welvabex.tv.data

import com.welvabex.tv.data.model.Channel

/**
 * App-wide holder of the live channel list.
 */
object LiveChannels {
    var all: List<Channel> = emptyList()
}
