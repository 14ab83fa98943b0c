/*
 * Runs audio downloads in the background for the app's screens, which start it with download
 * intents and follow it through local broadcasts. onStartCommand runs on the main thread, turns
 * each intent into a Job and queues it on the single executor thread. There, runJob expands the
 * job into file pairs with files and fetches each pair with fetch, which reports through
 * broadcast. The jobs list and each job's cancelled flag are shared between the main thread and
 * the worker, and the service stops itself on the main thread once the list is empty.
 */
package org.dranerix.quranmemoriser.utils.download;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.dranerix.quranmemoriser.R;
import org.dranerix.quranmemoriser.data.model.SuraAyah;

import app.download.DownloadIntents;
import app.download.DownloadReceiver;
import logging.Logger;
import quran.QuranIndex;

/**
 * Downloads, one job after another on its own thread, a URL into a folder: for a range
 * (startVerse, endVerse) the reciter's files "<url><sura>/<ayah>.mp3" into "<dir>/<sura>/<ayah>.mp3",
 * or "<url>%03d.mp3" into "<dir>/%03d.mp3" when isGapless; without a range the URL itself into
 * "<dir>/<its file name>". Files already there are kept. Each file is written to "<name>.part" and
 * renamed when complete. Progress goes out as DownloadReceiver broadcasts keyed by the URL.
 * CANCEL_DOWNLOADS stops the jobs of its "url", or all of them; a cancelled file's .part is deleted.
 */
public class QuranDownloadService extends Service {
    /**
     * This is the intent action that cancels work. The intent can carry an EXTRA_URL to cancel
     * only that URL's jobs.
     */
    public static final String ACTION_CANCEL_DOWNLOADS = "org.dranerix.quranmemoriser.CANCEL_DOWNLOADS";

    /** The thread the jobs run on, one after another. */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * A finished job posts its stop check through this handler, so the check runs on the main
     * thread, as onStartCommand does.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds the queued and running jobs. Every access locks the list itself, because both the main
     * thread and the worker change it.
     */
    private final List<Job> jobs = new ArrayList<>();

    private static final class Job {
        String url;
        File dir;
        String title;
        SuraAyah start;
        SuraAyah end;
        boolean gapless;
        /**
         * The flag is volatile because cancel sets it on the main thread while the worker reads it
         * between blocks.
         */
        volatile boolean cancelled;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return START_NOT_STICKY;
        }
        // Any other action is ignored, but the service still returns START_NOT_STICKY for it.
        if (ACTION_CANCEL_DOWNLOADS.equals(intent.getAction())) {
            cancel(intent.getStringExtra(DownloadIntents.EXTRA_URL));
        } else if (DownloadIntents.ACTION_DOWNLOAD_URL.equals(intent.getAction())) {
            final Job job = new Job();
            job.url = intent.getStringExtra(DownloadIntents.EXTRA_URL);
            job.dir = new File(intent.getStringExtra(DownloadIntents.EXTRA_OUTPUT_PATH));
            job.title = intent.getStringExtra(DownloadIntents.EXTRA_TITLE);
            job.start = intent.getParcelableExtra(DownloadIntents.EXTRA_START_VERSE);
            job.end = intent.getParcelableExtra(DownloadIntents.EXTRA_END_VERSE);
            job.gapless = intent.getBooleanExtra(DownloadIntents.EXTRA_IS_GAPLESS, false);
            // The job is listed before it is queued, so a cancel that arrives before it runs still
            // marks it.
            synchronized (jobs) {
                jobs.add(job);
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    runJob(job);
                }
            });
        }
        // START_NOT_STICKY means the system does not restart the service, with a null intent, if
        // it kills the service.
        return START_NOT_STICKY;
    }

    /**
     * Cancels the jobs of this URL (all jobs when null). A running transfer stops at its next
     * block (or when the read times out).
     */
    private void cancel(String url) {
        synchronized (jobs) {
            for (Job job : jobs) {
                if (url == null || url.equals(job.url)) {
                    job.cancelled = true;
                }
            }
        }
    }

    private void runJob(Job job) {
        try {
            // A job cancelled while it waited in the queue reports failure and downloads nothing.
            if (job.cancelled) {
                broadcast(job, DownloadReceiver.STATE_FAILED, 0, 0, 0, getString(R.string.download_cancelled));
                return;
            }
            List<String[]> files = files(job);
            broadcast(job, DownloadReceiver.STATE_STARTED, 0, 0, files.size(), null);
            int done = 0;
            for (String[] file : files) {
                // Byte progress is reported only when the job is a single file. Larger jobs report
                // progress per file instead.
                if (!fetch(job, file[0], new File(job.dir, file[1]), files.size() == 1)) {
                    broadcast(job, DownloadReceiver.STATE_FAILED, 0, 0, 0, getString(R.string.download_cancelled));
                    return;
                }
                done++;
                if (files.size() > 1) {
                    // The percent is by files done, in integer division. For example, 3 of 8 files
                    // gives 300 / 8 = 37.
                    broadcast(job, DownloadReceiver.STATE_PROCESSING, done * 100 / files.size(), done, files.size(), null);
                }
            }
            broadcast(job, DownloadReceiver.STATE_SUCCESS, 100, done, files.size(), null);
        } catch (IOException e) {
            Logger.sink.info("download failed " + job.url + ": " + e);
            broadcast(job, DownloadReceiver.STATE_ERROR, 0, 0, 0, getString(R.string.download_error));
        } finally {
            synchronized (jobs) {
                jobs.remove(job);
            }
            // The worker removes its job first. The empty check then runs on the main thread, so a
            // job added in the meantime by onStartCommand keeps the service alive.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (jobs) {
                        if (jobs.isEmpty()) {
                            stopSelf();
                        }
                    }
                }
            });
        }
    }

    /** The (URL, file under the folder) pairs of a job. */
    private static List<String[]> files(Job job) {
        List<String[]> files = new ArrayList<>();
        // When the range is incomplete, the URL is one file named by the text after its last
        // slash. For example, ".../a/b.zip" is saved as "b.zip".
        if (job.start == null || job.end == null) {
            String name = job.url.substring(job.url.lastIndexOf('/') + 1);
            files.add(new String[]{job.url, name});
            return files;
        }
        // Each sura from start to end is covered. In gapless mode, sura 2 gives "002.mp3".
        // Otherwise, with start 2:250 and end 3:5, the job covers 2/250.mp3 up to the last ayah of
        // sura 2, then 3/1.mp3 to 3/5.mp3.
        for (int sura = job.start.sura; sura <= job.end.sura; sura++) {
            if (job.gapless) {
                String name = String.format(Locale.US, "%03d.mp3", sura);
                files.add(new String[]{job.url + name, name});
                continue;
            }
            int first = sura == job.start.sura ? job.start.ayah : 1;
            int last = sura == job.end.sura ? job.end.ayah : QuranIndex.getAyahCount(sura);
            for (int ayah = first; ayah <= last; ayah++) {
                String name = sura + "/" + ayah + ".mp3";
                files.add(new String[]{job.url + name, name});
            }
        }
        return files;
    }

    /**
     * Downloads one file through its .part file. Returns false when the job was cancelled (the .part
     * is then deleted); throws when the server or the storage fails.
     */
    private boolean fetch(Job job, String url, File target, boolean reportBytes) throws IOException {
        // An existing target counts as done. Because only complete files are renamed into place, a
        // finished file is never fetched again.
        if (target.exists()) {
            return true;
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        File part = new File(target.getPath() + ".part");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // The connection has a 15 s connect timeout and a 30 s read timeout. A stalled read
        // therefore ends in an IOException, and the catch below turns that into a cancel if the
        // job was cancelled.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try {
            if (job.cancelled) {
                return false;
            }
            // getResponseCode sends the request. Any status other than 200, redirects included,
            // fails the whole job.
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            // getContentLength is -1 when the length is unknown. The percent then stays 0.
            long length = connection.getContentLength();
            long read = 0;
            int lastPercent = -1;
            byte[] buffer = new byte[8192];
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // The loop breaks here, and the check after the streams close deletes the
                    // partial file.
                    if (job.cancelled) {
                        break;
                    }
                    out.write(buffer, 0, n);
                    read += n;
                    // For example, 4096 bytes read of 16384 gives 25 percent. A broadcast goes out
                    // only when the whole percent changes, so there are at most about 101 per
                    // file.
                    int percent = length > 0 ? (int) (read * 100 / length) : 0;
                    if (reportBytes && percent != lastPercent) {
                        lastPercent = percent;
                        broadcast(job, DownloadReceiver.STATE_DOWNLOADING, percent, (int) read, (int) length, null);
                    }
                }
            }
            if (job.cancelled) {
                part.delete();
                return false;
            }
            // The file keeps its .part name until it is complete. The rename makes a finished
            // download appear in one step.
            if (!part.renameTo(target)) {
                part.delete();
                throw new IOException("cannot rename " + part);
            }
            return true;
        } catch (IOException e) {
            part.delete();
            if (job.cancelled) {
                return false;
            }
            throw e;
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Every broadcast is keyed by the job's URL, so listeners can match it to the download they
     * started. An error text is attached only when one is given.
     */
    private void broadcast(Job job, String state, int progress, int done, int total, String error) {
        Intent intent = new Intent(DownloadReceiver.ACTION);
        intent.putExtra(DownloadReceiver.EXTRA_STATE, state);
        intent.putExtra(DownloadReceiver.EXTRA_TITLE, job.title);
        intent.putExtra(DownloadReceiver.EXTRA_KEY, job.url);
        intent.putExtra(DownloadReceiver.EXTRA_PROGRESS, progress);
        intent.putExtra(DownloadReceiver.EXTRA_DONE, done);
        intent.putExtra(DownloadReceiver.EXTRA_TOTAL, total);
        if (error != null) {
            intent.putExtra(DownloadReceiver.EXTRA_ERROR, error);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        // shutdown does not interrupt the worker. Queued jobs still run, see the cancelled flag
        // and report failure.
        cancel(null);
        executor.shutdown();
        super.onDestroy();
    }
}
