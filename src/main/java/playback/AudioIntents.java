/*
 * Builds an explicit intent addressed to AudioService that carries the given action string;
 * nothing is sent here, so the caller must deliver it.
 */
package playback;

import android.content.Context;
import android.content.Intent;

import org.dranerix.quranmemoriser.ui.audio.AudioService;

/** Intents for the playback service. */
public final class AudioIntents {
    private AudioIntents() {
    }

    /** An intent that sends one action (PLAYBACK, PAUSE, STOP, SKIP, REWIND) to the service. */
    public static Intent build(Context context, String action) {
        Intent intent = new Intent(context, AudioService.class);
        intent.setAction(action);
        return intent;
    }
}
