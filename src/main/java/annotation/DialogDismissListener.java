/*
 * Handles a dialog button by an action code. Only codes 1 and 2 act on the dialog, and they
 * dismiss it. Code 0, 3, 4 and any other value only read a static constant into a local and
 * return. The dialog itself then decides whether it closes.
 */
package annotation;

import android.content.DialogInterface;

import app.audio.SuraAudioDownloadDialog;
import app.alriren.BatchUpdateDialogFragment;

import org.dranerix.quranmemoriser.utils.firebase.PushNotificationReceiver;

import quiz.QuizFragment;

public final class DialogDismissListener implements DialogInterface.OnClickListener {

    public final int action;
    /**
     * The action picks the branch. NotesFragment passes 0 for the cancel button of its remove
     * dialog.
     */
    public DialogDismissListener(int action) {

        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {

        switch (action) {

            case 0:

                final int DEFAULT_VIEW = NotesFragment.DEFAULT_VIEW;
                break;

            case 1:

                final int DEFAULT_VALUE = SuraAudioDownloadDialog.DEFAULT_VALUE;
                dialogInterface.dismiss();
                break;

            case 2:
                dialogInterface.dismiss();
                break;
            case 3:
                final int ZERO = BatchUpdateDialogFragment.ZERO;
                break;

            case 4:

                final int DEFAULT_ZERO = QuizFragment.DEFAULT_ZERO;
                break;

            default:

                final int REQUEST_CODE = PushNotificationReceiver.REQUEST_CODE;
                break;

        }
    }
}
