/*
 * Shows a paged list of songs with their highest scores and serves as the view for
 * ScrollPresenter. The presenter calls back into setAdapter, handleSongs or handleFailure, and
 * scrolling to the end of the list asks it for more. On create it also copies each song's points
 * from scoresDB into the "scores" preferences, the same keys MainActivity reads when offline, and
 * resets the shared score to zero.
 */
package daltano.atempo.views.scores

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import daltano.atempo.R
import daltano.atempo.common.onScrolledToEnd
import daltano.atempo.common.scoresDB
import daltano.atempo.common.songs
import daltano.atempo.common.score
import daltano.atempo.models.Score
import daltano.atempo.models.sound.Song
import daltano.atempo.presenters.ScrollPresenter
import daltano.atempo.views.main.MainActivity
import kotlinx.android.synthetic.main.activity_score.*

class ScoreActivity : AppCompatActivity(),ScoreInterface.Score {
    var prefs: SharedPreferences? = null
   lateinit var p: SharedPreferences
    var scoresAdapter: ScoresAdapterRecycler? = null
    lateinit var scorepoints: SharedPreferences
    val prefsName = "com.daltano.atempo.prefs"
    // Receives this activity as its ScoreInterface.Score callback target when the activity is
    // constructed.
    val scorePresenter = ScrollPresenter(this)
    private val almacenamiento = "puntuacionesalmacenadas"

    // The progress bar is shown at once and hidden inside the posted block, so it stays visible
    // until the queued list update runs on the calling thread's looper.
    override fun handleSongs(songs: ArrayList<Song>, highestScores: ArrayList<Score>) {
        progressBarScore.visibility = View.VISIBLE
        Handler().post {
            // An existing adapter is only told its data changed and is not given the passed lists;
            // a new adapter is built from them only when none exists yet.
            scoresAdapter?.let {
                scoresAdapter?.notifyDataSetChanged()
            } ?: run {
                scoresAdapter = ScoresAdapterRecycler(songs, highestScores)
                scoreListView.adapter = scoresAdapter
            }
            progressBarScore.visibility = View.GONE
        }

    }

    // Throws if songs is null; also installs the linear layout manager, which handleSongs never
    // sets.
    override fun setAdapter(songs: ArrayList<Song>?, highestScores: ArrayList<Score>) {
        Log.d("Canciones", songs.toString())
        scoreListView.layoutManager = LinearLayoutManager(this)
        scoresAdapter = ScoresAdapterRecycler(songs!!, highestScores)
        scoreListView.adapter = scoresAdapter
    }

    override fun handleFailure() {
        // Returns to the main screen by starting a new MainActivity, then shows the failure
        // message.
        startActivity(Intent(this, MainActivity::class.java))
        Toast.makeText(this, R.string.failure, Toast.LENGTH_LONG).show()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_score)
        val connectionManager = applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectionManager.activeNetworkInfo
        val connected = networkInfo?.isConnectedOrConnecting == true
        // The listener is registered before onInit, so reaching the end of the list requests the
        // next batch through fetch10 using the presenter's own lists.
        scoreListView.onScrolledToEnd { scorePresenter.fetch10(scorePresenter.songsList, scorePresenter.scoresList) }
        scorePresenter.onInit(connected)
        prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        scorepoints  = getSharedPreferences("scores", Context.MODE_PRIVATE)
        val editor = scorepoints.edit()
        // For 3 songs this writes sphighestscore0..2 from scoresDB[0..2]; scoresDB needs at least
        // songs.size entries or the indexing throws.
        for (x in 0..(songs.size-1)) {
            editor.putInt("sphighestscore" + x, scoresDB[x].sPoints)
            editor.apply()
        }
        backscore.setOnClickListener{
            startActivity(Intent(this, MainActivity::class.java))
        }
        // Clears the shared score value when this screen opens.
        score = 0
    }

    override fun onBackPressed() {
        // Starts a new MainActivity rather than finishing this one.
        val mainIntent = Intent(this, MainActivity::class.java)
        startActivity(mainIntent)
    }
}
