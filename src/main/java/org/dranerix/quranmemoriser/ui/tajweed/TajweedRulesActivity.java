/*
 * Shows six tajweed rules. Each rule has a description tinted in its own color, a sample Arabic
 * line set in a loaded typeface, and a tappable icon that plays that rule's bundled audio clip.
 * onCreate builds all of this and creates the six MorphDrawable icons and one TajweedAudioPlayer,
 * which onClick, the player's completion listener and onDestroy then share. An icon is collapsed
 * when its clip starts and expanded again when playback is stopped by a tap or by the clip
 * finishing. A tap while any clip plays only stops it and never starts another, and onDestroy only
 * stops playback.
 */
package org.dranerix.quranmemoriser.ui.tajweed;

import android.content.res.AssetFileDescriptor;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.ui.click.BaseActivity;
import common.TajweedAudioPlayer;

import app.font.FontLoader;

import org.dranerix.quranmemoriser.App;
import org.dranerix.quranmemoriser.R;

import app.settings.ArabicText;

import app.util.LocalizedNumbers;

import app.widget.MorphDrawable;

public class TajweedRulesActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Loaded once in onCreate and applied to all six sample-line views.
     */
    public Typeface arabicTypeface;
    /**
     * Icons are indexed 0 Ghunna, 1 Ikhfa, 2 Idgham, 3 IdghamWG, 4 Iqlab and 5 Qalqala, the order
     * onClick relies on; this differs from the order of the color array in onCreate.
     */
    public MorphDrawable[] exampleDrawables;
    /**
     * One player serves all six clips, so its isPlaying state decides whether any tap stops
     * playback or starts a clip.
     */
    public TajweedAudioPlayer audioPlayer;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tajweed_rules);
        setupToolbar();
        setTitle(R.string.title_activity_tawjeed_rules);
        TextView tvGhunnaText = (TextView) findViewById(R.id.tvGhunnaText);
        TextView tvIkhfaText = (TextView) findViewById(R.id.tvIkhfaText);
        TextView tvIdghamText = (TextView) findViewById(R.id.tvIdghamText);
        TextView tvIdghamWGText = (TextView) findViewById(R.id.tvIdghamWGText);
        TextView tvIqlabText = (TextView) findViewById(R.id.tvIqlabText);
        TextView tvQalqalaText = (TextView) findViewById(R.id.tvQalqalaText);

        // Color slots follow their own order (0 ghunna, 1 qalqala, 2 iqlab, 3 idgham, 4 idghamwo,
        // 5 ikhfa), so the Ikhfa text below takes slot 5 and Qalqala takes slot 1; adding or
        // reordering a rule means matching these indexes by hand.
        int tajweedColors[] = new int[6];
        tajweedColors[0] = ContextCompat.getColor(App.app, R.color.color_ghunna);
        tajweedColors[1] = ContextCompat.getColor(App.app, R.color.color_qalqala);
        tajweedColors[2] = ContextCompat.getColor(App.app, R.color.color_iqlab);
        tajweedColors[3] = ContextCompat.getColor(App.app, R.color.color_idgham);
        tajweedColors[4] = ContextCompat.getColor(App.app, R.color.color_idghamwo);
        tajweedColors[5] = ContextCompat.getColor(App.app, R.color.color_ikhfa);
        // Each description string is wrapped in a SpannableString, given to ArabicText.applyColor
        // with its rule's color, and then set on its view; the one variable is reassigned for each
        // of the six.
        SpannableString spannableString = new SpannableString(getString(R.string.gunnahtext));
        ArabicText.applyColor(spannableString, tajweedColors[0]);
        tvGhunnaText.setText(spannableString);
        spannableString = new SpannableString(getString(R.string.ikhfatext));
        ArabicText.applyColor(spannableString, tajweedColors[5]);
        tvIkhfaText.setText(spannableString);
        spannableString = new SpannableString(getString(R.string.idhghamtext));
        ArabicText.applyColor(spannableString, tajweedColors[3]);
        tvIdghamText.setText(spannableString);
        spannableString = new SpannableString(getString(R.string.idhghamwgtext));
        ArabicText.applyColor(spannableString, tajweedColors[4]);
        tvIdghamWGText.setText(spannableString);
        spannableString = new SpannableString(getString(R.string.iqlabtext));
        ArabicText.applyColor(spannableString, tajweedColors[2]);
        tvIqlabText.setText(spannableString);
        spannableString = new SpannableString(getString(R.string.qalqalatext));
        ArabicText.applyColor(spannableString, tajweedColors[1]);
        tvQalqalaText.setText(spannableString);

        TextView tvGhunnaArabic = (TextView) findViewById(R.id.tvGhunnaArabic);
        TextView tvIkhfaArabic = (TextView) findViewById(R.id.tvIkhfaArabic);
        TextView tvIdghamArabic = (TextView) findViewById(R.id.tvIdghamArabic);
        TextView tvIdghamWGArabic = (TextView) findViewById(R.id.tvIdghamWGArabic);
        TextView tvIqlabArabic = (TextView) findViewById(R.id.tvIqlabArabic);
        TextView tvQalqalaArabic = (TextView) findViewById(R.id.tvQalqalaArabic);
        // The typeface comes from FontLoader using the second entry of
        // LocalizedNumbers.FONT_FILES.
        arabicTypeface = FontLoader.getInstance().loadTypeface(this, LocalizedNumbers.FONT_FILES[1]);
        tvGhunnaArabic.setTypeface(arabicTypeface);
        tvIkhfaArabic.setTypeface(arabicTypeface);
        tvIdghamArabic.setTypeface(arabicTypeface);
        tvIdghamWGArabic.setTypeface(arabicTypeface);
        tvIqlabArabic.setTypeface(arabicTypeface);
        tvQalqalaArabic.setTypeface(arabicTypeface);
        // Each sample line is a fixed literal passed through ArabicText.format before it is shown.
        tvGhunnaArabic.setText(ArabicText.format("\u0625\u0650\u0646\u0651\u064e\u0647\u064e\u0627 \u0639\u064e\u0644\u064e\u064a\u0652\u0647\u0650\u0645 \u0645\u0651\u064f\u0624\u0652\u0635\u064e\u062f\u064e\u0629\u064c "));
        tvIkhfaArabic.setText(ArabicText.format("\u062a\u064e\u0631\u0652\u0645\u0650\u064a\u0647\u0650\u0645 \u0628\u0650\u062d\u0650\u062c\u064e\u0627\u0631\u064e\u0629\u064d \u0645\u0651\u0650\u0646 \u0633\u0650\u062c\u0651\u0650\u064a\u0644\u064d"));
        tvIdghamArabic.setText(ArabicText.format(" \u0627\u0644\u0651\u064e\u0630\u0650\u064a \u0623\u064e\u0637\u0652\u0639\u064e\u0645\u064e\u0647\u064f\u0645 \u0645\u0651\u0650\u0646 \u062c\u064f\u0648\u0639\u064d \u0648\u064e\u0622\u0645\u064e\u0646\u064e\u0647\u064f\u0645 \u0645\u0651\u0650\u0646\u0652 \u062e\u064e\u0648\u0652\u0641\u064d"));
        tvIdghamWGArabic.setText(ArabicText.format("\u0648\u064e\u0644\u064e\u0645\u0652 \u064a\u064e\u0643\u064f\u0646 \u0644\u0651\u064e\u0647\u064f \u0643\u064f\u0641\u064f\u0648\u064b\u0627 \u0623\u064e\u062d\u064e\u062f\u064c"));
        tvIqlabArabic.setText(ArabicText.format("\u0643\u064e\u0630\u0651\u064e\u0628\u064e\u062a\u0652 \u062b\u064e\u0645\u064f\u0648\u062f\u064f \u0648\u064e\u0639\u064e\u0627\u062f\u064c\u06e2 \u0628\u0650\u0627\u0644\u0652\u0642\u064e\u0627\u0631\u0650\u0639\u064e\u0629\u0650"));
        tvQalqalaArabic.setText(ArabicText.format("\u0644\u064e\u0645\u0652 \u064a\u064e\u0644\u0650\u062f\u0652 \u0648\u064e\u0644\u064e\u0645\u0652 \u064a\u064f\u0648\u0644\u064e\u062f\u0652"));

        ImageView ivGhunnaExample = (ImageView) findViewById(R.id.ivGhunnaExample);
        ImageView ivIkhfaExample = (ImageView) findViewById(R.id.ivIkhfaExample);
        ImageView ivIdghamExample = (ImageView) findViewById(R.id.ivIdghamExample);
        ImageView ivIdghamWGExample = (ImageView) findViewById(R.id.ivIdghamWGExample);
        ImageView ivIqlabExample = (ImageView) findViewById(R.id.IqlabExample);
        ImageView ivQalqalaExample = (ImageView) findViewById(R.id.ivQalqalaExample);

        // All six icons start expanded, which is the idle state that the completion listener and
        // stopping taps return them to.
        exampleDrawables = new MorphDrawable[6];
        exampleDrawables[0] = new MorphDrawable();
        exampleDrawables[1] = new MorphDrawable();
        exampleDrawables[2] = new MorphDrawable();
        exampleDrawables[3] = new MorphDrawable();
        exampleDrawables[4] = new MorphDrawable();
        exampleDrawables[5] = new MorphDrawable();
        exampleDrawables[0].expand();
        exampleDrawables[1].expand();
        exampleDrawables[2].expand();
        exampleDrawables[3].expand();
        exampleDrawables[4].expand();
        exampleDrawables[5].expand();
        // Each icon goes to its view in index order, so onClick can collapse exampleDrawables[k]
        // for the view ID it handles.
        ivGhunnaExample.setImageDrawable(exampleDrawables[0]);
        ivIkhfaExample.setImageDrawable(exampleDrawables[1]);
        ivIdghamExample.setImageDrawable(exampleDrawables[2]);
        ivIdghamWGExample.setImageDrawable(exampleDrawables[3]);
        ivIqlabExample.setImageDrawable(exampleDrawables[4]);
        ivQalqalaExample.setImageDrawable(exampleDrawables[5]);

        audioPlayer = new TajweedAudioPlayer();
        // Runs when a clip ends on its own. It calls stopPlayback and then expands all six icons
        // rather than just the collapsed one, so the screen is idle again whichever clip finished.
        audioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public final void onCompletion(MediaPlayer mp) {
                TajweedRulesActivity.this.audioPlayer.stopPlayback();
                TajweedRulesActivity.this.exampleDrawables[0].expand();
                TajweedRulesActivity.this.exampleDrawables[1].expand();
                TajweedRulesActivity.this.exampleDrawables[2].expand();
                TajweedRulesActivity.this.exampleDrawables[3].expand();
                TajweedRulesActivity.this.exampleDrawables[4].expand();
                TajweedRulesActivity.this.exampleDrawables[5].expand();
            }
        });

        // The activity handles all six taps itself; onClick tells them apart by view ID.
        ivGhunnaExample.setOnClickListener(this);
        ivIkhfaExample.setOnClickListener(this);
        ivIdghamExample.setOnClickListener(this);
        ivIdghamWGExample.setOnClickListener(this);
        ivIqlabExample.setOnClickListener(this);
        ivQalqalaExample.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Every branch below takes the same steps and differs only in its raw clip and in the icon
        // index it collapses.
        if (id == R.id.ivGhunnaExample) {
            // A tap while any clip plays stops it and returns every icon to idle, whichever rule
            // was playing.
            if (audioPlayer.isPlaying()) {
                audioPlayer.stopPlayback();
                for (MorphDrawable drawable : exampleDrawables) drawable.expand();
                return;
            }
            // The clip is opened from the raw resources as a file descriptor and handed to the
            // player; the icon collapses only after play has been called.
            AssetFileDescriptor afd = getResources().openRawResourceFd(
                    R.raw.ghunna);
            audioPlayer.play(afd);
            exampleDrawables[0].collapse();
        } else if (id == R.id.ivIkhfaExample) {
            if (audioPlayer.isPlaying()) {
                audioPlayer.stopPlayback();
                for (MorphDrawable drawable : exampleDrawables) drawable.expand();
                return;
            }
            AssetFileDescriptor afd = getResources().openRawResourceFd(
                    R.raw.ikhfa);
            audioPlayer.play(afd);
            exampleDrawables[1].collapse();
        } else if (id == R.id.ivIdghamExample) {
            if (audioPlayer.isPlaying()) {
                audioPlayer.stopPlayback();
                for (MorphDrawable drawable : exampleDrawables) drawable.expand();
                return;
            }
            AssetFileDescriptor afd = getResources().openRawResourceFd(
                    R.raw.idgham);
            audioPlayer.play(afd);
            exampleDrawables[2].collapse();
        } else if (id == R.id.ivIdghamWGExample) {
            if (audioPlayer.isPlaying()) {
                audioPlayer.stopPlayback();
                for (MorphDrawable drawable : exampleDrawables) drawable.expand();
                return;
            }
            AssetFileDescriptor afd = getResources().openRawResourceFd(
                    R.raw.idghamwg);
            audioPlayer.play(afd);
            exampleDrawables[3].collapse();
        } else if (id == R.id.IqlabExample) {
            if (audioPlayer.isPlaying()) {
                audioPlayer.stopPlayback();
                for (MorphDrawable drawable : exampleDrawables) drawable.expand();
                return;
            }
            AssetFileDescriptor afd = getResources().openRawResourceFd(
                    R.raw.iqlab);
            audioPlayer.play(afd);
            exampleDrawables[4].collapse();
        } else if (id == R.id.ivQalqalaExample) {
            if (audioPlayer.isPlaying()) {
                audioPlayer.stopPlayback();
                for (MorphDrawable drawable : exampleDrawables) drawable.expand();
                return;
            }
            AssetFileDescriptor afd = getResources().openRawResourceFd(
                    R.raw.qalqala);
            audioPlayer.play(afd);
            exampleDrawables[5].collapse();
        }
    }

    @Override
    protected void onDestroy() {
        // A clip still playing stops with the screen, and the player lets go of its resources.
        audioPlayer.stopPlayback();
        super.onDestroy();
    }
}
