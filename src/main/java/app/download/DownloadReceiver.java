/*
 * Turns each progress broadcast into one listener call chosen by its state extra. Title, key and
 * progress are read for every state, the files-done and files-total counts only for PROCESSING,
 * and the error text only for FAILED and ERROR. The listener can be set or replaced at any time,
 * and broadcasts that arrive while none is set are dropped, not queued.
 */
package app.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import logging.Logger;

/**
 * Receives the download service's "org.dranerix.quranmemoriser.download.ProgressUpdate"
 * broadcasts (registered by its holder with LocalBroadcastManager) and hands them to the listener.
 * key is the URL of the download, title its notification title.
 */
public class DownloadReceiver extends BroadcastReceiver {
    public static final String ACTION = "org.dranerix.quranmemoriser.download.ProgressUpdate";
    public static final String EXTRA_STATE = "state";
    public static final String EXTRA_TITLE = "notificationTitle";
    public static final String EXTRA_KEY = "key";
    public static final String EXTRA_PROGRESS = "progress";
    public static final String EXTRA_DONE = "downloadedSize";
    public static final String EXTRA_TOTAL = "totalSize";
    public static final String EXTRA_ERROR = "errorMessage";
    public static final String STATE_STARTED = "STARTED";
    public static final String STATE_DOWNLOADING = "DOWNLOADING";
    public static final String STATE_PROCESSING = "PROCESSING";
    public static final String STATE_SUCCESS = "SUCCESS";
    public static final String STATE_FAILED = "FAILED";
    public static final String STATE_ERROR = "ERROR";

    public interface DownloadListener {
        /** A download began; progress is 0. */
        void onDownloadStart(String title, String key, int progress);

        /** Percent of the bytes of a one-file download. */
        void onProgressUpdate(int progress, String title, String key);

        /** A file of a several-file download is done: percent, files done, files in all. */
        void onDownloadProgress(String title, String key, int progress, int done, int total);

        void onDownloadSuccess(String title, String key);

        /** The download was cancelled. */
        void onDownloadFailed(String title, String key, String error);

        /** The download could not be made (network, server, storage). */
        void onDownloadError(String title, String key, String error);
    }

    public final Context context;
    /** Which screen holds the receiver (0 viewer, 2 downloads dialog); logged with each broadcast. */
    public final int type;
    /**
     * Not final: setListener may replace it, and while it is null every broadcast is ignored.
     */
    private DownloadListener listener;

    public DownloadReceiver(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Read once into a local, so one broadcast is checked and delivered against the same
        // listener even if setListener runs meanwhile.
        DownloadListener target = listener;
        String state = intent.getStringExtra(EXTRA_STATE);
        // A broadcast without a state cannot be routed, so it is dropped just like one that finds
        // no listener.
        if (target == null || state == null) {
            return;
        }
        String title = intent.getStringExtra(EXTRA_TITLE);
        String key = intent.getStringExtra(EXTRA_KEY);
        // A missing progress counts as 0; title and key stay null when absent and are passed on as
        // null.
        int progress = intent.getIntExtra(EXTRA_PROGRESS, 0);
        Logger.sink.debug("download " + type + " " + state + " " + key + " " + progress);
        switch (state) {
            case STATE_STARTED:
                target.onDownloadStart(title, key, progress);
                break;
            case STATE_DOWNLOADING:
                // onProgressUpdate takes progress first, unlike the other methods, so the argument
                // order here has to follow the interface.
                target.onProgressUpdate(progress, title, key);
                break;
            case STATE_PROCESSING:
                // done and total default to 0 when the broadcast lacks them.
                target.onDownloadProgress(title, key, progress, intent.getIntExtra(EXTRA_DONE, 0),
                        intent.getIntExtra(EXTRA_TOTAL, 0));
                break;
            case STATE_SUCCESS:
                target.onDownloadSuccess(title, key);
                break;
            case STATE_FAILED:
                target.onDownloadFailed(title, key, intent.getStringExtra(EXTRA_ERROR));
                break;
            case STATE_ERROR:
                target.onDownloadError(title, key, intent.getStringExtra(EXTRA_ERROR));
                break;
            // An unknown state is still logged above but reaches no listener method.
            default:
                break;
        }
    }
}
