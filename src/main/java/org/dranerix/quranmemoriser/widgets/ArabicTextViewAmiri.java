/*
 * A text view that, when created from layout attributes, sets its typeface to "hafs.otf" loaded
 * through the FontLoader singleton.
 */
package org.dranerix.quranmemoriser.widgets;

import android.content.Context;
import android.util.AttributeSet;

import app.font.FontLoader;

import androidx.appcompat.widget.AppCompatTextView;

public class ArabicTextViewAmiri extends AppCompatTextView {

    public ArabicTextViewAmiri(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setTypeface(FontLoader.getInstance()
                .loadTypeface(getContext(), "hafs.otf"));

    }

}
