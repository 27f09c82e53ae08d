/*
 * Loads the song list from Repository and pairs it with a score list for the scores screen,
 * handing pages of songs to the view. onInit starts the asynchronous request; its callback picks
 * scores by connectivity, then calls fetch10 and setAdapter.
 */
package daltano.atempo.presenters

import android.util.Log
import daltano.atempo.common.highestScores
import daltano.atempo.common.scoresDB
import daltano.atempo.models.Score
import daltano.atempo.models.sound.Song
import daltano.atempo.services.DBController
import daltano.atempo.services.Repository
import daltano.atempo.views.scores.ScoreInterface
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ScrollPresenter(view: ScoreInterface.Score): ScoreInterface.Presenter {

    private var view: ScoreInterface.Score? = view
    var songsList = arrayListOf<Song>()
    var showSongs: ArrayList<Song>? = arrayListOf()
    lateinit var scoresList: ArrayList<Score>
    var isLoading = false

    var db= DBController()

    // Appends the next page of up to 10 songs from posts to showSongs
    fun fetch10(posts: ArrayList<Song>?, scoreList:ArrayList<Score>?){

        val shownSize = showSongs?.size
        val postsSize = posts?.size

        if(isLoading==false && postsSize != null && shownSize != null){

            // Both checks use shownSize taken before adding, so at most one branch runs: more than
            // 9 unshown gives a page of 10, 1 to 9 gives the rest. With 25 posts, calls add 10,
            // 10, then 5, and a fourth adds nothing.
            if(shownSize+ 9 - postsSize < 0){
                for (i in 0..9) {
                    val item = posts!!.get(shownSize + i)
                    showSongs?.add(item)
                }
                view?.handleSongs(showSongs!!,scoreList!!)
            }
            //repetir lógica si quieres cachar 11 canciones y que se cargue la ultima
            if(postsSize - shownSize < 10 && postsSize-shownSize > 0){
                for (i in 0..(postsSize - shownSize)-1) {
                    val item = posts!!.get(shownSize + i)
                    showSongs?.add(item)
                }
                Log.d("diference",(postsSize-shownSize).toString())
                view?.handleSongs(showSongs!!,scoreList!!)
            }
        }
    }

    override fun onInit(connected: Boolean) {
        Repository.create().getSongsData(
        ).enqueue(object : Callback<List<Song>> {
            override fun onResponse(
                call: Call<List<Song>>?,
                response: Response<List<Song>>?
            ) {

                songsList = response?.body() as ArrayList<Song>

                if(connected==true){
                    db.getScorePoints(connected)
                    // When connected, scoresDB is used and also copied into highestScores, which
                    // the offline branch below reads.
                    scoresList = scoresDB
                    highestScores = scoresDB
                }
                if(connected==false){
                    scoresList = highestScores!!
                }

                fetch10(songsList,scoresList)

                // setAdapter receives the same showSongs list that fetch10 just filled.
                view?.setAdapter(showSongs, scoresList)

            }

            override fun onFailure(
                call: Call<List<Song>>,
                t: Throwable
            ) {
                // On failure songsList and showSongs stay as they were.
                view?.handleFailure()
            }

        })
    }

    override fun onDestroy() {
    }

}
