/*
 * Contract for the client server's calls, registering a device and logging in a user, each
 * returning one JSON-RPC response as an RxJava Single.
 */
package app.fendetia.android.repository

import app.fendetia.android.model.response.CreateDevicePayload
import app.fendetia.android.model.response.CreateResponse
import app.fendetia.android.model.response.JsonRPCResponse
import app.fendetia.android.model.response.LoginResponse
import io.reactivex.Single

interface ClientDataRepository {
    fun createDevice(payload: CreateDevicePayload): Single<JsonRPCResponse<CreateResponse>>

    fun login(appID: String, token: String, userID: String): Single<JsonRPCResponse<LoginResponse>>
}
