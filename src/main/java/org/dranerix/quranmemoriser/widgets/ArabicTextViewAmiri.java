package org.dranerix.quranmemoriser.widgets;

import android.content.Context;
import android.util.AttributeSet;

import fonts.FontLoader;

import l.z_2;

public class ArabicTextViewAmiri extends z_2 {

    public ArabicTextViewAmiri(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set right after super, so every instance uses hafs.otf.
        super.setTypeface(FontLoader.getInstance()
                .loadTypeface(getContext(), "hafs.otf"));

    }

}
