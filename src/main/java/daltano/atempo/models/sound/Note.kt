/*
 * Pairs a key number with a duration; Song keeps them in partitura.
 */
package daltano.atempo.models.sound

data class Note(var key: Int,
                var duration: Int)
