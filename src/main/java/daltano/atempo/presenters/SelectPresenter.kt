/*
 * Fetches songs from Repository for the selection screen, shares them through the common songs
 * value, and gives the view pages of up to 10. onInit starts loadData; its callback fills
 * showSongs through fetch10 before setAdapter.
 */
package daltano.atempo.presenters

import android.content.SharedPreferences
import android.util.Log
import daltano.atempo.common.songs
import daltano.atempo.models.sound.Song
import daltano.atempo.services.Repository
import daltano.atempo.views.select.SelectInterface
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SelectPresenter(view: SelectInterface.Select): SelectInterface.Presenter {

    private var view: SelectInterface.Select? = view
    var songsList = arrayListOf<Song>()
    var showSongs = arrayListOf<Song>()
    var prefs: SharedPreferences? = null
    var isLoading = false

    fun loadData(){
        Repository.create().getSongsData(
        ).enqueue(object : Callback<List<Song>> {
            override fun onResponse(
                call: Call<List<Song>>?,
                response: Response<List<Song>>?
            ) {

                // The fetched list is stored in the common songs value and reused as songsList, so
                // both refer to the same list.
                songs = response?.body() as ArrayList<Song>
                songsList = songs
                fetch10(songsList)
                view?.setAdapter(showSongs)

            }

            override fun onFailure(call: Call<List<Song>>, t: Throwable) {
                // Failure only notifies the view; no songs are added.
                view?.handleFailure()
            }
        })
    }

    // Appends the next page of up to 10 songs from posts to showSongs
    fun fetch10(posts: ArrayList<Song>?){
        val shownSize = showSongs.size
        val postsSize = posts?.size

        if(isLoading == false && postsSize != null){
            // The first branch needs more than 9 unshown songs and the second 1 to 9, both judged
            // from shownSize before any add; for example 12 posts give 10, then 2.
            if(shownSize + 9 - postsSize < 0){
                for (i in 0..9) {
                    val item = posts!!.get(shownSize + i)
                    showSongs.add(item)
                }
                view?.handleSongs(showSongs)
            }
            //repetir lógica si quieres cachar 11 canciones y que se cargue la ultima
            if(postsSize - shownSize < 10 && postsSize-shownSize > 0){
                for (i in 0..(postsSize - shownSize)-1) {
                    val item = posts!!.get(shownSize + i)
                    showSongs.add(item)
                }
                Log.d("diference",(postsSize-shownSize).toString())
                view?.handleSongs(showSongs)
            }
        }
    }

    override fun onInit() {
        loadData()
    }


    override fun onDestroy() {
    }

}
