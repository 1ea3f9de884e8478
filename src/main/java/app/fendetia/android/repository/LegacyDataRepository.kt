/*
 * Contract for the legacy server's token registration, which answers with one JSON-RPC shaped
 * response as a Single.
 */
package app.fendetia.android.repository

import app.fendetia.android.model.response.JsonRPCResponse
import app.fendetia.android.model.response.LegacyRegisterResponse
import io.reactivex.Single

interface LegacyDataRepository {
    fun registerToken(appId: String, deviceId: String, token: String, versionName: String): Single<JsonRPCResponse<LegacyRegisterResponse>>
}
