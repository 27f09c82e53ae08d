/*
 * Builds the default keyboard of 24 keys, numbered 0 to 23, each created with all three boolean
 * flags false.
 */
package daltano.atempo.models.keyboard

class KeyboardFactory() {

    fun createDefaultKeyboard(): Keyboard {
        val keys: MutableList<Key> = mutableListOf()
        val keysCount = 24

        for(i in 0..keysCount-1)
            keys.add(Key(i, false, false, false))

        return Keyboard(keys.toTypedArray())
    }
}
