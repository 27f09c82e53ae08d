/*
 * Holds the keys; pressedPitches lists the numbers of keys held down.
 */
package daltano.atempo.models.keyboard

class Keyboard(val keys: Array<Key>) {

    fun pressedPitches() = keys.filter { it.pressed }.map { it.number }.toTypedArray()
}
