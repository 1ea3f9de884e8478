package app.fendetia.android.repository

import app.fendetia.android.model.response.CreateDeviceParams
import app.fendetia.android.model.response.CreateDevicePayload
import app.fendetia.android.model.response.CreateResponse
import app.fendetia.android.model.response.JsonRPCResponse
import app.fendetia.android.model.response.LoginResponse
import com.google.gson.Gson
import io.reactivex.Single

// Placeholders for the credentials issued by the partner and client servers
const val API_KEY = "YOUR_API_KEY"
const val PLATFORM_UNIQUE_ID = "YOUR_PLATFORM_ID"

interface DataRepository {
    fun createDevice(payload: CreateDevicePayload): Single<JsonRPCResponse<CreateResponse>>

    fun login(appID: String, token: String, userID: String, group: String): Single<JsonRPCResponse<LoginResponse>>
}

// A JSON-RPC 2.0 request body. Each HTTP call carries one request, so the id is fixed.
internal fun rpcRequest(method: String, params: Any): Map<String, Any> =
    mapOf("jsonrpc" to "2.0", "id" to 1, "method" to method, "params" to params)

// createDevice params, the payload's properties as a String map
internal fun createDeviceParams(payload: CreateDevicePayload) = CreateDeviceParams(API_KEY, PLATFORM_UNIQUE_ID,
    Gson().toJsonTree(payload).asJsonObject.entrySet().associate { it.key to it.value.asString })
