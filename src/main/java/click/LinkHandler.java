/*
 * Splits a whitespace-separated query into an ordered list of links, and starts intents for them
 * from the context it was given. When no installed app can take an intent, the user sees a short
 * toast. The links list is filled once in the constructor; launch works on whatever intent the
 * caller builds.
 */
package click;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import org.dranerix.quranmemoriser.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Hands links such as "1:2:255" (kind:sura:ayah) to the other app that handles them. A query may
 * hold several links separated by spaces; links holds them in order.
 */
public final class LinkHandler {
    public final Context context;
    public final List<String> links;

    public LinkHandler(Context context, String query) {
        this.context = context;
        // Trimming first stops a leading space from giving an empty first link, e.g. " 1:2:255
        // 1:3:7 " becomes [1:2:255, 1:3:7]. Copying into an ArrayList lets the list be changed
        // later, which the fixed-size Arrays.asList view would not allow.
        this.links = new ArrayList<>(Arrays.asList(query.trim().split("\\s+")));
    }

    /** Starts the intent; with no app to take it the user is told so. */
    public void launch(Intent intent) {
        // Android needs the NEW_TASK flag to start an activity from a context that is not an
        // activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.no_app_for_link, Toast.LENGTH_SHORT).show();
        }
    }
}
