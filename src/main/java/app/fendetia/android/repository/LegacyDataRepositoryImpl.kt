/*
 * Passes registerToken's four arguments straight to LegacyService, which sends them as form
 * fields.
 */
package app.fendetia.android.repository

import app.fendetia.android.model.service.LegacyService

class LegacyDataRepositoryImpl(private val service: LegacyService) : LegacyDataRepository {
    override fun registerToken(appId: String, deviceId: String, token: String, versionName: String) =
        service.registerToken(appId, deviceId, token, versionName)
}
