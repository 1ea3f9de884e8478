/*
 * Parses the go-services.json asset into a GoServiceConfig with Gson. The activity, single
 * instance and parsed config live in the companion and are shared; loadConfig must run before
 * getConfig.
 */
package app.fendetia.android.fendetia

import android.app.Activity

import app.fendetia.android.fendetia.model.GoServiceConfig

import com.google.gson.Gson

import java.io.IOException

class GoApp {

    companion object {
        private lateinit var activity: Activity
        private var instance: GoApp? = null
        private var goServiceConfig: GoServiceConfig? = null

        /**
         * Only the first call stores the activity; later calls return the existing instance and
         * ignore their argument.
         */
        fun getInstance(_activity: Activity): GoApp {
            return instance ?: synchronized(this) {
                instance ?: GoApp().also {
                    activity = _activity
                    instance = it
                }
            }
        }
    }

    private fun loadJSONFromAsset(): String? {
        var json: String? = null
        try {
            val inputStream = activity.assets.open("go-services.json")
            val size = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            json = String(buffer, Charsets.UTF_8)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return json
    }

    fun loadConfig() {
        // An IOException while reading yields null, which surfaces here as an Error.
        val json = loadJSONFromAsset() ?: throw Error("json is null")
        goServiceConfig = Gson().fromJson(json, GoServiceConfig::class.java)
    }

    fun getConfig(): GoServiceConfig {
        // Throws NullPointerException until loadConfig has run.
        return goServiceConfig!!
    }
}
