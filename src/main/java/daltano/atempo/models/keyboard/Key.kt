package daltano.atempo.models.keyboard

/**
 * A key numbered 0 to 23, which is also its sound's pitch. pressed: held down now; lit: the song's
 * current note; hit: the current note has already scored.
 */
class Key(val number: Int, var pressed: Boolean, var lit: Boolean, var hit: Boolean)
