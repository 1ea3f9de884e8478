/*
 * Carries the minimum version string returned by a legacy registration call.
 */
package app.fendetia.android.model.response

import retrofit2.http.Field

data class LegacyRegisterResponse(
    @Field("minimum_version")
    var minimumVersion: String
)
