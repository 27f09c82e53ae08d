/*
 * Declares the server's HTTP API for Retrofit. The song and score lists are fetched with GET and
 * converted from JSON by Gson, while names and scores go out as query parameters of POST requests
 * with empty replies. create builds the API against serverUrl as it stands at the moment of the
 * call.
 */
package daltano.atempo.services

import daltano.atempo.common.serverUrl
import daltano.atempo.models.Score
import daltano.atempo.models.sound.Song
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface Repository {
    @GET("songs")
    fun getSongsData(): Call<List<Song>>

    @GET("scores")
    fun getScores(): Call<List<Score>>

    @POST("names")
    fun writeName(@Query("name") name: String): Call<Void>

    /** The server keeps it only when it beats the song's highest score. */
    @POST("scores")
    fun writeScore(@Query("song") song: Int, @Query("name") name: String, @Query("points") points: Int): Call<Void>

    companion object {
        fun create(): Repository = Retrofit.Builder()
                .baseUrl(serverUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Repository::class.java)
    }
}
