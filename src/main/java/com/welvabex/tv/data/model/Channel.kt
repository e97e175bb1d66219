/*
 * Holds one live TV channel's display details and its stream address.
 */
package com.welvabex.tv.data.model

data class Channel(
    val id: String,
    val name: String,
    val logoUrl: String,
    val category: String,
    val streamUrl: String
)
