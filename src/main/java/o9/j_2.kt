/*
 * Applies a settings update to a connection as a task. Holding M and then the connection lock, it
 * layers the new settings over the current G, stores the result, and passes a g_2 for them to y.c.
 * It then sends the settings through M, handing any IOException to e. The change in settings.a()
 * is added to the f of each stream in q only after both locks are released.
 */
package o9

import java.io.IOException

class j_2(
    name: String,
    @JvmField val e: f_2.c_2,
    settings: v_2,
) : k9.a_2(name, true) {

    @JvmField
    val f: Boolean = false

    @JvmField
    val g: v_2 = settings

    override fun a(): Long {
        val clearPrevious = f
        var settings = g
        val newSettings = o8.q_2<v_2>()
        val peerConnection = e.`this$0`
        var delta: Long
        var streamsToNotify: Array<r_2>? = null

        synchronized(peerConnection.M) {
            synchronized(peerConnection) {
                val original = peerConnection.G
                // f is false, so the incoming values are always merged onto a copy of the current
                // settings instead of replacing them.
                if (!clearPrevious) {
                    val merged = v_2()
                    merged.b(original)
                    merged.b(settings)
                    settings = merged
                }
                newSettings.o = settings
                delta = settings.a().toLong() - original.a()

                if (delta != 0L && peerConnection.q.isNotEmpty()) {
                    streamsToNotify = peerConnection.q.values.toTypedArray()
                }
                peerConnection.G = newSettings.o
                peerConnection.y.c(
                    g_2(o8.i_2.k(" onSettings", peerConnection.r), peerConnection, newSettings), 0L)
            }
            try {
                peerConnection.M.a(newSettings.o)
            } catch (e: IOException) {
                peerConnection.e(e)
            }
        }

        // Adjust the flow control windows after releasing the connection lock.
        streamsToNotify?.forEach { stream ->
            synchronized(stream) {
                stream.f += delta
                // Only growth wakes threads waiting on the stream; a shrink just lowers f.
                if (delta > 0) {
                    (stream as java.lang.Object).notifyAll()
                }
            }
        }
        return -1L
    }
}
