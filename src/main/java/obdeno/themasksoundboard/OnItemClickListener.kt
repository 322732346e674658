package obdeno.themasksoundboard

import androidx.cardview.widget.CardView

/**
 * Item click listener to add functionality to ListAdapter
 */
interface OnItemClickListener {
    /**
     * cardView may be null when the layout has no card; it is used only for the press animation.
     */
    fun onItemClick(item: SoundItem, cardView: CardView?)
    fun onShareClick(item: SoundItem)
}
