/*
 * Implements ClientDataRepository by wrapping the arguments in a JSON-RPC request with the shared
 * rpcRequest and createDeviceParams helpers and sending it to ClientService; login sends appID as
 * the uuid parameter.
 */
package app.fendetia.android.repository

import app.fendetia.android.model.response.CreateDevicePayload
import app.fendetia.android.model.service.ClientService

class ClientDataRepositoryImpl(private val service: ClientService) : ClientDataRepository {
    override fun createDevice(payload: CreateDevicePayload) =
        service.createDevice(rpcRequest("createDevice", createDeviceParams(payload)))

    override fun login(appID: String, token: String, userID: String) =
        service.login(rpcRequest("login", mapOf("uuid" to appID, "token" to token, "user_id" to userID)))
}
