/*
 * Builds one Retrofit instance per flag value on first use and caches it, so at most two ever
 * exist. getClient is synchronized, so two first calls made at once cannot build two clients for
 * the same flag. Both clients share the base URL from resources and the Gson converter.
 */
package org.dranerix.quranmemoriser

import androidx.core.content.ContextCompat
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Retrofit clients of the app's server, whose address is the setting `api_base_url`
 * (stubs/api/serve.py here). One client reads (the config), one sends data (the export), with
 * longer timeouts.
 */
object ApiClient {
    private val clients = HashMap<Boolean, Retrofit>()

    @JvmStatic
    @Synchronized
    fun getClient(upload: Boolean): Retrofit = clients.getOrPut(upload) {
        // true, for uploads, gives 60-second read and write timeouts; false gives 15 seconds.
        val timeout = if (upload) 60L else 15L
        Retrofit.Builder()
            .baseUrl(App.app.getString(R.string.api_base_url))
            .client(
                OkHttpClient.Builder()
                    .readTimeout(timeout, TimeUnit.SECONDS)
                    .writeTimeout(timeout, TimeUnit.SECONDS)
                    .build()
            )
            .addConverterFactory(GsonConverterFactory.create())
            // callbacks such as AppConfigCallback show dialogs: on the main thread
            .callbackExecutor(ContextCompat.getMainExecutor(App.app))
            .build()
    }
}
