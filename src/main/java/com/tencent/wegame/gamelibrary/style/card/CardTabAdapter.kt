/*
 * Adapts a list of SaleShop items into selectable tabs, each showing a name and an icon. Selection
 * lives in the items themselves: a click calls the listener, marks only the clicked item selected,
 * and rebinds everything so selected icons reload. Icons load asynchronously. Each holder's tag
 * records the position it was bound to, so late callbacks for a holder that has since been rebound
 * are dropped.
 */
package com.tencent.wegame.gamelibrary.style.card

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tencent.wegame.common.imageloader.WGImageLoader
import com.tencent.wegame.gamelibrary.R
import com.tencent.wegame.gamelibrary.bean.SaleShop

class CardTabAdapter(val context: Context) : RecyclerView.Adapter<CardTabAdapter.MyViewHolder>() {
    private val items = ArrayList<SaleShop>()
    var onItemClickListener: OnItemClickListener? = null

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.card_tab, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Each SaleShop must also implement CardTabInfo, or the cast below throws.
        val saleShop = items[holder.adapterPosition]
        holder.itemView.isSelected = saleShop.isSelected()
        // The tag is what isRightPosition compares against in setIcon.
        holder.itemView.tag = position
        val cardTabInfo = saleShop as CardTabInfo
        setIcon(cardTabInfo,holder,position)
        holder.nameTextView.text = saleShop.getTabName()
        holder.itemView.setOnClickListener {
            // The listener runs before the selection changes, and gets the position captured at
            // bind time.
            onItemClickListener?.onItemClick(it,position,saleShop)
            updateSelected(position)
        }
    }

    /**
     * This leaves at most one item selected, the one at selectedPosition. An out-of-range position
     * clears every selection.
     */
    private fun updateSelected(selectedPosition: Int) {
        for (position in items.indices) {
            val item = items[position]
            item.setSelected(selectedPosition == position)
        }
        notifyDataSetChanged()
    }

    fun setIcon(cardTabInfo: CardTabInfo, holder: MyViewHolder, position: Int) {
        // A selected tab shows its selected icon. An empty or null URL hides the icon.
        val url = if (cardTabInfo.isSelected()) cardTabInfo.getSelectedIcon() else cardTabInfo.getIcon()
        if (TextUtils.isEmpty(url)) {
            holder.iconImgView.visibility = View.GONE
        } else {
            WGImageLoader.loadImage(context, url,
                    object : WGImageLoader.LoadImageListener {
                        private val loadPosition = position

                        // the holder may have been rebound to another position meanwhile
                        private val isRightPosition: Boolean
                            get() = holder.itemView.tag as Int == loadPosition

                        override fun onLoadSucceeded(url: String?, bitmap: Bitmap?) {
                            if (!isRightPosition) {
                                return
                            }
                            if (null == bitmap) {
                                holder.iconImgView.visibility = View.GONE
                            } else {
                                holder.iconImgView.visibility = View.VISIBLE
                                holder.iconImgView.setImageBitmap(bitmap)
                            }
                        }

                        override fun onLoadFailed(errorCode: Int, url: String?) {
                            if (!isRightPosition) {
                                return
                            }
                            holder.iconImgView.visibility = View.GONE
                        }
                    })
        }
    }

    /**
     * The data's elements are copied into the adapter's own list, so later changes to the caller's
     * list are not seen until setList is called again.
     */
    fun setList(data : List<SaleShop>){
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int, saleShop: SaleShop?)
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconImgView:ImageView = itemView.findViewById(R.id.icon)
        val nameTextView:TextView = itemView.findViewById(R.id.name)
    }
}
