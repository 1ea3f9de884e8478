/*
 * Builds requests the same way as the client repository but sends them to PartnerService, and its
 * login also passes group along with uuid, token and user_id.
 */
package app.fendetia.android.repository

import app.fendetia.android.model.response.CreateDevicePayload
import app.fendetia.android.model.service.PartnerService

class DataRepositoryImpl(private val service: PartnerService) : DataRepository {
    override fun createDevice(payload: CreateDevicePayload) =
        service.createDevice(rpcRequest("createDevice", createDeviceParams(payload)))

    override fun login(appID: String, token: String, userID: String, group: String) =
        service.login(rpcRequest("login", mapOf("uuid" to appID, "token" to token, "user_id" to userID, "group" to group)))
}
