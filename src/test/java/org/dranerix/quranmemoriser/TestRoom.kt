/*
 * Makes Room's work synchronous for tests: runRoomOnTheTestThread replaces ArchTaskExecutor's
 * delegate so that disk work runs inline and main-thread posts queue on the main looper until it
 * is idled. closeRoom undoes this and drops the database instance, and should follow every test
 * that called runRoomOnTheTestThread.
 */
package org.dranerix.quranmemoriser

import android.os.Handler
import android.os.Looper
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.TaskExecutor
import org.dranerix.quranmemoriser.data.db.QuranDb

/** Room computes its LiveData on the test thread; results still reach observers on the main looper. */
fun runRoomOnTheTestThread() {
    ArchTaskExecutor.getInstance().setDelegate(object : TaskExecutor() {
        private val main = Handler(Looper.getMainLooper())
        override fun executeOnDiskIO(runnable: Runnable) = runnable.run()
        override fun postToMainThread(runnable: Runnable) {
            // Posting instead of running inline means observers fire only when a test idles the
            // main looper.
            main.post(runnable)
        }
        override fun isMainThread() = Looper.getMainLooper().isCurrentThread
    })
}

/** Closes the app's database and gives Room its own executors back. */
fun closeRoom() {
    QuranDb.INSTANCE?.close()
    // Clearing INSTANCE makes the next test get a fresh database instead of the closed one.
    QuranDb.INSTANCE = null
    ArchTaskExecutor.getInstance().setDelegate(null)
}
