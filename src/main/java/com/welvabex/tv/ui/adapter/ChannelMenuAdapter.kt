/*
 * The player's channel-list overlay: one row per channel with its 1-based number, logo and name.
 * The current channel's row is marked (selected state); a click or OK on a row calls onPick with
 * its index.
 */
package com.welvabex.tv.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.welvabex.tv.data.model.Channel
import com.welvabex.tv.databinding.ItemChannelMenuBinding

class ChannelMenuAdapter(
    private val channels: List<Channel>,
    private var current: Int,
    private val onPick: (Int) -> Unit,
) : RecyclerView.Adapter<ChannelMenuAdapter.Holder>() {

    class Holder(val b: ItemChannelMenuBinding) : RecyclerView.ViewHolder(b.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val holder = Holder(ItemChannelMenuBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        holder.b.root.setOnClickListener { onPick(holder.bindingAdapterPosition) }
        return holder
    }

    override fun getItemCount(): Int = channels.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val ch = channels[position]
        holder.b.number.text = (position + 1).toString()
        holder.b.name.text = ch.name
        holder.b.logo.load(ch.logoUrl)
        holder.b.root.isSelected = position == current
    }

    /** Moves the mark to [index]. */
    fun setCurrent(index: Int) {
        val old = current
        current = index
        notifyItemChanged(old)
        notifyItemChanged(index)
    }
}
