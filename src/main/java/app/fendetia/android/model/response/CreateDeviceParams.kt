/*
 * Device-creation request: an API key, a platform-unique id and a string-to-string payload map.
 */
package app.fendetia.android.model.response

import retrofit2.http.Field

data class CreateDeviceParams (
        @Field("api_key")
        var api_key: String,
        @Field("platform_unique_id")
        var platform_unique_id: String,
        @Field("payload")
        var payload: Map<String, String>
)
