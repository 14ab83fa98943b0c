/*
 * Holds the action name and extra key of the reciter-change broadcast; the private constructor
 * keeps it from being instantiated.
 */
package app.audio;

/** The broadcast that QariSelectDialog sends when the default reciter changes. */
public final class AudioUtils {
    public static final String ACTION_REGION_CHANGED = "org.dranerix.quranmemoriser.audio.QariChanged";
    /** The new reciter (app.qari.Qari). */
    public static final String EXTRA_METADATA = "qari";

    private AudioUtils() {
    }
}
