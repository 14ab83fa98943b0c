/*
 * File helpers for size formatting, copying, recursive deletion, size totals, and moving an audio
 * file into the media store. copyWithSpaceCheck and moveAudioToMediaStore compare free space on
 * /storage/emulated/0/ with a file's length before writing. When space is short, they return that
 * length instead of throwing. moveAudioToMediaStore drives MediaStoreUtils in order: insert a
 * pending entry, check for an existing one, stream the file in, clear the pending flag, then
 * delete the source.
 */
package app.util;

import android.content.Context;
import android.net.Uri;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.Channel;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import kotlin.text.StringsKt;


public final class FileUtils {
    public static final String formatFileSize(long bytes) {
        int i = 0;
        int size = 0;
        // Divides by 1024^i for i from 0 to 3 and stops at the first truncated quotient below
        // 1024. For example, 5000000 bytes gives 4882 at i=1 and 4 at i=2, so the result is "4
        // MB". Negative input stops at i=0, as in "-5 B".
        while (i < 4) {
            double divisor = Math.pow(1024.0, (double) i);
            size = (int) ((double) bytes / divisor);
            if (size < 1024) {
                break;
            }
            i++;
        }
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        // i reaches 4 only when even the GB quotient is 1024 or more.
                        return "ERROR";
                    } else {
                        return size + " GB";
                    }
                } else {
                    return size + " MB";
                }
            } else {
                return size + " KB";
            }
        } else {
            return size + " B";
        }
    }

    /**
     * A null channel is ignored, and any exception from close is discarded.
     */
    public static final void closeQuietly(Channel closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception closeException) {
            }
        }
    }

    /**
     * Copies in 1024-byte chunks and then flushes and closes both streams. dst is created, or
     * truncated if it exists.
     */
    public static void copyFile(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);

        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        out.flush();
        out.close();
        in.close();
    }

    /**
     * Uses the same loop as copyFile but writes to the caller's stream, which this method also
     * closes.
     */
    public static void copyFileToStream(File src, final OutputStream out) throws IOException {
        InputStream in = new FileInputStream(src);

        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        out.flush();
        out.close();
        in.close();
    }


    /**
     * Returns 0 when everything was copied, or the length of the first file that did not fit.
     * Copying stops at that file, and files copied before it stay in place.
     */
    public static long copyWithSpaceCheck(File src, File dst) throws IOException {
        if (src.isDirectory()) {
            if (!dst.exists()) {
                dst.mkdirs();
            }
            File[] files = src.listFiles();
            for (File child : files) {
                long space = copyWithSpaceCheck(child, new File(dst, child.getName()));
                // A positive result from a child is passed straight up, and the remaining siblings
                // are skipped.
                if (space > 0)
                    return space;
            }
        } else {
            // Free space is measured on the fixed external storage root, whatever volume dst is
            // on.
            StatFs stat = new StatFs("/storage/emulated/0/");
            long freeBytes = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
            if (freeBytes < src.length()) {
                return src.length();
            }
            //copy file
            copyFile(src, dst);
        }
        return 0;
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static void deleteRecursively(File target) {
        if (target != null) {
            if (target.isDirectory()) {
                File[] files = target.listFiles();
                for (File file : files) {
                    deleteRecursively(file);
                }
            }
            target.delete();
        }
    }

    /**
     * Sums file lengths recursively, casting each to int. A directory that does not exist gives 0.
     */
    public static final int directorySize(final File directory) {
        boolean exists = directory.exists();
        int total = 0;
        if (exists) {
            File[] files = directory.listFiles();
            for (final File next : files) {
                if (next.isFile()) total += (int) next.length();
                else total += directorySize(next);
            }
        }
        return total;
    }

    /**
     * Returns 0 when the file is absent or was moved, and the file's length when free space is
     * short. It returns -2 on IOException, and -1 on NullPointerException or when no copy was
     * made.
     */
    public static long moveAudioToMediaStore(String sourceDirectory, String fileName,
                                             boolean internal, Context applicationContext) {
        File file = new File(sourceDirectory, fileName);
        if (!file.exists()) return 0;
        StatFs stat = new StatFs("/storage/emulated/0/");
        long freeBytes = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        if (freeBytes < file.length()) {
            return file.length();
        }
        try {
            String filename;
            if (internal) {
                // Internal files map below Music/quran_memoriser/ by their path under the files
                // dir. For example, <filesDir>/audio/1 gives Music/quran_memoriser/audio/1.
                filename = "Music/quran_memoriser/" + StringsKt.removePrefix(
                        sourceDirectory, applicationContext.getFilesDir().getAbsolutePath() + File.separator);

            } else {
                // External paths drop the storage root and swap quran_android/ for
                // quran_memoriser/. For example, /storage/emulated/0/quran_android/audio gives
                // Music/quran_memoriser/audio.
                filename = ("Music/" + StringsKt.removePrefix(sourceDirectory, "/storage/emulated/0/")).replace(
                        "quran_android/", "quran_memoriser/");
            }
            String fileUri = MediaStoreUtils.insertPendingAudio(applicationContext, fileName, filename);
            // An empty URI means the insert failed. An entry with the same name and path already
            // present means no copy is made.
            if (fileUri.length() > 0 && !MediaStoreUtils.audioExists(applicationContext, filename, fileName)) {
                final OutputStream stream = MediaStoreUtils.openOutputStream2(applicationContext, fileUri);
                copyFileToStream(file, stream);
                MediaStoreUtils.markNotPending(applicationContext, fileUri);
                // The source is deleted only after its data is written and the entry is marked not
                // pending.
                deleteRecursively(file);
                return 0L;
            }
            // The pending entry made above is not wanted when the audio is there already.
            if (fileUri.length() > 0) applicationContext.getContentResolver().delete(Uri.parse(fileUri), null, null);
        } catch (IOException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return -2L;
        } catch (NullPointerException ne) {
            ne.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(ne);
            return -1L;
        }
        return -1L;
    }
}
