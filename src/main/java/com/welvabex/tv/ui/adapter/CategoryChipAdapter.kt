/*
 * The channel browser's category chips. The chosen chip is marked (selected state); a click or OK
 * on a chip marks it and calls onPick with its index.
 */
package com.welvabex.tv.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welvabex.tv.databinding.ItemChipBinding

class CategoryChipAdapter(
    private val names: List<String>,
    private val onPick: (Int) -> Unit,
) : RecyclerView.Adapter<CategoryChipAdapter.Holder>() {

    class Holder(val b: ItemChipBinding) : RecyclerView.ViewHolder(b.root)

    private var chosen = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val holder = Holder(ItemChipBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        holder.b.chip.setOnClickListener {
            val old = chosen
            chosen = holder.bindingAdapterPosition
            notifyItemChanged(old)
            notifyItemChanged(chosen)
            onPick(chosen)
        }
        return holder
    }

    override fun getItemCount(): Int = names.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.b.chip.text = names[position]
        holder.b.chip.isSelected = position == chosen
    }
}
