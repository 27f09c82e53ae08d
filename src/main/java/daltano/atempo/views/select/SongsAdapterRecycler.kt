/*
 * Lists song names in one-line rows and reports a tapped row's position to onSong.
 */
package daltano.atempo.views.select

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import daltano.atempo.models.sound.Song

class SongsAdapterRecycler(private val songs: ArrayList<Song>, private val onSong: (Int) -> Unit)
    : RecyclerView.Adapter<SongsAdapterRecycler.ViewHolder>() {

    class ViewHolder(val name: TextView) : RecyclerView.ViewHolder(name)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(LayoutInflater.from(parent.context)
            .inflate(android.R.layout.simple_list_item_1, parent, false) as TextView)

    override fun getItemCount() = songs.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.name.text = songs[position].nombre
        // adapterPosition is read when the click happens, not when binding, so a row that moved
        // since binding reports its current index.
        holder.name.setOnClickListener { onSong(holder.adapterPosition) }
    }
}
