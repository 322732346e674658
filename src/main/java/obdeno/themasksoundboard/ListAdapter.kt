package obdeno.themasksoundboard

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

/**
 * Recycler View list adapter for full list of sound items
 */
class ListAdapter(private val list: List<SoundItem>,
                  private val listener: OnItemClickListener)
    : RecyclerView.Adapter<MovieViewHolder>() {
  
  /**
   * Initialize movie holder for each member in list
   */
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int)
      = MovieViewHolder(LayoutInflater.from(parent.context), parent)
  
  /**
   * Bind a created holder to each sound item in list
   */
  override fun onBindViewHolder(holder: MovieViewHolder, position: Int) =
      holder.bind(list[position], listener)
  
  /**
   * Return total number of items in list
   */
  override fun getItemCount() = list.size
  
}
