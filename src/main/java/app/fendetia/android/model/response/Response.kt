/*
 * Pairs a nullable error message with a payload of any type.
 */
package app.fendetia.android.model.response

data class Response<T>(var error: String?, var data: T)
