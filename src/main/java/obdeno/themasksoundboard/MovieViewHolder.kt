/*
 * Inflates one list row and shows a sound item's title, sending card taps and share taps to the
 * listener. Because rows are reused, each bind call replaces both click handlers with ones for the
 * new item.
 */
package obdeno.themasksoundboard

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

/**
 * Holder for each sound item
 */
class MovieViewHolder(inflater: LayoutInflater, parent: ViewGroup)
  : RecyclerView.ViewHolder(inflater.inflate(R.layout.list_item, parent, false)) {

  private var mCardView = itemView.findViewById<CardView?>(R.id.cardViewContainer)
  private var mTitleView = itemView.findViewById<TextView?>(R.id.listTitle)
  private var mShareButton = itemView.findViewById<ImageView?>(R.id.listShare)
  
  fun bind(soundItem: SoundItem, listener: OnItemClickListener) {
    mTitleView?.text = soundItem.title
    mCardView?.setOnClickListener {
      // Passes the card so the listener can animate its elevation.
      listener.onItemClick(soundItem, mCardView)
    }
    mShareButton?.setOnClickListener {
      listener.onShareClick(soundItem)
    }
  }
  
}
