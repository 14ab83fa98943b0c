/*
 * Keeps process-wide reader settings in static fields, filled by loadPreferences from the
 * package's private preferences file. Most keys fall back to the field's current value, so the
 * initializers act as first-run defaults. appLaunchCount and viewStyle instead default to 0 and
 * true. While loading, some values are repaired: an empty translation list becomes en_sahih and is
 * saved back, the Arabic font is forced into the range allowed by the mode, and an out-of-range
 * scroll speed is discarded. Until loadPreferences runs, preferences is null and the fields hold
 * their initializers.
 */
package app.settings;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

public final class PellemexSettings {
    public static boolean localDataExported;
    public static SharedPreferences preferences;

    public static void loadPreferences(ContextWrapper context) {
        // packageName + "_preferences" is the file name Android's default shared preferences use,
        // so values written through the default preferences are read here.
        preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        // Unlike the other keys, this falls back to 0 rather than to the field's current value.
        appLaunchCount = preferences.getInt("app_launch_count", 0);
        appLaunchCountAfterUpdate = preferences.getInt("app_launch_count_after_update", appLaunchCountAfterUpdate);
        notificationPromptAppearsOnLaunch = preferences.getInt("notification_asking_prompt_appears_on_launch", notificationPromptAppearsOnLaunch);
        notificationPromptAppearCount = preferences.getInt("notification_prompt_appear_count", notificationPromptAppearCount);
        showTranslation = preferences.getBoolean("showTranslation", showTranslation);
        showArabic = preferences.getBoolean("showarabic", showArabic);
        String trans = preferences.getString("trans", String.valueOf(translations));
        // The list is stored as its toString text. "[en_sahih, ur_x]" loses its brackets, ", "
        // becomes ",", and the split gives [en_sahih, ur_x].
        translations = new ArrayList<>(Arrays.asList(trans.replaceAll("(\\[|\\])", "").replace(", ", ",").split(",")));
        // With nothing stored yet and no list in memory, trans is the text "null": no translation.
        translations.remove("null");
        // apply() writes in the background, and the next load reads "[en_sahih]".
        if (translations.isEmpty()) {
            translations.add("en_sahih");
            trans = translations.toString();
            preferences.edit().putString("trans", trans).apply();
        }
        wordByWord = preferences.getBoolean("wordByWord", wordByWord);
        tajweed = preferences.getBoolean("tajweed", tajweed);
        // theme, mushafmode, fontArabic and notification_time are stored as strings, so a
        // non-numeric value makes parseInt throw NumberFormatException.
        theme = Integer.parseInt(preferences.getString("theme", Integer.toString(theme)));
        wordLanguage = preferences.getString("word_language", wordLanguage);
        pellemexMode = Integer.parseInt(preferences.getString("mushafmode", Integer.toString(pellemexMode)));
        // Falls back to true, not to the field's value.
        viewStyle = preferences.getBoolean("viewStyle", true);
        pellemexId = preferences.getInt("PELLEMEX_ID", pellemexId);
        // Must come after pellemexMode is read, because isDefaultMode depends on it.
        int temp = Integer.parseInt(preferences.getString("fontArabic", Integer.toString(fontArabic)));
        // Values above 6 become 5. Default mode then keeps values below 4 and turns 4 or more into
        // 2, while other modes turn values below 4 into 5. For example, "7" in mode 0 gives 5 and
        // then 2, and "1" in mode 1 gives 5.
        if (temp > 6) temp = 5;
        if (isDefaultMode()) {
            if (temp >= 4) temp = 2;
        } else if (!(temp >= 4)) temp = 5;
        fontArabic = temp;
        fontSizeArabic = preferences.getInt("fontSizeArabic", fontSizeArabic);
        fontSizeTranslation = preferences.getInt("fontSizeTranslation", fontSizeTranslation);
        keepScreenOn = preferences.getBoolean("keepScreenOn", keepScreenOn);
        fixedBars = preferences.getBoolean("fixedBars", fixedBars);
        showHifzStatus = preferences.getBoolean("showHifzStatus", showHifzStatus);
        showAyahAnnotation = preferences.getBoolean("showAyahAnnotation", showAyahAnnotation);
        showWordAnnotation = preferences.getBoolean("showWordAnnotation", showWordAnnotation);
        rtl = preferences.getBoolean("rtl", rtl);
        int prefAutoScrollSpeed = preferences.getInt("AutoScrollSpeed", autoScrollSpeed);
        // A speed outside 0 to 20 is replaced by the current field value, so a stored 25 gives 10
        // on first load.
        if (prefAutoScrollSpeed < 0 || prefAutoScrollSpeed > 20) prefAutoScrollSpeed = autoScrollSpeed;
        autoScrollSpeed = prefAutoScrollSpeed;
        defaultQari = preferences.getInt("defaultQari", defaultQari);
        // The float is stored under the key "verseDelayFloat", not "verseDelay".
        verseDelay = preferences.getFloat("verseDelayFloat", verseDelay);
        shouldStream = preferences.getBoolean("shouldStream", shouldStream);
        shouldAutoScroll = preferences.getBoolean("shouldAutoScroll", shouldAutoScroll);
        shouldEnforceRange = preferences.getBoolean("shouldEnforceRange", shouldEnforceRange);
        repeatSelection = preferences.getInt("repeat_selection", repeatSelection);
        repeatVerse = preferences.getInt("repeat_verse", repeatVerse);
        notification = preferences.getBoolean("notification", notification);
        notificationTime = Integer.parseInt(preferences.getString("notification_time", "" + notificationTime));
        showTafsirInTafsir = preferences.getBoolean("showTafsirInTafsir", showTafsirInTafsir);
        localDataExported = preferences.getBoolean("LOCAL_DATA_EXPORTED", localDataExported);
        if (context.getExternalFilesDir(null) == null) {
            String dataDir = context.getApplicationInfo().dataDir;
        }
        Objects.toString(translations);
    }

    public static boolean isDefaultMode() {
        // True when the parsed "mushafmode" value is 0; loadPreferences relies on this to choose
        // the allowed Arabic font range.
        return pellemexMode == 0;
    }

    //------------------------ Settings ----------------------//
    public static int appLaunchCount;
    /**
     * Stays -1 while the key "app_launch_count_after_update" is absent.
     */
    public static int appLaunchCountAfterUpdate = -1;
    public static int notificationPromptAppearsOnLaunch;
    public static int notificationPromptAppearCount;
    public static boolean showTranslation = true;
    public static boolean showArabic = true;
    /**
     * Null until loadPreferences runs, which always replaces it with a new list.
     */
    public static ArrayList<String> translations;
    public static boolean wordByWord = true;
    public static boolean tajweed = true;
    public static int theme = 2;
    public static String wordLanguage = "en"; // en is default
    public static int pellemexMode; // 0 = default
    public static boolean viewStyle;
    public static int pellemexId = 1;
    /**
     * Gets the font clamping on load: 1 survives in default mode, but becomes 5 in other modes.
     */
    public static int fontArabic = 1;
    public static int fontSizeArabic = 26;
    public static int fontSizeTranslation = 14;
    public static boolean keepScreenOn = true;
    public static boolean fixedBars = true;
    public static boolean showHifzStatus = true;
    public static boolean showAyahAnnotation = true;
    public static boolean showWordAnnotation = true;
    public static boolean rtl;
    public static int autoScrollSpeed = 10;
    public static boolean shouldAutoScroll = true;
    public static int defaultQari = 9;
    public static float verseDelay = 0f;
    public static boolean shouldStream = false;
    public static boolean shouldEnforceRange = true;
    public static int repeatVerse = 0;
    public static int repeatSelection = 0;
    public static boolean notification = true;
    public static int notificationTime = 7;
    public static boolean showTafsirInTafsir;
}
