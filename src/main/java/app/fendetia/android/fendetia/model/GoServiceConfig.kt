/*
 * Gson target for go-services.json; maps configuration_version to configurationVersion.
 */
package app.fendetia.android.fendetia.model

import com.google.gson.annotations.SerializedName

data class GoServiceConfig(
    @SerializedName("configuration_version")
    val configurationVersion: String,
)
