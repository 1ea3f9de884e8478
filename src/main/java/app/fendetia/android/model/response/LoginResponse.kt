/*
 * Holds the token from a login reply, defaulting to an empty string so LoginResponse() needs no
 * arguments.
 */
package app.fendetia.android.model.response

data class LoginResponse(
    var token: String = ""
)
