/*
 * Declares the GET config call and the Gson model its JSON is decoded into. An updateLink of null
 * means there is no update to offer.
 */
package org.dranerix.quranmemoriser

import com.google.gson.annotations.SerializedName
import retrofit2.Call
import retrofit2.http.GET

/** The app's remote configuration. */
interface AppConfigService {
    @GET("config")
    fun getConfig(): Call<AppConfig>
}

/** The server's answer: the newest version code and where to get it. */
class AppConfig(
    @SerializedName("latestVersionCode") val latestVersionCode: Int = 0,
    @SerializedName("updateLink") val updateLink: String? = null,
)
