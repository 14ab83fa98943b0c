/*
 * Shows one qari's per-sura audio download list with a storage summary, and mirrors download
 * progress broadcasts into that list. onCreateDialog reads the Qari from the "qari" argument,
 * derives the qari folder, builds the summary views and the SuraDownloadAdapter, and fills the
 * summary through updateInfo. onStart anchors the window at the bottom and registers a
 * DownloadReceiver with LocalBroadcastManager, which onStop unregisters. Each download callback
 * ignores keys that lack the qari's qariShortUrl and forwards the rest to adapter.setSuraProgress;
 * success also refreshes the summary. The callbacks rely on the adapter and qari that
 * onCreateDialog sets.
 */
package app.audio;

import android.app.Dialog;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.dranerix.quranmemoriser.R;
import org.jetbrains.annotations.NotNull;

import java.io.File;

import app.dialogs.ActionClickListener;
import app.download.DownloadReceiver;
import app.qari.Qari;
import quran.AyahCounts;
import app.util.StorageUtils;
import app.util.FileUtils;
import app.util.ThemeColors;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import kotlin.jvm.internal.Intrinsics;
import logging.Logger;

public final class SuraAudioDownloadDialog extends DialogFragment implements DownloadReceiver.DownloadListener {
    public File baseFile;
    /**
     * Holds the total folder size text, not a count.
     */
    @Nullable
    public TextView tvQuantity;
    /**
     * Holds the downloaded sura count, such as "12/114", not a size.
     */
    @Nullable
    public TextView tvSize;


    public Qari qariItem;



    public static final int DEFAULT_VALUE = 0;
    public SuraDownloadAdapter adapter;

    @Nullable
    public DownloadReceiver progressReceiver;
    @Nullable
    public FragmentActivity hostActivity;
    /**
     * Stays empty until onCreateDialog replaces it with StorageUtils.rootDir().
     */
    public String audioDirectory;

    /**
     * Shown and hidden together with the two summary texts, depending on whether the qari folder
     * exists.
     */
    public Button btnClearData;

    public SuraAudioDownloadDialog() {
        this.audioDirectory = "";
    }

    @Override
    public void onDownloadSuccess(@NotNull String title, @NotNull String key) {

        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(key, "key");
        Logger.sink.log("succes");
        // The substring test drops broadcasts for other qaris, so their downloads leave this list
        // unchanged.
        if (key.contains(this.getQariItem().qariShortUrl)) {
            // Success passes -2, the same value as failure and error, and then recomputes size and
            // count because files on disk changed.
            this.adapter.setSuraProgress(title, -2);
            updateInfo();

        }
    }

    @Override
    public void onDownloadFailed(@NotNull String title, @NotNull String key, @NotNull String error) {
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(error, "error");
        Logger.LogSink obj = Logger.sink;
        obj.tag("notifychanged");
        obj.log("failed");
        // Unlike success, failure does not call updateInfo, so the summary keeps its earlier
        // values.
        if (key.contains(this.getQariItem().qariShortUrl)) {
            this.adapter.setSuraProgress(title, -2);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The arguments must hold a Parcelable under "qari"; without one, checkNotNull throws
        // before anything is built.
        Bundle bundle = getArguments();
        Qari qari = null;
        if (bundle != null) {
            qari = (Qari) bundle.getParcelable("qari");
        }

        Intrinsics.checkNotNull(qari);
        this.qariItem = qari;
        this.hostActivity = getActivity();
        String directory = StorageUtils.rootDir();
        Intrinsics.checkNotNullExpressionValue(directory, "rootDir(...)");
        this.audioDirectory = directory;
        // The qari's audio lives in <quran audio directory>/<path>. Both updateInfo and the
        // sura counts read this path.
        this.baseFile = new File(this.audioDirectory, this.getQariItem().path);
        View view = LayoutInflater.from((Context) this.hostActivity)
                .inflate(R.layout.dialog_sura_audio_download, null);
        tvQuantity = view.findViewById(R.id.tvQuantity);
        tvSize = view.findViewById(R.id.tvSize);

        btnClearData = view.findViewById(R.id.btnClearData);
        // This call must follow the three findViewById calls, since updateInfo reads those fields.
        updateInfo();
        btnClearData.setOnClickListener(new ActionClickListener(1, this));
        RecyclerView rvSurahList = (RecyclerView) view.findViewById(R.id.recyclerView);
        // The span count is one more than the resource value, so a resource of 2 gives 3 columns.
        rvSurahList.setLayoutManager(new GridLayoutManager(this.hostActivity, 1 + this.getResources().
                getInteger(R.integer.general_grid_num_columns)));
        // The adapter receives the root audio directory rather than baseFile.
        this.adapter = new SuraDownloadAdapter(this.requireContext(), this.audioDirectory, this.getQariItem(),
                new DownloadActionListener(this));
        rvSurahList.setAdapter(this.adapter);


        AlertDialog.Builder builder = new AlertDialog.Builder(this.requireContext());

        builder.setTitle(this.getQariItem().name);
        builder.setView(view);
        builder.setPositiveButton(R.string.download_all, new DownloadConfirmListener(this));
        // A null listener still dismisses the dialog, because AlertDialog buttons dismiss by
        // default.
        builder.setNegativeButton(R.string.close, null);

        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dia = this.getDialog();
        // The window is only adjusted when a dialog exists, and each step re-reads it and requires
        // it non-null.
        if (dia != null) {
            FragmentActivity hostActivity = this.hostActivity;

            Dialog current = dia;
            Window window = current.getWindow();
            Intrinsics.checkNotNull(window);
            window.getAttributes().gravity = Gravity.BOTTOM;
            current = dia;
            window = current.getWindow();
            Intrinsics.checkNotNull(window);
            window.setWindowAnimations(R.style.BottomSheetDialogAnimation);
            current = dia;
            window = current.getWindow();
            Intrinsics.checkNotNull(window);
            window.setBackgroundDrawable(new ColorDrawable(ThemeColors.getBackgroundColor(hostActivity)));
            window = dia.getWindow();
            Intrinsics.checkNotNull(window);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with height fitted to the
            // content.
            window.setLayout(-1, -2);
        }

        // Registers only when no receiver is held, so repeated calls do not register twice. onStop
        // clears the field, so the next call registers again.
        if (this.progressReceiver == null) {
            this.progressReceiver = new DownloadReceiver(this.getContext(), 2);
            LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(this.requireContext());
            DownloadReceiver receiver = this.progressReceiver;
            DownloadReceiver registeredReceiver = receiver;
            IntentFilter filter = new IntentFilter("org.dranerix.quranmemoriser.download.ProgressUpdate");
            broadcasts.registerReceiver(registeredReceiver, filter);
        }

        // The listener is set on every start, including when a receiver was already held.
        DownloadReceiver current = this.progressReceiver;
        if (current != null) {
            current.setListener(this);
        }

    }

    @Override
    public void onStop() {
        // The listener is detached before unregistering, so no callback reaches this fragment
        // after it stops.
        DownloadReceiver receiver = this.progressReceiver;
        if (receiver != null) {
            if (receiver != null) {
                receiver.setListener(null);
            }

            LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(this.requireContext());
            DownloadReceiver registered = this.progressReceiver;
            broadcasts.unregisterReceiver(registered);
            this.progressReceiver = null;
        }

        super.onStop();
    }

    @Override
    public void onDownloadProgress(@NotNull String notificationTitle, @NotNull String key,
                                                int progress, int downloaded, int bytesPerSecond) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(notificationTitle, "notificationTitle");
        // The progress value goes to the adapter unchanged, keyed by the notification title.
        if (key.contains(this.getQariItem().qariShortUrl)) {
            this.adapter.setSuraProgress(notificationTitle, progress);
        }
    }

    @Override
    public void onDownloadStart(@NotNull String notificationTitle, @NotNull String key, int progress) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(notificationTitle, "notificationTitle");
        if (key.contains(this.getQariItem().qariShortUrl)) {
            this.adapter.setSuraProgress(notificationTitle, progress);
        }
    }

    @Override
    public void onDownloadError(@NotNull String notificationTitle, @NotNull String key, @NotNull String errorId) {
        Intrinsics.checkNotNullParameter(notificationTitle, "notificationTitle");
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(errorId, "errorId");
        if (key.contains(this.getQariItem().qariShortUrl)) {
            this.adapter.setSuraProgress(notificationTitle, -2);
        }
    }

    @Override
    public void onProgressUpdate(int progress, @NotNull String notificationTitle, @NotNull String key) {
        Intrinsics.checkNotNullParameter(notificationTitle, "notificationTitle");
        Intrinsics.checkNotNullParameter(key, "key");
        if (key.contains(this.getQariItem().qariShortUrl)) {
            this.adapter.setSuraProgress(notificationTitle, progress);
        }
    }

    /**
     * Fills and shows the size and count texts and the clear button when the qari folder exists,
     * and hides all three when it does not. Each view field is checked and throws if still null.
     */
    public final void updateInfo() {

        if (this.getBaseFile().exists()) {
            TextView tvQuantity = this.tvQuantity;
            if (tvQuantity == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvQuantity");
                throw null;
            }
            // The size covers the whole qari folder, including any files that are not audio.
            tvQuantity.setText(this.getString(R.string.prefs_app_size) + ": " + FileUtils.formatFileSize(FileUtils.directorySize(this.getBaseFile())));
            TextView tvSize = this.tvSize;
            if (tvSize == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvSize");
                throw null;
            }

            StringBuilder sb = new StringBuilder();
            sb.append(this.getString(R.string.downloaded)).append(' ').append(this.getString(R.string.quran_sura)).append(": ");



            int count =0;

            // Gapless audio is counted as .mp3 files directly in the qari folder, so a folder
            // holding three .mp3 files and one other file counts 3.
            if(this.getQariItem().isGapless()){
                for (File f : this.getBaseFile().listFiles()) {
                    if(f.toString().endsWith(".mp3"))
                        count++;
                }
            }else{
                // A sura counts once its folder holds at least as many files as the sura has ayahs.
                for (int i = 1; i < 115; i++) {
                    File subdir = new File(this.getBaseFile(), String.valueOf(i));
                    if (subdir.exists() && subdir.listFiles().length >= AyahCounts.perSura[i-1]) {
                        count++;
                    }
                }
            }


            // The count is appended after the label and shown out of 114, for example "…: 12/114".
            tvSize.setText(sb.append(count).append("/114").toString());

            TextView view = this.tvQuantity;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvQuantity");
                throw null;
            }

            view.setVisibility(View.VISIBLE);
            view = this.tvSize;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvSize");
                throw null;
            }
            view.setVisibility(View.VISIBLE);

            view = this.btnClearData;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("btnClearData");
                throw null;
            }
            view.setVisibility(View.VISIBLE);
        } else {
            // With no qari folder, the summary and the clear button are hidden.
            View view = this.tvQuantity;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvQuantity");
                throw null;
            }

            view.setVisibility(View.GONE);
            view = this.tvSize;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvSize");
                throw null;
            }

            view.setVisibility(View.GONE);
            view = this.btnClearData;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("btnClearData");
                throw null;
            }

            view.setVisibility(View.GONE);
        }

    }

    /**
     * Throws until onCreateDialog has set qariItem, including for download callbacks that arrive earlier.
     */
    public final Qari getQariItem() {
        Qari item = this.qariItem;
        if (item == null) {
            Intrinsics.throwUninitializedPropertyAccessException("qariItem");
            throw null;
        } else {
            return item;
        }
    }

    /**
     * Throws until onCreateDialog has derived baseFile from the qari folder.
     */
    public final File getBaseFile() {
        File file = this.baseFile;
        if (file == null) {
            Intrinsics.throwUninitializedPropertyAccessException("baseFile");
            throw null;
        } else {
            return file;
        }
    }
}
