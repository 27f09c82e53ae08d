/*
 * Contracts between the scores view and its presenter: the view receives songs with their highest
 * scores, a new adapter, or a failure.
 */
package daltano.atempo.views.scores

import daltano.atempo.models.sound.Song

interface ScoreInterface {
    interface Score {
        fun handleSongs(songs: ArrayList<Song>, highestScores: ArrayList<daltano.atempo.models.Score>)
        fun setAdapter(songs: ArrayList<Song>?, highestScores: ArrayList<daltano.atempo.models.Score>)
        fun handleFailure()
    }

    interface Presenter {
        fun onInit(connected: Boolean)
        fun onDestroy()
    }
}
