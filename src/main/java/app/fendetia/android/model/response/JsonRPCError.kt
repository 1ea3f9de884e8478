/*
 * Holds the error part of a remote call reply: a numeric code plus a readable message.
 */
package app.fendetia.android.model.response

data class JsonRPCError(val code: Int, val message: String)
