/*
 * Shows the song list and starts the chosen song. The presenter fills songsList, then calls
 * setAdapter and handleSongs, and each scroll to the end asks it for ten more songs. Picking a
 * song opens PianoActivity with that song's index; a failure opens the menu and shows a toast.
 */
package daltano.atempo.views.select

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import daltano.atempo.R
import daltano.atempo.common.onScrolledToEnd
import daltano.atempo.models.sound.Song
import daltano.atempo.presenters.SelectPresenter
import daltano.atempo.views.game.PianoActivity
import daltano.atempo.views.main.MainActivity
import kotlinx.android.synthetic.main.activity_select.*

class SelectActivity : AppCompatActivity(), SelectInterface.Select {
    private val selectPresenter = SelectPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select)
        songListView.layoutManager = LinearLayoutManager(this)
        songListView.onScrolledToEnd { selectPresenter.fetch10(selectPresenter.songsList) }
        selectPresenter.onInit()
    }

    override fun handleSongs(songs: ArrayList<Song>) {
        // Posted: the end of a scroll may be reported while the list is laid out.
        songListView.post { songListView.adapter?.notifyDataSetChanged() }
    }

    override fun setAdapter(songs: ArrayList<Song>) {
        songListView.adapter = SongsAdapterRecycler(songs) {
            // it is the row's adapter position, which PianoActivity reads from the SONG extra as
            // its index into songs.
            startActivity(Intent(this, PianoActivity::class.java).putExtra(PianoActivity.SONG, it))
        }
    }

    override fun handleFailure() {
        // This activity is not finished here, so it stays below the new menu.
        startActivity(Intent(this, MainActivity::class.java))
        Toast.makeText(this, R.string.failure, Toast.LENGTH_LONG).show()
    }
}
