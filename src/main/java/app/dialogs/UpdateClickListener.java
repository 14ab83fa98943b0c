/*
 * Dialog button handler that opens the market link and then runs the update callback.
 */
package app.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import click.UpdatePrompt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import org.dranerix.quranmemoriser.MainActivity;

public final class UpdateClickListener implements DialogInterface.OnClickListener {
    public final String $marketLink;
    public final Context $context;
    /**
     * Invoked only after the market intent has been started; if startActivity throws, the callback
     * is skipped.
     */
    public final Function0 $onUpdateClick;

    /**
     * Takes a MainActivity but keeps it only as a Context, which is all that onClick needs to
     * start the intent.
     */
    public UpdateClickListener(MainActivity context, String marketLink, UpdatePrompt.UpdateAction updateCallback) {
        this.$marketLink = marketLink;
        this.$context = context;
        this.$onUpdateClick = updateCallback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        String str = this.$marketLink;
        Intrinsics.checkNotNullParameter(str, "$marketLink");
        Context context = this.$context;
        Intrinsics.checkNotNullParameter(context, "$context");
        Function0 onUpdateClick = this.$onUpdateClick;
        Intrinsics.checkNotNullParameter(onUpdateClick, "$onUpdateClick");
        context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(str)));
        onUpdateClick.invoke();
    }
}
