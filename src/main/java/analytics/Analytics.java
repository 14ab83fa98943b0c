/*
 * Every public method builds a Bundle of parameters and ends in the private send, which fetches
 * the FirebaseAnalytics instance for the application context and logs the event. The overloads
 * differ only in which keys they fill: value, items, source, item name, screen name, or a test's
 * mode, range and name. track, logScreenView, trackSession and logQuizStart pass their arguments
 * unchanged to logEvent, logScreen and logTest, so the events they log are the same as those.
 * App.app must be set before any call, since appContext reads it.
 */
package analytics;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import org.dranerix.quranmemoriser.App;

/**
 * Sends the app's usage events to Firebase Analytics.
 */
public final class Analytics {

    /**
     * Only static members; the private constructor keeps the class from being instantiated.
     */
    private Analytics() {
    }

    /**
     * The application context that FirebaseAnalytics is opened with.
     */
    public static Context appContext() {
        return App.app.getApplicationContext();
    }

    private static void send(String event, Bundle params) {
        // getInstance is called again for each event rather than kept in a field.
        FirebaseAnalytics.getInstance(appContext()).logEvent(event, params);
    }

    public static void logEvent(String event) {
        send(event, new Bundle());
    }

    /**
     * The event with one value, e.g. where it happened or what kind of note it was.
     */
    public static void logEvent(String event, String value) {
        Bundle params = new Bundle();
        params.putString("value", value);
        send(event, params);
    }

    /**
     * The event with the chosen items, joined by commas.
     */
    public static void logEvent(String event, List<?> items) {
        Bundle params = new Bundle();
        // TextUtils.join writes each item's toString between commas, e.g. the list [1, 2, 3]
        // becomes "1,2,3".
        params.putString("items", TextUtils.join(",", items));
        send(event, params);
    }

    /**
     * The event with the screen it came from and the setting or item it concerns.
     */
    public static void logEvent(String event, String source, String item) {
        Bundle params = new Bundle();
        params.putString("source", source);
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, item);
        send(event, params);
    }

    public static void track(String event, String source, String item) {
        logEvent(event, source, item);
    }

    public static void logEventWithSource(String event, String source) {
        Bundle params = new Bundle();
        params.putString("source", source);
        send(event, params);
    }

    public static void logScreen(String screen) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, screen);
        // Sent as the library's predefined SCREEN_VIEW event with its SCREEN_NAME parameter, not
        // under an event name of its own.
        send(FirebaseAnalytics.Event.SCREEN_VIEW, params);
    }

    public static void logScreenView(String screen) {
        logScreen(screen);
    }

    /**
     * A test or quiz was started: its mode, the range it covers and its name.
     */
    public static void logTest(int mode, String range, String test) {
        Bundle params = new Bundle();
        params.putString("test", test);
        // mode is put as an int, the only numeric parameter this class sends.
        params.putInt("mode", mode);
        params.putString("range", range);
        send("test_started", params);
    }

    public static void trackSession(int mode, String range, String test) {
        logTest(mode, range, test);
    }

    public static void logQuizStart(int mode, String range, String test) {
        logTest(mode, range, test);
    }
}
