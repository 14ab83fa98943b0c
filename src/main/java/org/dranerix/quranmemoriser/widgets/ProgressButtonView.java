/*
 * Compound view that inflates a layout holding a MaterialButton and a ProgressBar into itself,
 * stacks them vertically and centred, and exposes both as final fields for callers to drive.
 */
package org.dranerix.quranmemoriser.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.android.material.button.MaterialButton;

import org.dranerix.quranmemoriser.R;

public class ProgressButtonView extends LinearLayout {
    public final MaterialButton button;
    public final ProgressBar progressBar;

    public ProgressButtonView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // Inflation must precede findViewById, since both views exist only once inflated into
        // this.
        View.inflate(getContext(), R.layout.view_progress_button, this);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        button = (MaterialButton) findViewById(R.id.mButton);
        progressBar = (ProgressBar) findViewById(R.id.pbMemoriser);
    }
}
