/*
 * Binds a score_row for each song, pairing songs and highestScores by position; getItemCount
 * follows the songs list only.
 */
package daltano.atempo.views.scores

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import daltano.atempo.R
import daltano.atempo.models.Score
import daltano.atempo.models.sound.Song
import kotlinx.android.synthetic.main.score_row.view.*

/** Each song with its highest score, once the database has given it. */
class ScoresAdapterRecycler(private val songs: ArrayList<Song>, private val highestScores: ArrayList<Score>)
    : RecyclerView.Adapter<ScoresAdapterRecycler.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.score_row, parent, false))

    override fun getItemCount() = songs.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A song with no score at its position, for example position 12 when highestScores holds
        // only 10 entries, shows the name and points of a default Score().
        val best = highestScores.getOrNull(position) ?: Score()
        holder.itemView.songName.text = songs[position].nombre
        holder.itemView.scoreName.text = best.pName
        holder.itemView.scorePoints.text = best.sPoints.toString()
    }
}
