/*
 * NoteDialog.show clears this static flag and its chip listener sets it, so it follows one open
 * dialog at a time.
 */
package app.settings;

/**
 * Whether the status chips of the open note dialog were changed since it was shown; the save
 * click logs the change once.
 */
public final class HifzStatusState {
    public static boolean changed;

    private HifzStatusState() {
    }
}
