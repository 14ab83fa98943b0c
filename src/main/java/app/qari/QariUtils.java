/*
 * Turns four parallel string arrays into Qari objects, one per index, and answers questions about
 * them. It finds the reciter for an id or for the saved default, and gives the local path and
 * server address of a gapless reciter's timing database. It also reports whether a download
 * request's audio is already on disk.
 */
package app.qari;

import android.content.Context;
import android.content.res.Resources;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.dranerix.quranmemoriser.App;
import org.dranerix.quranmemoriser.R;

import app.settings.PellemexSettings;
import quran.QuranIndex;

/**
 * The reciters (string arrays quran_readers_name, _path, _db_name and _url, read by the same index)
 * and where their files are.
 */
public final class QariUtils {
    private QariUtils() {
    }

    public static ArrayList<Qari> loadQaris(Context context) {
        Resources res = context.getResources();
        String[] names = res.getStringArray(R.array.quran_readers_name);
        String[] paths = res.getStringArray(R.array.quran_readers_path);
        String[] databases = res.getStringArray(R.array.quran_readers_db_name);
        String[] urls = res.getStringArray(R.array.quran_readers_url);
        String base = context.getString(R.string.audio_base_url);
        ArrayList<Qari> qaris = new ArrayList<>();
        // names sets the count, and index i becomes the reciter's id; the other three arrays need
        // at least as many entries, in the same order, or this throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < names.length; i++) {
            // The full url is audio_base_url joined directly to the short one, with no separator
            // added between them.
            qaris.add(new Qari(i, names[i], paths[i], databases[i], urls[i], base + urls[i]));
        }
        return qaris;
    }

    /** The reciter chosen in the settings (PellemexSettings.defaultQari), or the first one. */
    public static Qari findDefaultQari(List<Qari> qaris) {
        return find(qaris, PellemexSettings.defaultQari);
    }

    /** The reciter with this id, or the first one. */
    public static Qari findQari(int id) {
        // Reads the resources again through App.app on every call.
        return find(loadQaris(App.app), id);
    }

    private static Qari find(List<Qari> qaris, int id) {
        for (Qari qari : qaris) {
            if (qari.id == id) {
                return qari;
            }
        }
        // An unknown id falls back to the first reciter; an empty list throws
        // IndexOutOfBoundsException.
        return qaris.get(0);
    }

    /** Where a gapless reciter's timing database goes: <files>/<path>/<db name>.db; "" per ayah. */
    public static String downloadDir(Context context, Qari qari) {
        if (!qari.isGapless()) {
            return "";
        }
        return context.getFilesDir().getAbsolutePath() + File.separator + qari.path + File.separator
                + qari.databaseName + ".db";
    }

    public static String gaplessDatabaseUrl(PlayRequest request) {
        return request.qari.getUrl() + request.qari.databaseName + ".db";
    }

    /**
     * Whether every file of the range is in request.dir: <sura>/<ayah>.mp3 per ayah, %03d.mp3 per
     * sura for a gapless request.
     */
    public static boolean hasAllFiles(DownloadRequest request) {
        // Walks every sura of the range, and for a per-ayah request the first and last suras are
        // cut at the request's ayahs. Example: 2:5 to 3:2 checks 2/5.mp3 up to
        // 2/<getAyahCount(2)>.mp3, then 3/1.mp3 and 3/2.mp3; a gapless request checks only 002.mp3
        // and 003.mp3. The first missing file returns false.
        for (int sura = request.startAyah.sura; sura <= request.endAyah.sura; sura++) {
            if (request.isGapless) {
                // Locale.US keeps the zero-padded digits ASCII whatever the device locale, so sura
                // 7 is looked up as 007.mp3.
                if (!new File(request.dir, String.format(Locale.US, "%03d.mp3", sura)).exists()) {
                    return false;
                }
                continue;
            }
            int first = sura == request.startAyah.sura ? request.startAyah.ayah : 1;
            int last = sura == request.endAyah.sura ? request.endAyah.ayah : QuranIndex.getAyahCount(sura);
            for (int ayah = first; ayah <= last; ayah++) {
                if (!new File(request.dir, sura + File.separator + ayah + ".mp3").exists()) {
                    return false;
                }
            }
        }
        return true;
    }
}
