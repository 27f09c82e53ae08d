/*
 * Plays the keyboard's sounds through one SoundPool: construction loads every resource
 * SoundResManager lists, then updateSounds is called with the pitches that should sound, and it
 * starts and stops streams to match. Each Sound keeps its stream id between calls; release frees
 * the pool.
 */
package daltano.atempo.models.keyboard

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build
import daltano.atempo.models.sound.Sound
import daltano.atempo.models.sound.SoundResManager

class KeyboardSoundPool(context: Context) {

    private val volume: Float = 1f
    private val soundPool: SoundPool
    private val sounds: Array<Sound>

    init {
        val soundFilesIds = SoundResManager.getSoundFilesIds()

        // Strictly above LOLLIPOP the builder with media attributes is used; LOLLIPOP and earlier
        // fall back to the older constructor on the music stream.
        soundPool = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            val audioAttrib = AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .build()

            // Max streams equals the file count so every loaded sound can play at once.
            SoundPool.Builder()
                    .setMaxStreams(soundFilesIds.size)
                    .setAudioAttributes(audioAttrib)
                    .build()

        } else {
            SoundPool(soundFilesIds.size, AudioManager.STREAM_MUSIC, 0)
        }

        val soundsTemp: MutableList<Sound> = mutableListOf()

        for(item in soundFilesIds) {
            val id = soundPool.load(context, item.value, 1)

           soundsTemp.add(Sound(id, item.key))
        }

        this.sounds = soundsTemp.toTypedArray()

    }

    fun updateSounds(soundingPitches: Array<Int>) {
        // Diffs against current state: with 60 and 64 playing and [64, 67] requested, 60 stops, 64
        // is left untouched and 67 starts.
        val soundsToOff = sounds.filter{it.isPlaying && !soundingPitches.contains(it.pitch)}
        val soundsToOn = sounds.filter{!it.isPlaying && soundingPitches.contains(it.pitch)}

        for(item in soundsToOff)
            stopSound(item)

        for(item in soundsToOn)
            startSound(item)
    }

    fun release() = soundPool.release()

    private fun startSound(sound: Sound) {
        // Loop 0 plays once and rate 1f is normal speed; the returned stream id is what stopSound
        // later passes to stop.
        sound.streamId = soundPool.play(sound.id, volume, volume, 1, 0, 1f)
    }

    private fun stopSound(sound: Sound) {
        soundPool.stop(sound.streamId)
        sound.streamId = 0
    }
}
