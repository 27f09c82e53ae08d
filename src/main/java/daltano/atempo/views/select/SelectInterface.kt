/*
 * Contracts between the song selection screen and its presenter, mirroring the scores screen's
 * pair.
 */
package daltano.atempo.views.select

import daltano.atempo.models.sound.Song

interface SelectInterface {
    interface Select {
        fun handleSongs(songs: ArrayList<Song>)
        fun setAdapter(songs: ArrayList<Song>)
        fun handleFailure()
    }

    interface Presenter {
        fun onInit()
        fun onDestroy()
    }
}
