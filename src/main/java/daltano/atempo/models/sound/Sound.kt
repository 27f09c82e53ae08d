/*
 * Pairs a loaded sound id with its pitch and playing stream.
 */
package daltano.atempo.models.sound

/** A loaded sound; streamId is its playing stream, 0 when none. */
class Sound(val id: Int, val pitch: Int) {
    var streamId = 0
    val isPlaying get() = streamId != 0
}
