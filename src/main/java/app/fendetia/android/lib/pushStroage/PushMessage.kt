package app.fendetia.android.lib.pushStroage

/**
 * A stored push message. time is when it came, in epoch milliseconds.
 */
data class PushMessage(
    val id: Int,
    val title: String,
    val message: String,
    val landingUrl: String,
    val time: Long
)
