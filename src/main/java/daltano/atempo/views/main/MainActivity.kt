/*
 * Sets up the start screen. It checks network connectivity and passes the result to the presenter.
 * When offline, it restores saved high scores from the "scores" preferences into the shared list.
 * It makes sure a player name exists, either by reading it from preferences or by asking once in a
 * dialog. It wires four buttons that set the shared freeStyle flag before opening the piano,
 * score, song-select and extra screens.
 */
package daltano.atempo.views.main

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.os.Bundle
import android.util.Log
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import daltano.atempo.R
import daltano.atempo.common.highestScores
import daltano.atempo.common.playerName
import daltano.atempo.common.freeStyle
import daltano.atempo.common.scoresDB
import daltano.atempo.models.Score
import daltano.atempo.presenters.MainPresenter
import daltano.atempo.views.MoreActivity
import daltano.atempo.views.game.PianoActivity
import daltano.atempo.views.scores.ScoreActivity
import daltano.atempo.views.select.SelectActivity
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : AppCompatActivity() {
    // Holds the username under usernameKey; it is assigned in onCreate before any use, which is
    // why the later calls use !!.
    var prefs: SharedPreferences? = null
    // Best points per song under keys "sphighestscore" plus the song index, written by
    // ScoreActivity and read back here when offline.
    lateinit var scorepoints: SharedPreferences
    val prefsName = "com.daltano.atempo.prefs"
    val usernameKey = "username"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val presenter = MainPresenter()
        val connectionManager = applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectionManager.activeNetworkInfo
        // activeNetworkInfo is null when no network is active, so null counts as offline, while a
        // network that is still connecting counts as online.
        val connected = networkInfo != null && networkInfo.isConnectedOrConnecting
        presenter.onInit(connected)
        prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        scorepoints = getSharedPreferences("scores", Context.MODE_PRIVATE)
        // The editor is created up front so the dialog's OK handler can still write the name after
        // onCreate has returned.
        val editor = prefs!!.edit()
        Log.d("exists scorepoints?",scorepoints.contains("sphighestscore0").toString())
        Log.d("highestscores", scoresDB.toString())
        // The same list, not a copy, so any later writes through highestScores also change
        // scoresDB.
        highestScores = scoresDB
        // Offline: restore the highest scores stored locally
        if(!connected){
            // Last index to restore: a list of 5 gives 4, an empty list gives -1 so the loop runs
            // zero times, and a null list gives 0, in which case the set call below does nothing.
            val lastSong = highestScores?.let {
                it.size -1
            } ?: 0
            for( x in 0..lastSong) {
                // Only indexes with a saved key are overwritten; the other entries keep whatever
                // scoresDB already holds.
                if(scorepoints.contains("sphighestscore" + x)) {
                    Log.d("sphighestscore" + x, scorepoints.getInt("sphighestscore" + x, 0).toString())
                    // Restored entries are credited to the stored username, falling back to the
                    // current playerName when no name is saved.
                    highestScores?.set(x, Score(prefs!!.getString(usernameKey, playerName).toString(), scorepoints.getInt("sphighestscore" + x,0)))
                }
            }
        }

        // A saved name takes priority over the in-memory playerName, so the prompt appears only
        // when neither exists.
        if (prefs!!.contains(usernameKey)){
            Log.d(usernameKey, prefs!!.getString(usernameKey,"").toString())
            playerName = prefs!!.getString(usernameKey,"").toString()
        }
        else{
            if(playerName == "") {
                val builder = AlertDialog.Builder(this)
                val input = EditText(this)
                input.hint = "username"
                builder.setView(input)
                        .setTitle(R.string.app_name)
                        .setPositiveButton(R.string.ok) { _, _ ->
                            playerName = input.text.toString()
                            // On OK the name goes to the presenter along with the connectivity
                            // flag and is also saved locally, so later launches take the branch
                            // above and skip this dialog.
                            presenter.writeName(playerName, connected)
                            editor.putString(usernameKey, playerName)
                            editor.apply()
                        }
                builder.show()
            }
        }

        jugar.setOnClickListener{
            // freeStyle is a shared flag: true for free play and the extra screen, false for
            // scores and song selection.
            freeStyle = true
            val pianoIntent = Intent(this, PianoActivity::class.java)
            startActivity(pianoIntent)
        }
        puntuaciones.setOnClickListener{
            val scoreIntent = Intent(this, ScoreActivity::class.java)
            freeStyle = false
            startActivity(scoreIntent)
        }


        elegir_cancion.setOnClickListener{
            val songIntent = Intent(this, SelectActivity::class.java)
            freeStyle = false
            startActivity(songIntent)
        }

        more.setOnClickListener{
            freeStyle = true
            val moreIntent = Intent(this, MoreActivity::class.java)
            startActivity(moreIntent)
        }
    }

    override fun onBackPressed() {
        // Ends this screen directly; the score screen returns here by starting a new MainActivity.
        finish()
    }

}
