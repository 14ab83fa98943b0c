/*
 * Retrofit callback for the config request. A response with a body has its version compared, and
 * UpdatePrompt is shown when the server's is newer; a failure is only logged.
 */
package org.dranerix.quranmemoriser

import app.util.ChangeLogInfo
import click.UpdatePrompt
import logging.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Offers the update that the server's config names when it is newer than this version. */
class AppConfigCallback(private val activity: MainActivity) : Callback<AppConfig> {
    override fun onResponse(call: Call<AppConfig>, response: Response<AppConfig>) {
        // Error responses and empty bodies have no body, so the callback returns without showing
        // anything.
        val config = response.body() ?: return
        val link = config.updateLink
        // The test is strict: e.g. server code 42 against installed 41 prompts, but 41 against 41
        // does not.
        if (link != null && config.latestVersionCode > ChangeLogInfo(activity).currentVersionCode && !activity.isFinishing) {
            UpdatePrompt.show(activity, link)
        }
    }

    override fun onFailure(call: Call<AppConfig>, t: Throwable) {
        Logger.log("config not read: %s", t.toString())
    }
}
