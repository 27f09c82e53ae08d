/*
 * Builds one touch view per keyboard key and turns touches into key state, sound and score. In
 * song mode, playNote lights the notes one after another through the main handler, and then
 * finishSong sends the score, reloads scores and opens the scores screen. onDestroy cancels
 * pending notes and frees the sound pool.
 */
package daltano.atempo.views.game

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import daltano.atempo.R
import daltano.atempo.common.freeStyle
import daltano.atempo.common.playerName
import daltano.atempo.common.score
import daltano.atempo.common.songs
import daltano.atempo.models.keyboard.Key
import daltano.atempo.models.keyboard.KeyboardFactory
import daltano.atempo.models.keyboard.KeyboardSoundPool
import daltano.atempo.services.DBController
import daltano.atempo.views.scores.ScoreActivity
import kotlinx.android.synthetic.main.activity_piano.*

/** In song mode (freeStyle false) the song's notes light in turn; each one pressed scores. */
class PianoActivity : AppCompatActivity() {
    private val keyboard = KeyboardFactory().createDefaultKeyboard()
    private lateinit var soundPool: KeyboardSoundPool
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_piano)
        soundPool = KeyboardSoundPool(this)
        for (key in keyboard.keys) {
            val view = View(this)
            view.setOnTouchListener { _, event -> press(key, event.actionMasked) }
            // Width 0 with weight 1 gives every key an equal share, and views are added in key
            // order, so a child's index equals its key number, which paint relies on.
            teclado.addView(view, LinearLayout.LayoutParams(0, MATCH_PARENT, 1f).apply { setMargins(1, 0, 1, 0) })
            paint(key)
        }
        if (!freeStyle) {
            score = 0
            // The song index comes from the SONG extra and defaults to 0; play starts at note 0.
            playNote(intent.getIntExtra(SONG, 0), 0)
        }
    }

    private fun press(key: Key, action: Int): Boolean {
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                key.pressed = true
                // Only the first press of a lit note scores: hit blocks a second point until
                // playNote moves to the next note.
                if (key.lit && !key.hit) {
                    key.hit = true
                    score++
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> key.pressed = false
            else -> return true
        }
        // Sends the whole set of held pitches each time, not just this key.
        soundPool.updateSounds(keyboard.pressedPitches())
        paint(key)
        return true
    }

    /** Lights a note for its duration, then the next; after the last one the score is sent. */
    private fun playNote(song: Int, index: Int) {
        // Clears the previous note first, resetting hit so the next lit key can score again.
        keyboard.keys.filter { it.lit }.forEach {
            it.lit = false
            it.hit = false
            paint(it)
        }
        // Past the last note getOrNull gives null and the song ends; for example, a three-note
        // song finishes when index reaches 3.
        val note = songs[song].partitura.getOrNull(index) ?: return finishSong(song)
        keyboard.keys[note.key].lit = true
        paint(keyboard.keys[note.key])
        handler.postDelayed({ playNote(song, index + 1) }, note.duration.toLong())
    }

    private fun finishSong(song: Int) {
        val db = DBController()
        db.writeScore(song, playerName, score) {
            db.getScorePoints(true) {
                startActivity(Intent(this, ScoreActivity::class.java))
                finish()
            }
        }
    }

    // pressed wins over lit, and lit over the key's own colour; BLACK holds positions within a
    // twelve-key octave, so key 13 is painted like key 1.
    private fun paint(key: Key) = teclado.getChildAt(key.number).setBackgroundColor(ContextCompat.getColor(this, when {
        key.pressed -> R.color.key_pressed
        key.lit -> R.color.key_lit
        key.number % 12 in BLACK -> R.color.key_black
        else -> R.color.key_white
    }))

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
        soundPool.release()
    }

    companion object {
        const val SONG = "song"
        private val BLACK = setOf(1, 3, 6, 8, 10)
    }
}
