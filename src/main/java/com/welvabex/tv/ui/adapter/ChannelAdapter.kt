/*
 * The channel browser's list: one row per channel with its logo and name; a click or OK on a row
 * calls onPick with its index in the shown list.
 */
package com.welvabex.tv.ui.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.welvabex.tv.data.model.Channel
import com.welvabex.tv.databinding.ItemChannelBinding

class ChannelAdapter(private val onPick: (Int) -> Unit) : RecyclerView.Adapter<ChannelAdapter.Holder>() {

    class Holder(val b: ItemChannelBinding) : RecyclerView.ViewHolder(b.root)

    var channels: List<Channel> = emptyList()
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val holder = Holder(ItemChannelBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        holder.b.root.setOnClickListener { onPick(holder.bindingAdapterPosition) }
        return holder
    }

    override fun getItemCount(): Int = channels.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.b.name.text = channels[position].name
        holder.b.logo.load(channels[position].logoUrl)
    }
}
