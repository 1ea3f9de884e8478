package app.fendetia.android.model.service

import app.fendetia.android.model.response.JsonRPCResponse
import app.fendetia.android.model.response.LegacyRegisterResponse
import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The legacy server takes a form POST and answers in the JSON-RPC response shape.
 */
interface LegacyService {
    @FormUrlEncoded
    @POST("register_token")
    fun registerToken(@Field("app_id") appId: String, @Field("device_id") deviceId: String,
                      @Field("token") token: String, @Field("version") version: String): Single<JsonRPCResponse<LegacyRegisterResponse>>
}
