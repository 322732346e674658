package obdeno.themasksoundboard

/**
 * Data class for sound items
 */
data class SoundItem(val title: String, val audio: Int)
