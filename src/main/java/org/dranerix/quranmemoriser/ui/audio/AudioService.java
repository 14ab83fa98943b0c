/*
 * Runs as a started, unbound service driven by intent actions. Its entry points, the main-looper
 * Handler and the player callbacks all run on the main thread, so its fields are shared without
 * locks. The playback path is start, then play, which calls prepareAsync, then onPrepared, then
 * startedAyah, then announce. An ayah ends through onCompletion for per-ayah files, or through
 * ayahWatch when the position in a sura file passes the next ayah's start. ayahFinished and
 * moveNext then choose the next ayah and hand it to next, which schedules play. release and stop
 * tear everything down.
 */
package org.dranerix.quranmemoriser.ui.audio;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.util.Locale;

import org.dranerix.quranmemoriser.R;
import org.dranerix.quranmemoriser.data.model.SuraAyah;

import app.qari.GaplessRequest;
import app.qari.PlayRequest;
import app.settings.PellemexSettings;
import logging.Logger;
import playback.AudioIntents;
import quran.QuranIndex;

/**
 * Plays a PlayRequest: the files "<sura>/<ayah>.mp3" of a reciter with one file per ayah, or the
 * sura files "%03d.mp3" of a gapless reciter (its timing database, request.path, tells where each
 * ayah starts), from the audio root or, for a GaplessRequest, from the server. Each ayah is played
 * repeatVerse.sura more times (-1 endless), then the range repeatRange.sura more times; after that
 * playback stops when enforceRange is set and goes on past the range otherwise. Between ayahs it
 * waits PellemexSettings.verseDelay seconds (a negative delay waits as long as the ayah took).
 * Each change is broadcast locally as "org.dranerix.quranmemoriser.audio.AudioUpdate" with status
 * (0 stopped, 1 playing, 2 paused), sura, aya, repeat_count (the repeat setting, repeatVerse.sura,
 * -1 endless) and the request. While it plays, the service is in the foreground with a notification
 * on the audio channel.
 */
public class AudioService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    public static final String ACTION_PLAYBACK = "org.dranerix.quranmemoriser.action.PLAYBACK";
    public static final String ACTION_PAUSE = "org.dranerix.quranmemoriser.action.PAUSE";
    public static final String ACTION_STOP = "org.dranerix.quranmemoriser.action.STOP";
    public static final String ACTION_SKIP = "org.dranerix.quranmemoriser.action.SKIP";
    public static final String ACTION_REWIND = "org.dranerix.quranmemoriser.action.REWIND";
    public static final String ACTION_UPDATE_REPEAT = "org.dranerix.quranmemoriser.action.UPDATE_REPEAT";
    public static final String EXTRA_PLAY_INFO = "org.dranerix.quranmemoriser.PLAY_INFO";
    public static final String EXTRA_STOP_IF_PLAYING = "org.dranerix.quranmemoriser.STOP_IF_PLAYING";
    public static final String EXTRA_IGNORE_IF_PLAYING = "org.dranerix.quranmemoriser.IGNORE_IF_PLAYING";
    public static final String EXTRA_VERSE_REPEAT_COUNT = "org.dranerix.quranmemoriser.VERSE_REPEAT_COUNT";
    public static final String EXTRA_RANGE_REPEAT_COUNT = "org.dranerix.quranmemoriser.RANGE_REPEAT_COUNT";
    public static final String EXTRA_RANGE_RESTRICT = "org.dranerix.quranmemoriser.RANGE_RESTRICT";
    public static final String AUDIO_UPDATE = "org.dranerix.quranmemoriser.audio.AudioUpdate";
    public static final int STOPPED = 0;
    public static final int PLAYING = 1;
    public static final int PAUSED = 2;
    /**
     * A fixed id, so each notifyState call replaces the same notification instead of adding
     * another.
     */
    private static final int NOTIFICATION_ID = 4;

    /**
     * Delayed plays and the ayah watch are posted here, so they run on the same thread as the
     * commands and the player callbacks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    /**
     * Set in onPrepared and cleared on every reset or release; it guards the seek, start and pause
     * calls that need a prepared player.
     */
    private boolean prepared;
    private PlayRequest request;
    private int state = STOPPED;
    private int sura;
    private int ayah;
    /**
     * Counts how many times the current ayah has finished since it was entered; rangePlays counts
     * completed passes of the range. Both are compared with the repeat settings.
     */
    private int versePlays;
    private int rangePlays;
    /** Gapless: the sura whose file is loaded, and where each of its ayahs starts (ms, 1-based). */
    private int loadedSura;
    private int[] ayahStarts;
    /**
     * Uptime at which the current ayah began, used to measure how long the ayah lasted.
     */
    private long ayahStartedAt;

    /**
     * Posted by next to start the next ayah after the delay. It is removed on pause, restart and
     * release, so a stale post cannot fire.
     */
    private final Runnable playRunnable = new Runnable() {
        @Override
        public void run() {
            play();
        }
    };

    /** Gapless: fires when the player reaches the start of the next ayah of the sura file. */
    private final Runnable ayahWatch = new Runnable() {
        @Override
        public void run() {
            if (state != PLAYING || !prepared || ayahStarts == null) {
                return;
            }
            // ayahStarts holds the ayah count plus one entries, with index 0 unused, so the last
            // ayah has no next start and the watch ends; onCompletion then finishes that ayah.
            // E.g. a 7-ayah sura gives length 8, and at ayah 7 the test 8 < 8 fails.
            int next = ayah + 1 < ayahStarts.length ? ayahStarts[ayah + 1] : -1;
            if (next < 0) {
                return;
            }
            int position = player.getCurrentPosition();
            if (position >= next) {
                ayahFinished();
            } else {
                // Checks again after the time that remains: e.g. at 12000 ms with the next ayah at
                // 15500 ms it waits 3500 ms. If the check fires late, the >= test still catches
                // the crossing.
                handler.postDelayed(this, next - position);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent matches no action and goes straight to the stopped check.
        String action = intent == null ? null : intent.getAction();
        if (ACTION_PLAYBACK.equals(action)) {
            PlayRequest newRequest = intent.getParcelableExtra(EXTRA_PLAY_INFO);
            // With no request in the intent, or with a request to keep a session that is playing,
            // the intent acts as resume. resume does nothing unless the service is paused, so in
            // the second case the intent is ignored.
            if (newRequest == null || (state == PLAYING && intent.getBooleanExtra(EXTRA_IGNORE_IF_PLAYING, false))) {
                resume();
            } else {
                start(newRequest);
            }
        } else if (ACTION_PAUSE.equals(action)) {
            pause();
        } else if (ACTION_STOP.equals(action)) {
            stop();
        } else if (ACTION_SKIP.equals(action)) {
            // Skip and rewind need a live request for its bounds; both reset the verse count.
            if (request != null) {
                moveNext();
            }
        } else if (ACTION_REWIND.equals(action)) {
            if (request != null) {
                movePrevious();
            }
        } else if (ACTION_UPDATE_REPEAT.equals(action)) {
            if (request != null) {
                if (intent.hasExtra(EXTRA_VERSE_REPEAT_COUNT)) {
                    // The new values are written into the live request, so the next ayahFinished
                    // or moveNext reads them. Counts already made are kept: lowering the repeat
                    // below versePlays moves on at the next finish.
                    request.repeatVerse.sura = intent.getIntExtra(EXTRA_VERSE_REPEAT_COUNT, 0);
                }
                if (intent.hasExtra(EXTRA_RANGE_REPEAT_COUNT)) {
                    request.repeatRange.sura = intent.getIntExtra(EXTRA_RANGE_REPEAT_COUNT, 0);
                }
                if (intent.hasExtra(EXTRA_RANGE_RESTRICT)) {
                    request.enforceRange = intent.getBooleanExtra(EXTRA_RANGE_RESTRICT, false);
                }
            }
        }
        // A command that leaves nothing playing or paused ends the service, e.g. a pause sent when
        // there is no session.
        if (state == STOPPED) {
            stopSelf();
        }
        // The system does not recreate the service after killing it; a new play command is needed
        // to start again.
        return START_NOT_STICKY;
    }

    private void start(PlayRequest newRequest) {
        // Drops the old player, any pending callbacks and the loaded timings, so the new request
        // always begins with a fresh prepare.
        release();
        request = newRequest;
        sura = request.startAyah.sura;
        ayah = request.startAyah.ayah;
        versePlays = 0;
        rangePlays = 0;
        state = PLAYING;
        play();
    }

    private void resume() {
        if (state != PAUSED || request == null) {
            return;
        }
        state = PLAYING;
        // A per-ayah file still loaded is the current ayah's; in a sura file play() seeks to it.
        if (prepared && !request.isGapless) {
            player.start();
            announce();
        } else {
            play();
        }
    }

    private void pause() {
        if (state != PLAYING) {
            return;
        }
        state = PAUSED;
        // Cancels the pending next-ayah start and the watch, so nothing restarts while paused;
        // resume calls play again.
        handler.removeCallbacks(playRunnable);
        handler.removeCallbacks(ayahWatch);
        // During a verse delay the player is already paused or unprepared, so only a player that
        // is sounding gets paused.
        if (prepared && player.isPlaying()) {
            player.pause();
        }
        broadcast(PAUSED);
        notifyState();
    }

    private void stop() {
        release();
        // request is left set, so the STOPPED broadcast still describes what was playing.
        state = STOPPED;
        broadcast(STOPPED);
        // STOP_FOREGROUND_REMOVE needs API 24; older versions use the boolean form. Both remove
        // the notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(STOP_FOREGROUND_REMOVE);
        } else {
            stopForeground(true);
        }
        stopSelf();
    }

    private void release() {
        handler.removeCallbacks(playRunnable);
        handler.removeCallbacks(ayahWatch);
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        // loadedSura 0 matches no sura (1 to 114), so the next gapless play reloads both the file
        // and its timings.
        loadedSura = 0;
        ayahStarts = null;
    }

    /** Plays the current ayah: loads its file, or in the loaded sura file seeks to it. */
    private void play() {
        // Clears any other pending start or watch, so only this call proceeds.
        handler.removeCallbacks(playRunnable);
        handler.removeCallbacks(ayahWatch);
        if (state != PLAYING) {
            return;
        }
        // When the same sura file is already prepared, it seeks instead of reloading, which keeps
        // gapless playback free of a new prepare.
        if (request.isGapless && prepared && loadedSura == sura) {
            player.seekTo(ayahStarts[ayah]);
            player.start();
            startedAyah();
            return;
        }
        try {
            if (player == null) {
                player = new MediaPlayer();
                player.setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build());
                player.setOnPreparedListener(this);
                player.setOnCompletionListener(this);
                player.setOnErrorListener(this);
            } else {
                // reset returns the existing player to the idle state, where setDataSource is
                // allowed again.
                player.reset();
            }
            // onPrepared sets this back to true once prepareAsync finishes.
            prepared = false;
            if (request.isGapless) {
                // Timings are read before the file is prepared, so onPrepared can seek straight to
                // the current ayah.
                ayahStarts = readTimings(request.path, sura);
                loadedSura = sura;
            }
            player.setDataSource(source());
            player.prepareAsync();
        } catch (Exception e) {
            Logger.sink.info("AudioService cannot play " + sura + ":" + ayah + ": " + e);
            stop();
        }
    }

    private String source() {
        if (request instanceof GaplessRequest) {
            // For a GaplessRequest the url is a base. A gapless reciter gets the zero-padded sura
            // file, e.g. sura 2 gives url + 002.mp3; otherwise the path is url + 2/255.mp3. Other
            // requests carry a format pattern that is filled with the sura, then the ayah.
            return request.url + (request.isGapless ? String.format(Locale.US, "%03d.mp3", sura) : sura + "/" + ayah + ".mp3");
        }
        return String.format(Locale.US, request.url, sura, ayah);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Set even while paused, so a later resume can start this player without preparing it
        // again.
        prepared = true;
        if (state != PLAYING) {
            return;
        }
        // A start of 0 needs no seek. Without a timing database every start is 0, so the file
        // plays from its beginning.
        if (request.isGapless && ayahStarts[ayah] > 0) {
            mp.seekTo(ayahStarts[ayah]);
        }
        mp.start();
        startedAyah();
    }

    private void startedAyah() {
        // Records the start time used to measure the ayah's length for a negative verse delay.
        ayahStartedAt = SystemClock.uptimeMillis();
        if (request.isGapless) {
            // Any watch already queued is removed before posting, so exactly one watch runs per
            // ayah.
            handler.removeCallbacks(ayahWatch);
            handler.post(ayahWatch);
        }
        announce();
    }

    /** A per-ayah file ended, or a sura file ended with its last ayah. */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // A completion that arrives while paused or stopped is ignored.
        if (state == PLAYING) {
            ayahFinished();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.sink.info("AudioService error " + what + " " + extra);
        stop();
        // Returning true marks the error as handled, so MediaPlayer does not call onCompletion
        // afterwards.
        return true;
    }

    private void ayahFinished() {
        int repeat = request.repeatVerse.sura;
        versePlays++;
        // versePlays counts finishes. With repeat 2 the ayah plays three times: finishes 1 and 2
        // replay it, and finish 3 moves on. Repeat 0 plays it once, and -1 repeats it without end.
        if (repeat == -1 || versePlays <= repeat) {
            next(sura, ayah);
            return;
        }
        moveNext();
    }

    /** On to the ayah after this one, through the range's repeats and bounds. */
    private void moveNext() {
        versePlays = 0;
        SuraAyah end = request.endAyah;
        // A range pass is counted only when leaving the end ayah, whether by finishing it or by
        // skipping.
        if (sura == end.sura && ayah == end.ayah) {
            int repeat = request.repeatRange.sura;
            rangePlays++;
            if (repeat == -1 || rangePlays <= repeat) {
                // Jumps back to the start ayah with versePlays already 0; e.g. repeatRange 1 plays
                // the range twice.
                next(request.startAyah.sura, request.startAyah.ayah);
                return;
            }
            if (request.enforceRange) {
                stop();
                return;
            }
        }
        // After the last ayah of a sura, playback goes to ayah 1 of the next sura; after sura 114
        // nothing follows and the session stops.
        if (ayah < QuranIndex.getAyahCount(sura)) {
            next(sura, ayah + 1);
        } else if (sura < 114) {
            next(sura + 1, 1);
        } else {
            stop();
        }
    }

    private void movePrevious() {
        versePlays = 0;
        // At 1:1 there is nothing earlier, so the same ayah restarts.
        if (ayah > 1) {
            next(sura, ayah - 1);
        } else if (sura > 1) {
            next(sura - 1, QuranIndex.getAyahCount(sura - 1));
        } else {
            next(sura, ayah);
        }
    }

    /**
     * Goes to an ayah after the verse delay. In a gapless sura file that is already playing the
     * ayah, it goes on without a wait.
     */
    private void next(int nextSura, int nextAyah) {
        // While paused, the new position is only stored here; resume then plays it.
        sura = nextSura;
        ayah = nextAyah;
        if (!request.isGapless && prepared) {
            // the loaded file is the previous ayah's
            if (player.isPlaying()) {
                player.pause();
            }
            // Marking the player unprepared makes resume load the new ayah instead of restarting
            // the old file.
            prepared = false;
        }
        if (state != PLAYING) {
            return;
        }
        if (request.isGapless) {
            // If the sura file is already sounding inside the target ayah, as when the watch saw
            // it cross the boundary, it only announces. Otherwise play seeks or reloads.
            if (prepared && loadedSura == sura && player.isPlaying() && inAyah(player.getCurrentPosition())) {
                startedAyah();
            } else {
                play();
            }
            return;
        }
        float delay = PellemexSettings.verseDelay;
        // E.g. a delay of 1.5 waits 1500 ms, and a delay of -1 after an ayah that began 4200 ms
        // ago waits 4200 ms. Gapless requests returned above and never wait.
        long wait = delay < 0 ? SystemClock.uptimeMillis() - ayahStartedAt : (long) (delay * 1000);
        handler.postDelayed(playRunnable, wait);
    }

    /** Whether a position of the loaded sura file is in the current ayah. */
    private boolean inAyah(int position) {
        // E.g. with starts [0, 0, 5000, 9000], position 6000 falls in ayah 2, and any position
        // from 9000 on falls in ayah 3, the last.
        return position >= ayahStarts[ayah] && (ayah + 1 >= ayahStarts.length || position < ayahStarts[ayah + 1]);
    }

    /** Where each ayah of a sura starts in its file, from the timing database's table timings. */
    private static int[] readTimings(String path, int sura) {
        // Index 0 is unused so that ayah numbers index the array directly; entries without a row
        // stay 0.
        int[] starts = new int[QuranIndex.getAyahCount(sura) + 1];
        if (path == null || !new File(path).exists()) {
            // Without the database every ayah starts at 0, and playback still runs from the start
            // of the file.
            return starts;
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("SELECT ayah, time FROM timings WHERE sura = ? ORDER BY ayah",
                new String[]{String.valueOf(sura)})) {
            while (c.moveToNext()) {
                int a = c.getInt(0);
                // Rows whose ayah falls outside 1 to the ayah count are skipped, so they cannot
                // overrun the array.
                if (a >= 1 && a < starts.length) {
                    starts[a] = c.getInt(1);
                }
            }
        } finally {
            // try-with-resources closes the cursor first; the database is closed afterwards, here.
            db.close();
        }
        return starts;
    }

    private void announce() {
        // The position is stored on the request, which is the object that gets broadcast, so
        // receivers see it.
        request.currentAyah = new SuraAyah(sura, ayah);
        broadcast(PLAYING);
        notifyState();
    }

    private void broadcast(int status) {
        Intent intent = new Intent(AUDIO_UPDATE);
        intent.putExtra("status", status);
        if (request != null) {
            intent.putExtra("sura", sura);
            intent.putExtra("aya", ayah);
            intent.putExtra("repeat_count", request.repeatVerse.sura);
            intent.putExtra("request", request);
            if (status == STOPPED) {
                // A STOPPED broadcast also puts the request under EXTRA_PLAY_INFO, the extra that
                // onStartCommand reads, so a receiver can send it back in a play intent to start
                // again.
                intent.putExtra(EXTRA_PLAY_INFO, request);
            }
        }
        // A local broadcast reaches only receivers registered in this app's process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /** The foreground notification: reciter, ayah, and pause or play and stop. */
    private void notifyState() {
        boolean playing = state == PLAYING;
        // Uses the audio channel id from resources; from API 26 that channel must already be
        // registered for the notification to show.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, getString(R.string.audio_channel_id))
                .setSmallIcon(playing ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause)
                .setContentTitle(request.qari != null ? request.qari.name : getString(R.string.app_name))
                .setContentText(QuranIndex.getSuraInfo(sura).transliteration + " " + new SuraAyah(sura, ayah))
                .setOngoing(playing)
                .setOnlyAlertOnce(true)
                .addAction(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play,
                        getString(playing ? R.string.audio_pause : R.string.audio_play),
                        service(playing ? ACTION_PAUSE : ACTION_PLAYBACK, 1))
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, getString(R.string.audio_stop),
                        service(ACTION_STOP, 2));
        Notification notification = builder.build();
        // The startForeground overload that takes a service type exists from API 29. Calling
        // startForeground on every state change also refreshes the notification shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }
    }

    private PendingIntent service(String action, int code) {
        // Request codes 1 and 2 keep the play/pause and stop PendingIntents apart. FLAG_IMMUTABLE
        // is required from API 31.
        return PendingIntent.getService(this, code, AudioIntents.build(this, action),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onDestroy() {
        // Frees the player and removes pending callbacks, so nothing runs after the service is
        // destroyed.
        release();
        super.onDestroy();
    }
}
