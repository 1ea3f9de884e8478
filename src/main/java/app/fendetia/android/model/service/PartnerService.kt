package app.fendetia.android.model.service

import app.fendetia.android.model.response.CreateResponse
import app.fendetia.android.model.response.JsonRPCResponse
import app.fendetia.android.model.response.LoginResponse
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The partner server's JSON-RPC 2.0 endpoint. The body is a whole request: jsonrpc, id, method
 * and params.
 */
interface PartnerService {
    @POST("rpc")
    fun createDevice(@Body body: Map<String, @JvmSuppressWildcards Any>): Single<JsonRPCResponse<CreateResponse>>

    @POST("rpc")
    fun login(@Body body: Map<String, @JvmSuppressWildcards Any>): Single<JsonRPCResponse<LoginResponse>>
}
