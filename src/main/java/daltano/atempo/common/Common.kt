/*
 * Holds the process-wide state that activities, presenters and DBController read and write
 * directly: the server address, cached scores, loaded songs, player name, play mode and the
 * running score, plus a scroll hook for lists.
 */
package daltano.atempo.common

import androidx.recyclerview.widget.RecyclerView
import daltano.atempo.models.Score
import daltano.atempo.models.sound.Song

/** Base URL of the songs and scores server; tests and the start command point it at theirs. */
var serverUrl: String = System.getProperty("atempo.server", "http://localhost:8080/")

var scoresDB = arrayListOf<Score>()
var highestScores: ArrayList<Score>? = null
var songs = arrayListOf<Song>()
var playerName = ""
var freeStyle = true
var score = 0

/** Runs action whenever the list has been scrolled to its last item. */
fun RecyclerView.onScrolledToEnd(action: () -> Unit) = addOnScrollListener(object : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // canScrollVertically(1) stays false while the list sits at its bottom, so action runs on
        // every scroll callback there, not only once.
        if (!recyclerView.canScrollVertically(1)) action()
    }
})
