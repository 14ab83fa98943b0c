/*
 * Builds the explicit intent that starts QuranDownloadService for one URL, carrying the action,
 * the URL, where to write the result and the title shown on the notification. The range keys are
 * declared here so that callers and the service share the same names; create itself never sets
 * them.
 */
package app.download;

import android.content.Context;
import android.content.Intent;

import org.dranerix.quranmemoriser.utils.download.QuranDownloadService;

/**
 * Intents for the download service. Callers add "startVerse", "endVerse" (SuraAyah) and
 * "isGapless" for a range of recitation files; without a range the URL is one file.
 */
public final class DownloadIntents {
    public static final String ACTION_DOWNLOAD_URL = "org.dranerix.quranmemoriser.DOWNLOAD_URL";
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_OUTPUT_PATH = "outputPath";
    public static final String EXTRA_TITLE = "notificationTitle";
    public static final String EXTRA_START_VERSE = "startVerse";
    public static final String EXTRA_END_VERSE = "endVerse";
    public static final String EXTRA_IS_GAPLESS = "isGapless";

    private DownloadIntents() {
    }

    public static Intent create(Context context, String url, String outputPath, String title) {
        // An explicit component, so the intent is delivered to this service class rather than
        // resolved by action.
        Intent intent = new Intent(context, QuranDownloadService.class);
        intent.setAction(ACTION_DOWNLOAD_URL);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_OUTPUT_PATH, outputPath);
        intent.putExtra(EXTRA_TITLE, title);
        return intent;
    }
}
