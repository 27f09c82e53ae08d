/*
 * Bundles duracion, nombre and the Note list partitura, as received from Repository.
 */
package daltano.atempo.models.sound

data class Song (var duracion: Int, var nombre: String, var partitura: ArrayList<Note>)
