/*
 * Passes the main screen's score loading and name registration to DBController, and sends nothing
 * while offline.
 */
package daltano.atempo.presenters

import daltano.atempo.services.DBController

class MainPresenter {

    private val db = DBController()

    fun onInit(connected: Boolean) = db.getScorePoints(connected)

    fun writeName(name: String, connected: Boolean) {
        if (connected) db.writeName(name)
    }
}
