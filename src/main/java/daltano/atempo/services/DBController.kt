/*
 * Wraps the Retrofit repository so that every call is enqueued asynchronously and its reply passes
 * through replied, which reduces it to the body or null. getScorePoints and writeScore call their
 * done callback once the reply has been handled, so callers can chain them, as PianoActivity does
 * with writeScore followed by a reload.
 */
package daltano.atempo.services

import android.util.Log
import daltano.atempo.common.scoresDB
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DBController {

    private val repository = Repository.create()

    /** Refills the shared scoresDB in place, so every holder of that list sees the new scores. */
    fun getScorePoints(connected: Boolean, done: () -> Unit = {}) {
        // When offline, no request is made and done is never called, so a caller waiting on it
        // never goes on.
        if (connected) repository.getScores().enqueue(replied { scores ->
            scores?.let {
                scoresDB.clear()
                scoresDB.addAll(it)
            }
            done()
        })
    }

    fun writeName(name: String) = repository.writeName(name).enqueue(replied {})

    fun writeScore(song: Int, name: String, points: Int, done: () -> Unit) =
            repository.writeScore(song, name, points).enqueue(replied { done() })

    /** Hands on the reply's body; null when the call failed. */
    private fun <T> replied(done: (T?) -> Unit) = object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) = done(response.body())

        override fun onFailure(call: Call<T>, t: Throwable) {
            Log.d("DBController", t.toString())
            done(null)
        }
    }
}
