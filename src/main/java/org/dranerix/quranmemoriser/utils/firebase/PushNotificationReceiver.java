/*
 * Receives Firebase Cloud Messaging pushes and turns each one that has a notification payload into
 * a local notification that opens something when tapped. onMessageReceived reads the title and
 * body from the payload, and url, language, sura and ayah from the data map. It drops pushes meant
 * for another locale, then builds either a view intent for a link or an intent that opens
 * ViewerActivity at a verse. A notification is posted only when an intent was built, and it plays
 * the default notification sound.
 */
package org.dranerix.quranmemoriser.utils.firebase;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.BaseBundle;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Locale;
import java.util.Map;

import org.dranerix.quranmemoriser.R;
import org.dranerix.quranmemoriser.ui.viewer.ViewerActivity;

public class PushNotificationReceiver extends FirebaseMessagingService {
    /**
     * Every push uses this same request code. The system therefore matches each new PendingIntent
     * to the earlier one whenever the two intents compare equal by filter.
     */
    public static final int REQUEST_CODE = 0;

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // If getNotification() returns null the message is dropped, even when its data carries url
        // or sura values.
        if (remoteMessage.getNotification() != null) {

            String message = remoteMessage.getNotification().getBody();
            String title = remoteMessage.getNotification().getTitle();

            Map<String, String> data = remoteMessage.getData();
            // A key that is absent comes back as null, and the checks below treat null the same as
            // empty.
            String websiteUrl = (String) data.getOrDefault("url", null);
            String messageLanguage = (String) data.getOrDefault("language", null);
            String sura = (String) data.getOrDefault("sura", null);
            String aya = (String) data.getOrDefault("ayah", null);
            // A push meant for another locale is not shown, whatever it opens.
            if (messageLanguage != null && !messageLanguage.isEmpty() && !messageLanguage.equals(Locale.getDefault().toString())) return;

            Intent intent = null;

            if (websiteUrl != null && !websiteUrl.isEmpty()) {
                if (websiteUrl.contains("market")) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(websiteUrl));
                } else if (!websiteUrl.contains("http")) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + websiteUrl));
                } else {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(websiteUrl));
                }
            } else if (sura != null && aya != null) {
                intent = new Intent(this, ViewerActivity.class);
                intent.putExtra("PAGING", 1);
                // A sura or ayah value that is not numeric makes parseInt throw
                // NumberFormatException out of this callback, so no notification is shown.
                intent.putExtra("SURA", Integer.parseInt(sura));
                intent.putExtra("AYA", Integer.parseInt(aya));
            } else if (message != null && message.length() != 0 && messageLanguage != null && !messageLanguage.isEmpty() && !messageLanguage.equals(Locale.getDefault().toString())) {
                // Messages meant for another locale are ignored
                return;
            }

            // A push with no url and without both sura and ayah leaves intent null, so nothing is
            // shown.
            if (intent != null) {
                PendingIntent pendingIntent = null;

                // FLAG_IMMUTABLE is required from Android 12 onward. FLAG_ONE_SHOT lets the intent
                // fire only once.
                // FLAG_UPDATE_CURRENT gives an untapped one of an earlier push this push's extras,
                // so a second verse opens itself and not the first.
                pendingIntent = PendingIntent.getActivity(this, REQUEST_CODE, intent,
                        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

                Uri pushNotificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


                // On Android 8 and later, the notification appears only if a channel with this id
                // has been registered.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, getString(R.string.channel_id));
                builder.setSmallIcon(R.drawable.ic_notification);
                builder.setContentTitle(title);
                builder.setContentText(message);
                NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                style.bigText(message);
                builder.setStyle(style);
                builder.setAutoCancel(true);
                // default stream, sonification content for notification usage
                builder.setSound(pushNotificationUri);
                builder.setContentIntent(pendingIntent);

                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                // Every notification is posted with the fixed id 0, so a new push replaces the one
                // still on screen.
                notificationManager.notify(0, builder.build());
            }

        }

    }

    @Override
    public void onDeletedMessages() {

    }

}
