package app.fendetia.android.fendetia.listener

/**
 * Receives the Fendetia API calls FendetiaClientController reads from a URL.
 */
interface FendetiaClientListener {

    fun onError()

    fun onLoginUser(id: String, group: String)

    fun onClose()
}
