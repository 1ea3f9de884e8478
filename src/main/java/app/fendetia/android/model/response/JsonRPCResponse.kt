/*
 * Wraps a remote call reply tagged with a numeric id, where result and error are both nullable.
 */
package app.fendetia.android.model.response

import com.google.gson.JsonElement

/**
 * The result stays an untyped JsonElement, so callers check error and then convert result
 * themselves.
 */
data class JsonRPCResponse<T> (val id: Long, val result: JsonElement?, val error: JsonRPCError?)
