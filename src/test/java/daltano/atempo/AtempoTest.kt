/*
 * Robolectric tests that drive the app's screens against a stub server process. StubServer starts
 * a fresh server and clears shared state before each test. waitFor idles the main looper until
 * asynchronous Retrofit replies arrive, and opened turns the last started intent into a real
 * activity after checking its class. Tests reach private fields by reflection and make their
 * checks through the server log, Robolectric shadows and the views.
 */
package daltano.atempo

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.media.SoundPool
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper.getMainLooper
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import daltano.atempo.common.*
import daltano.atempo.models.Score
import daltano.atempo.services.DBController
import daltano.atempo.views.MoreActivity
import daltano.atempo.views.game.PianoActivity
import daltano.atempo.views.main.MainActivity
import daltano.atempo.views.scores.ScoreActivity
import daltano.atempo.views.scores.ScoreFragment
import daltano.atempo.views.select.SelectActivity
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.activity_more.*
import kotlinx.android.synthetic.main.activity_piano.*
import kotlinx.android.synthetic.main.activity_score.*
import kotlinx.android.synthetic.main.activity_select.*
import kotlinx.android.synthetic.main.score_row.view.*
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.ServerSocket
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AtempoTest {
    @get:Rule
    val server = StubServer()
    private val app = getApplication()

    private fun menu() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * press reads only the event's action, so the times and coordinates are left at zero.
     */
    private fun View.touch(action: Int) = dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0f, 0f, 0))

    /**
     * Reads a field declared on the object's own class, as with soundPool inside PianoActivity and
     * then inside KeyboardSoundPool.
     */
    private fun Any.field(name: String): Any = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)

    private fun selectSongs(): SelectActivity {
        menu().elegir_cancion.performClick()
        // Returns only once the first page of ten songs is in the adapter.
        return opened<SelectActivity>().also { waitFor { it.songListView.adapter?.itemCount == 10 } }
    }

    @Test
    fun opensMenuAndLoadsHighestScores() {
        val menu = menu()
        val buttons = listOf(menu.jugar, menu.puntuaciones, menu.elegir_cancion, menu.more).map { it.text.toString() }
        println("Main screen: $buttons; name dialog: ${ShadowDialog.getLatestDialog()?.isShowing}")
        assertEquals(listOf("Jugar", "Puntuaciones", "Elegir canción", "Más"), buttons)
        // Passes once the menu's score request has refilled scoresDB with the 25 entries the stub
        // serves.
        waitFor { scoresDB.size == 25 }
    }

    @Test
    fun asksNameOnceAndRegistersIt() {
        menu()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        (dialog.findViewById<FrameLayout>(androidx.appcompat.R.id.custom)!!.getChildAt(0) as EditText).setText("Ana")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The name reaches the server asynchronously, so the test polls the server log.
        waitFor { server.log.readText().contains("name registered: Ana") }
        // Clearing playerName and reopening the menu checks that the stored name is read back and
        // that no new dialog appears, since the latest dialog is still the first one.
        playerName = ""
        menu()
        assertSame(dialog, ShadowDialog.getLatestDialog())
        assertEquals("Ana", playerName)
    }

    @Test
    fun offlineRestoresStoredScores() {
        val menu = menu()
        waitFor { scoresDB.size == 25 }
        // highestScores is expected to carry this entry's points with the current playerName after
        // the offline restart.
        scoresDB[3] = Score("Luis", 7)
        menu.elegir_cancion.performClick()
        opened<SelectActivity>()
        waitFor { songs.size == 25 }
        menu.puntuaciones.performClick()
        opened<ScoreActivity>()
        playerName = "Ana"
        // A null active network makes the next menu treat the device as offline.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        menu()
        assertEquals(Score("Ana", 7), highestScores!![3])
    }

    @Test
    fun freePlaySoundsEachHeldKey() {
        menu().jugar.performClick()
        val piano = opened<PianoActivity>()
        // Reaches the platform SoundPool inside the activity's KeyboardSoundPool so that its
        // shadow can report which resources were played.
        val pool = shadowOf(piano.field("soundPool").field("soundPool") as SoundPool)
        val keys = List(24) { piano.teclado.getChildAt(it) }
        keys[0].touch(MotionEvent.ACTION_DOWN)
        keys[23].touch(MotionEvent.ACTION_DOWN)
        assertTrue(pool.wasResourcePlayed(R.raw.nota0) && pool.wasResourcePlayed(R.raw.nota23))
        // After clearing, pressing key 0 again while key 23 stays held must play only nota0.
        pool.clearPlayed()
        keys[0].touch(MotionEvent.ACTION_UP)
        keys[0].touch(MotionEvent.ACTION_DOWN)
        assertTrue(pool.wasResourcePlayed(R.raw.nota0))
        assertFalse(pool.wasResourcePlayed(R.raw.nota23))
    }

    @Test
    fun selectionPagesThroughTheCatalogue() {
        val list = selectSongs().songListView
        // Scrolling far past the end fires onScrolledToEnd and loads the next ten songs; the last
        // page holds the remaining five.
        list.scrollBy(0, 10000)
        waitFor { list.adapter?.itemCount == 20 }
        list.scrollBy(0, 10000)
        waitFor { list.adapter?.itemCount == 25 }
    }

    @Test
    fun failedLoadsGoBackToMenu() {
        // Nothing answers on port 1, so every request fails.
        serverUrl = "http://localhost:1/"
        val menu = menu()
        menu.puntuaciones.performClick()
        opened<ScoreActivity>()
        // Each failed screen opens the menu and shows one toast, two in all.
        opened<MainActivity>()
        menu.elegir_cancion.performClick()
        opened<SelectActivity>()
        opened<MainActivity>()
        assertEquals(2, ShadowToast.shownToastCount())
        assertEquals(app.getString(R.string.failure), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun playingASongScoresEachLitKey() {
        val select = selectSongs()
        playerName = "Ana"
        waitFor { scoresDB.size == 25 }
        select.songListView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val piano = opened<PianoActivity>()
        for ((i, note) in songs[0].partitura.withIndex()) {
            val key = piano.teclado.getChildAt(note.key)
            assertEquals(app.getColor(R.color.key_lit), (key.background as ColorDrawable).color)
            // Presses only the even-indexed notes, so the score equals the number of those notes,
            // which the later checks expect to be 8.
            if (i % 2 == 0) key.touch(MotionEvent.ACTION_DOWN)
            key.touch(MotionEvent.ACTION_UP)
            // Advancing the looper by the note's duration runs the posted playNote, which lights
            // the next note.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(note.duration.toLong()))
        }
        val list = opened<ScoreActivity>().scoreListView
        assertTrue(server.log.readText().contains("score 8 by Ana for Himno de la alegría"))
        waitFor { list.findViewHolderForAdapterPosition(0) != null }
        assertEquals("8", list.findViewHolderForAdapterPosition(0)!!.itemView.scorePoints.text)
        assertEquals(8, app.getSharedPreferences("scores", 0).getInt("sphighestscore0", 0))
    }

    @Test
    fun scoresListsEachSongsBestAndGoesBack() {
        var written = false
        // Writes a score to the server before the screen opens, so the row for song 12 must show
        // it.
        DBController().writeScore(12, "Luis", 9) { written = true }
        waitFor { written }
        menu().puntuaciones.performClick()
        val scores = opened<ScoreActivity>()
        val list = scores.scoreListView
        waitFor { list.adapter?.itemCount == 10 }
        list.scrollBy(0, 10000)
        waitFor { list.adapter?.itemCount == 20 }
        // Row 12 is on the second page, so it exists only after the scroll has loaded twenty rows.
        list.scrollToPosition(12)
        waitFor { list.findViewHolderForAdapterPosition(12) != null }
        val row = list.findViewHolderForAdapterPosition(12)!!.itemView
        assertEquals(listOf("Oh Susana", "Luis", "9"), listOf(row.songName, row.scoreName, row.scorePoints).map { it.text })
        scores.backscore.performClick()
        opened<MainActivity>()
    }

    @Test
    fun moreOpensAndGoesBack() {
        menu().more.performClick()
        val more = opened<MoreActivity>()
        more.back.performClick()
        assertTrue(more.isFinishing)
    }

    class Host : FragmentActivity(), ScoreFragment.OnFragmentInteractionListener {
        var uri: Uri? = null
        override fun onFragmentInteraction(uri: Uri) {
            this.uri = uri
        }
    }

    @Test
    fun fragmentTalksOnlyToAListeningHost() {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val fragment = ScoreFragment.newInstance("a", "b")
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        assertEquals("Puntuaciones", (fragment.view as TextView).text)
        fragment.onButtonPressed(Uri.EMPTY)
        assertSame(Uri.EMPTY, host.uri)
        val plain = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // A host that doesn't implement the listener makes attaching the fragment throw.
        assertThrows(RuntimeException::class.java) {
            plain.supportFragmentManager.beginTransaction().add(ScoreFragment(), null).commitNow()
        }
    }
}

/** Starts stubs/server.py on a free port for each test and resets the app's shared state. */
class StubServer : ExternalResource() {
    val log = File("target/stub-server.log")
    private lateinit var process: Process

    override fun before() {
        playerName = ""
        scoresDB.clear()
        songs.clear()
        // Binding port 0 picks a free port, and the socket is closed before the server takes it.
        val port = ServerSocket(0).use { it.localPort }
        serverUrl = "http://localhost:$port/"
        // Server output goes to the log file, which tests search for registered names and scores.
        process = ProcessBuilder("python3", "stubs/server.py", "$port").redirectErrorStream(true).redirectOutput(log).start()
        // Polls up to 250 times, 20 ms apart (about five seconds), until the server has logged its
        // URL.
        repeat(250) { if (!log.readText().contains(serverUrl)) Thread.sleep(20) }
    }

    override fun after() = process.destroy()
}

/** Runs the main looper until condition holds. */
fun waitFor(condition: () -> Boolean) {
    // Runs up to 500 rounds 10 ms apart before failing; idling first lets posted callbacks and
    // Retrofit replies delivered to the main thread run.
    repeat(500) {
        shadowOf(getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(10)
    }
    fail("timed out")
}

/** Creates the activity last started, after checking its class. */
inline fun <reified T : Activity> opened(): T {
    // The shadow only records started activities without creating them, so the next one is built
    // here from its intent.
    waitFor { shadowOf(getApplication()).peekNextStartedActivity() != null }
    val intent = shadowOf(getApplication()).nextStartedActivity
    assertEquals(T::class.java.name, intent.component?.className)
    return Robolectric.buildActivity(T::class.java, intent).setup().get()
}
