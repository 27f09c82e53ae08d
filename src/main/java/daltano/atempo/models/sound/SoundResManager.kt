/*
 * Maps each pitch from 0 to 23 to its raw resource id, found by reflection.
 */
package daltano.atempo.models.sound

import daltano.atempo.R

object SoundResManager {

    /** Pitch (the key's number, 0 = C4) to its tone, the raw resource notaN. */
    fun getSoundFilesIds(): Map<Int, Int> = (0..23).associateWith { R.raw::class.java.getField("nota$it").getInt(null) }
}
