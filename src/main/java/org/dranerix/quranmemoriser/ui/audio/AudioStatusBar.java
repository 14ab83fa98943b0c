/*
 * A horizontal bar of audio controls whose buttons are rebuilt or swapped according to an integer
 * audioState. switchState picks the layout, setupPlaybackControls and setupAutoScrollControls
 * build or patch it, and every button forwards its action to an AudioBarListener. Each button is
 * tagged with its own drawable id, so one shared click listener and one long-click listener
 * dispatch on that tag, and findViewWithTag finds buttons later. Long-pressing plus or minus
 * starts a Handler chain that steps repeatCount every 100 ms while the button stays pressed. The
 * repeat button cycles through REPEAT_STEPS, and updateRepeatText shows the current step on it.
 */
package org.dranerix.quranmemoriser.ui.audio;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;

import logging.Logger;

import app.settings.PellemexSettings;

import app.util.LocalizedNumbers;
import app.util.ThemeColors;

import org.dranerix.quranmemoriser.R;
import org.dranerix.quranmemoriser.data.model.SuraAyah;
import org.dranerix.quranmemoriser.ui.audio.util.TextImageView;

public class AudioStatusBar extends LinearLayout {
    /**
     * Repeat values offered by the repeat button, wrapping to the start after the last one. 0
     * shows no label and -1 shows the infinity string. setRepeatCount ignores any value that is
     * not in this array.
     */
    public static final int[] REPEAT_STEPS = {0, 1, 3, 5, 11, 19, -1};
    public final Context context;
    public final int textFontSize;
    public final int buttonWidth;
    public final int separatorPadding;
    public ProgressBar progressBar;
    public TextView autoScrollText;
    public TextView progressText;
    public TextImageView repeatText;
    public AudioBarListener listener;
    public int sura;
    /**
     * Per-ayah repeat count for the plus and minus buttons, kept within 0 to 20 by the handlers.
     * It starts from PellemexSettings.autoScrollSpeed, read once at construction.
     */
    public int repeatCount = PellemexSettings.autoScrollSpeed;
    public int repeatIndex = 0;
    /**
     * Selects the control layout: 1 is play and modes, 2 is download progress, 3 and 4 are
     * playback with a pause or play button, 5 is the download confirmation, and 6 and 7 are
     * auto-scroll with a pause or play button. It is 0 until a layout is built.
     */
    public int audioState;
    public boolean needsReset;
    /**
     * When set, the next close tap only clears this flag and shows layout 1, without calling the
     * listener.
     */
    public boolean skipClose = false;

    /**
     * Created with the constructing thread's Looper, so the repeat chains run on the thread that
     * built the view.
     */
    public final Handler handler = new Handler();
    /**
     * Each run first removes pending copies of itself. Then, while the plus button is pressed, it
     * adds one, forwards the value to the listener if it is 20 or less, and reposts itself after
     * 100 ms. A value of 21 is pinned back to 20 without being forwarded. Releasing the button
     * ends the chain at the next run.
     */
    public final Runnable incrementRunnable = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(incrementRunnable);
            if (findViewWithTag(R.drawable.ic_add_white).isPressed()) {
                repeatCount += 1;
                if (repeatCount <= 20) {
                    listener.setAyahRepeat(repeatCount);
                } else {
                    repeatCount = 20;
                }
                handler.postDelayed(incrementRunnable, 100);
            }
        }
    };

    /**
     * Minus counterpart of the increment chain: values above 0 are forwarded, and reaching 0 or
     * below pins the count at 0 without forwarding. It reposts without clearing earlier posts
     * first.
     */
    public final Runnable decrementRunnable = new Runnable() {
        @Override
        public void run() {
            if (findViewWithTag(R.drawable.ic_remove_black_24dp).isPressed()) {
                repeatCount -= 1;
                if (repeatCount > 0) {
                    listener.setAyahRepeat(repeatCount);
                } else {
                    repeatCount = 0;
                }
                handler.postDelayed(decrementRunnable, 100);
            }
        }
    };

    /**
     * Every button here carries an Integer drawable tag, so the cast holds. Plus starts the
     * increment chain and minus the decrement chain; any other tag does nothing. Returning true keeps the plain
     * click from also firing.
     */
    public final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (listener != null) {
                int tag = (int) v.getTag();
                if (tag != R.drawable.ic_add_white && tag != R.drawable.ic_remove_black_24dp) return true;
                // A zero delay queues the first step on the handler instead of running it inline.
                handler.postDelayed(tag == R.drawable.ic_add_white ? incrementRunnable : decrementRunnable, 0L);
            }
            return true;
        }

    };

    /**
     * Dispatches on the tapped view's drawable tag, and drops taps while no listener is set. The
     * play, pause and close buttons act differently depending on audioState.
     */
    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                int tag = (Integer) v.getTag();
                if (tag == R.drawable.ic_action_play) {
                    Logger.LogSink sink = Logger.sink;
                    sink.tag("Auto Scroll");
                    sink.log("play %b", PellemexSettings.shouldAutoScroll);

                    // In layout 1, play opens settings rather than playing. In auto-scroll state 7
                    // it reports setPaused(true) and moves to state 6. Anywhere else it calls
                    // playRange for the current sura, from ayah 0 to ayah 0.
                    if (audioState == 1) {
                        listener.openSettings();
                    } else if (audioState == 7) {
                        listener.setPaused(true);
                        switchState(6);
                    } else {
                        listener.playRange(new SuraAyah(sura, 0), new SuraAyah(sura, 0));
                    }
                } else if (tag == R.drawable.ic_action_stop) {
                    Logger.LogSink sink = Logger.sink;
                    sink.tag("Auto Scroll");
                    sink.log("stop %b", PellemexSettings.shouldAutoScroll);

                    listener.stop();
                } else if (tag == R.drawable.ic_action_pause) {
                    Logger.LogSink sink = Logger.sink;
                    sink.tag("Auto Scroll");
                    sink.log("pause %b", PellemexSettings.shouldAutoScroll);

                    // In auto-scroll state 6, pause reports setPaused(false) and moves to state 7.
                    // In the playback layout it calls pause.
                    if (audioState == 6) {
                        listener.setPaused(false);
                        switchState(7);
                    } else {
                        listener.pause();
                    }
                } else if (tag == R.drawable.ic_action_next) {
                    listener.next();
                } else if (tag == R.drawable.ic_action_prev) {
                    listener.previous();
                } else if (tag == R.drawable.ic_repeat_single) {
                    // Advances through REPEAT_STEPS and wraps around: with seven steps, index 6
                    // (value -1) is followed by index 0 (value 0).
                    repeatIndex += 1;
                    if (repeatIndex == REPEAT_STEPS.length)
                        repeatIndex = 0;
                    updateRepeatText();
                    listener.setRepeatMode(REPEAT_STEPS[repeatIndex]);
                } else if (tag == R.drawable.ic_action_close) {
                    // A pending skipClose absorbs this tap. Outside auto-scroll, the listener
                    // closes the bar and the method returns without changing the layout, with
                    // fromUser false only in download prompt state 5. Inside auto-scroll it
                    // reports setPaused(false). Both paths that don't return end in layout 1.
                    if (skipClose) {
                        skipClose = false;
                    } else if (audioState != 6 && audioState != 7) {
                        listener.close(audioState != 5);
                        return;
                    } else {
                        listener.setPaused(false);
                    }
                    switchState(1);
                } else if (tag == R.drawable.ic_check_yes) {
                    listener.confirmDownload();
                } else if (tag == R.drawable.audio_settings) {
                    listener.openSettings();
                } else if (tag == R.drawable.ic_fast_rewind_black_24dp) {
                    listener.rewind();
                } else if (tag == R.drawable.ic_add_white) {
                    // Uses the same clamp as the long-press chain: 21 is pulled back to 20 without
                    // notifying the listener.
                    repeatCount += 1;
                    if (repeatCount > 20) {
                        repeatCount = 20;
                    } else {
                        listener.setAyahRepeat(repeatCount);
                    }
                } else if (tag == R.drawable.ic_remove_black_24dp) {
                    repeatCount -= 1;
                    if (repeatCount > 0) {
                        listener.setAyahRepeat(repeatCount);
                    } else {
                        repeatCount = 0;
                    }
                } else if (tag == R.drawable.ic_modes) {
                    listener.showModes();
                }
            }
        }
    };

    /**
     * Only reads dimensions and sets the orientation. No buttons exist until switchState or one of
     * the setup methods runs.
     */
    public AudioStatusBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
        Resources resources = getResources();
        this.buttonWidth = resources.getDimensionPixelSize(R.dimen.audiobar_button_width);
        this.separatorPadding = resources.getDimensionPixelSize(R.dimen.audiobar_separator_padding);
        this.textFontSize = resources.getDimensionPixelSize(R.dimen.audiobar_text_font_size);
        setOrientation(LinearLayout.HORIZONTAL);
        setPadding(0, 0, 0, 0);

        Logger.LogSink sink = Logger.sink;
        sink.tag("Qari final0");
        sink.log(" " + PellemexSettings.defaultQari);

    }

    public void setAudioBarListener(AudioBarListener listener) {
        this.listener = listener;
    }

    public final void addButton(int drawable, boolean withWeight) {
        AppCompatImageView button = new AppCompatImageView(context, null);
        addButtonView(button, drawable, withWeight);
    }

    public final void addButtonView(AppCompatImageView button, int drawable, boolean withWeight) {
        button.setImageDrawable(AppCompatResources.getDrawable(context, drawable));

        TypedValue typed_value = new TypedValue();
        context.getTheme().resolveAttribute(
                android.R.attr.selectableItemBackground, typed_value, true);
        button.setBackgroundResource(typed_value.resourceId);

        button.setScaleType(ImageView.ScaleType.CENTER);

        button.setOnClickListener(clickListener);
        button.setOnLongClickListener(longClickListener);
        // The tag is the drawable id boxed as an Integer. Click dispatch and the findViewWithTag
        // lookups both depend on it.
        button.setTag(drawable);

        // Weighted buttons get width 0 and weight 1, so they share the bar equally. The others
        // take the fixed buttonWidth.
        LayoutParams params = new LayoutParams(withWeight ? 0 : buttonWidth, LayoutParams.MATCH_PARENT);
        if (withWeight)
            params.weight = 1.0f;

        addView(button, params);
    }

    /**
     * Detects the playback layout by its stop button, which no other layout adds. If the layout is
     * absent, it rebuilds all six buttons with play or pause in the middle. If it is present, it
     * only swaps the middle button's icon and tag, so that button must currently show the opposite
     * icon for findViewWithTag to find it.
     */
    public final void setupPlaybackControls(boolean withPlay) {
        View play = findViewWithTag(R.drawable.ic_action_stop);
        if (play == null) {
            removeAllViews();
            int button = R.drawable.ic_action_pause;
            if (withPlay) {
                audioState = 4;
                button = R.drawable.ic_action_play;
            } else {
                audioState = 3;
            }

            addButton(R.drawable.ic_action_stop, true);
            addButton(R.drawable.ic_action_prev, true);
            addButton(button, true);
            addButton(R.drawable.ic_action_next, true);
            repeatText = new TextImageView(context, null);
            // The repeat button is held in repeatText so updateRepeatText can label it. It has to
            // exist before that call.
            addButtonView(repeatText, R.drawable.ic_repeat_single, true);
            updateRepeatText();
            addButton(R.drawable.audio_settings, true);
        } else if (withPlay) {
            ImageView image = (ImageView) findViewWithTag(R.drawable.ic_action_pause);
            image.setImageResource(R.drawable.ic_action_play);
            image.setTag(R.drawable.ic_action_play);
            audioState = 4;
        } else {
            ImageView image = (ImageView) findViewWithTag(R.drawable.ic_action_play);
            image.setImageResource(R.drawable.ic_action_pause);
            image.setTag(R.drawable.ic_action_pause);
            audioState = 3;
        }
    }

    /**
     * Rebuilds only when the bar is not already in state 6 or 7, laying out play or pause, rewind,
     * minus, a stretching count label, plus and close, all at fixed width. Otherwise it swaps the
     * play/pause icon in place and tolerates a missing button.
     */
    public final void setupAutoScrollControls(boolean withPlay) {
        if (audioState != 6 && audioState != 7) {
            removeAllViews();
            if (withPlay) {
                addButton(R.drawable.ic_action_play, false);
                audioState = 7;
            } else {
                addButton(R.drawable.ic_action_pause, false);
                audioState = 6;
            }
            addButton(R.drawable.ic_fast_rewind_black_24dp, false);
            addButton(R.drawable.ic_remove_black_24dp, false);
            autoScrollText = new TextView(context);
            autoScrollText.setTextColor(Color.WHITE);
            autoScrollText.setGravity(Gravity.CENTER);
            autoScrollText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) textFontSize);

            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            params.weight = 1f;
            addView(autoScrollText, params);
            addButton(R.drawable.ic_add_white, false);
            addButton(R.drawable.ic_action_close, false);
            // Entering with the pause button pushes the current repeatCount to the listener, which
            // is called without a null check, so setAudioBarListener must run first.
            if (!withPlay) {
                listener.setAyahRepeat(repeatCount);
            }
        } else if (withPlay) {
            ImageView image = (ImageView) findViewWithTag(R.drawable.ic_action_pause);
            if (image != null) {
                image.setImageResource(R.drawable.ic_action_play);
                image.setTag(R.drawable.ic_action_play);
            }
            audioState = 7;
        } else {
            ImageView image = (ImageView) findViewWithTag(R.drawable.ic_action_play);
            if (image != null) {
                image.setImageResource(R.drawable.ic_action_pause);
                image.setTag(R.drawable.ic_action_pause);
            }
            audioState = 6;
        }
    }

    /**
     * Returns early for the current state, so repeated calls don't rebuild views. States 1, 2 and
     * 5 are built here; 3, 6 and 7 delegate to the setup methods, and any other value, including
     * 4, builds playback with the play button.
     */
    public final void switchState(int state) {
        if (state == audioState) {
            return;
        }


        Logger.LogSink sink = Logger.sink;
        sink.tag("audiobar switch");
        sink.log("" + state);

        if (state == 1) {
            audioState = 1;
            removeAllViews();
            addButton(R.drawable.ic_action_play, false);
            addButton(R.drawable.ic_modes, false);
        } else if (state == 5) {
            audioState = 5;
            removeAllViews();
            addButton(R.drawable.ic_check_yes, false);
            TextView textView = new TextView(context);
            textView.setTextColor(Color.WHITE);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textFontSize);
            textView.setText(R.string.download_non_wifi_prompt);

            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            params.weight = 1f;
            addView(textView, params);

            addButton(R.drawable.ic_action_close, false);
        } else if (state == 2) {
            audioState = 2;
            removeAllViews();
            addButton(R.drawable.ic_action_close, false);

            LinearLayout downloadProgressBar = new LinearLayout(context);
            downloadProgressBar.setOrientation(LinearLayout.VERTICAL);

            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setIndeterminate(true);
            // Tints both the indeterminate and the determinate drawables, because setProgress
            // switches between the two modes.
            progressBar.getIndeterminateDrawable().setColorFilter(ThemeColors.getPrimaryColor(context), PorterDuff.Mode.MULTIPLY);
            progressBar.setProgressTintList(ColorStateList.valueOf(ThemeColors.getPrimaryColor(context)));


            progressBar.setVisibility(View.VISIBLE);
            downloadProgressBar.addView(progressBar, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            progressText = new TextView(context);
            progressText.setTextColor(Color.WHITE);
            progressText.setGravity(Gravity.CENTER_VERTICAL);
            progressText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textFontSize);
            downloadProgressBar.addView(progressText, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            params.weight = 1f;
            params.setMargins(separatorPadding, 0, separatorPadding, 0);
            addView(downloadProgressBar, params);

            addButton(R.drawable.download_white, false);
        } else if (state == 3) {
            setupPlaybackControls(false);
        } else if (state == 6) {
            setupAutoScrollControls(false);
        } else if (state == 7) {
            setupAutoScrollControls(true);
        } else {
            setupPlaybackControls(true);
        }
    }

    /**
     * A negative value puts the bar back into indeterminate mode. A value of 0 or more shows
     * determinate progress out of 100. It does nothing until layout 2 has created progressBar.
     */
    public void setProgress(int progress) {
        if (needsReset) {
            needsReset = false;
        }
        if (progressBar != null) {
            if (progress >= 0) {
                progressBar.setIndeterminate(false);
                progressBar.setProgress(progress);
                progressBar.setMax(100);
            } else {
                progressBar.setIndeterminate(true);
            }
        }
    }

    public void setAutoScrollText(String text) {
        if (autoScrollText != null) {
            autoScrollText.setText(text);
        }
    }


    public void setSura(int sura) {
        this.sura = sura;
    }

    /**
     * Syncs the index to a value set from outside without calling the listener. Values not in
     * REPEAT_STEPS are ignored. The label is refreshed only when the index changes and the repeat
     * button exists.
     */
    public void setRepeatCount(int repeatCount) {
        for (int i = 0; i < REPEAT_STEPS.length; i += 1) {
            if (REPEAT_STEPS[i] == repeatCount) {
                if (repeatIndex != i) {
                    repeatIndex = i;
                    if (repeatText != null)
                        updateRepeatText();
                }
                return;
            }
        }
    }

    /**
     * Needs repeatText, which exists only after the playback layout has been built.
     */
    public final void updateRepeatText() {
        int repeat = REPEAT_STEPS[repeatIndex];
        String text;

        // Zero shows nothing, a negative count means repeating forever
        if (repeat == 0)
            text = "";
        else if (repeat > 0)
            text = LocalizedNumbers.formatLocalized(repeat);
        else
            text = context.getString(R.string.infinity);

        repeatText.setText(text);
    }


    /**
     * Receives every action triggered by the bar's buttons. The bar holds one instance and drops
     * taps while none is set.
     */
    public interface AudioBarListener {
        void rewind();

        void setAyahRepeat(int repeatCount);

        /**
         * fromUser is false only when the bar is closed from download prompt state 5.
         */
        void close(boolean fromUser);

        void setPaused(boolean b);

        void confirmDownload();

        void next();

        void previous();

        void playRange(SuraAyah from, SuraAyah to);

        void pause();

        /**
         * Receives a REPEAT_STEPS value: 0, a positive count, or -1.
         */
        void setRepeatMode(int repeatInf);

        void showModes();

        void stop();

        void openSettings();
    }
}
