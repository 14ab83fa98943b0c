/*
 * Click listener that opens its stored link in an ACTION_VIEW intent started from the stored
 * context. Both kinds do the same thing and differ only in the name the null check reports.
 */
package app.dialogs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class LinkClickListener implements View.OnClickListener {
    /**
     * 0 marks the contribute link and any other value an app store link; the choice only changes
     * the null-check message.
     */
    public final int $kind;
    public final Context $context;
    public final String $link;

    public LinkClickListener(int kind, Context context, String link) {
        this.$kind = kind;
        this.$context = context;
        this.$link = link;
    }

    @Override
    public final void onClick(View view) {
        int i = this.$kind;
        String link = this.$link;
        Context context = this.$context;
        switch (i) {
            case 0:
                Intrinsics.checkNotNullParameter(context, "$context");
                Intrinsics.checkNotNullParameter(link, "$contributeLink");
                // startActivity throws ActivityNotFoundException when no app on the device can
                // handle the link.
                context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(link)));
                return;
            default:
                Intrinsics.checkNotNullParameter(context, "$context");
                Intrinsics.checkNotNullParameter(link, "$appPlayStoreLink");
                context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(link)));
                return;
        }
    }
}
