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

        val size = showSongs?.size
        val size2 = posts?.size

        // Does nothing while isLoading is set or either list is null.
        if(isLoading==false && size2 != null && size != null){

            // Runs only when more than 9 songs remain. With 0 shown and 25 posts, 0+9-25 < 0 adds
            // indices 0..9.
            if(size+ 9 - size2 < 0){
                for (i in 0..9) {
                    val item = posts!!.get(size + i)
                    showSongs?.add(item)
                }
                view?.handleSongs(showSongs!!,scoreList!!)
            }
            //repetir lógica si quieres cachar 11 canciones y que se cargue la ultima
            if(size2 - size < 10 && size2-size > 0){
                for (i in 0..(size2 - size)-1) {
                    val item = posts!!.get(size + i)
                    showSongs?.add(item)
                }
                Log.d("diference",(size2-size).toString())
                view?.handleSongs(showSongs!!,scoreList!!)
            }
        }
    }

    override fun onInit(connec: Boolean) {
        Repository.create().getSongsData(
        ).enqueue(object : Callback<List<Song>> {
            override fun onResponse(
                call: Call<List<Song>>?,
                response: Response<List<Song>>?
            ) {

                songsList = response?.body() as ArrayList<Song>

                // Connected: scores come from scoresDB and are cached in highestScores.
                if(connec==true){
                    db.getScorePoints(connec)
                    scoresList = scoresDB
                    highestScores = scoresDB
                }
                if(connec==false){
                    // Offline relies on highestScores being filled by an earlier connected load.
                    scoresList = highestScores!!
                }

                fetch10(songsList,scoresList)

                // The adapter gets showSongs after the first page is appended.
                view?.setAdapter(showSongs, scoresList)

            }

            override fun onFailure(
                call: Call<List<Song>>,
                t: Throwable
            ) {
                view?.handleFailure()
            }

        })
    }

    override fun onDestroy() {
    }

}
