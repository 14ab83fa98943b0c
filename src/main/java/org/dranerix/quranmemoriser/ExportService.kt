/*
 * Declares the POST export call as a suspend function, so it must be called from a coroutine and
 * returns the raw Response with no body.
 */
package org.dranerix.quranmemoriser

import org.dranerix.quranmemoriser.data.model.DataForExport
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/** Sends the local notes, issues and memorisation statuses to the app's server. */
interface ExportService {
    @POST("export")
    suspend fun exportData(@Body data: DataForExport): Response<Unit>
}
