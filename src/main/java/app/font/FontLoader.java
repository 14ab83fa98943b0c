/*
 * Caches Typefaces in a map keyed by asset path, filled lazily by loadTypeface and never emptied.
 * Both the lazy creation of the single instance and the load are synchronized, so threads share
 * one map and one Typeface per path.
 */
package app.font;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Loads typefaces from the app's assets once and keeps them, so every view that shows a font
 * shares one Typeface per asset path.
 */
public final class FontLoader {
    private static FontLoader instance;

    public final HashMap<String, Typeface> typefaces = new HashMap<>();

    public static synchronized FontLoader getInstance() {
        if (instance == null) {
            instance = new FontLoader();
        }
        return instance;
    }

    /**
     * The asset path (for example "hafs.otf" or "pellemex/QCF_P001.TTF") is the cache key.
     */
    public synchronized Typeface loadTypeface(Context context, String assetPath) {
        Typeface typeface = typefaces.get(assetPath);
        if (typeface == null) {
            // createFromAsset throws for a path that is not in the assets, and nothing is cached
            // then.
            typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            typefaces.put(assetPath, typeface);
        }
        return typeface;
    }
}
