package org.dranerix.quranmemoriser.utils.firebase;

import a7.x_2;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.BaseBundle;

import b0.m_2;
import b0.n_2;

import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.Locale;

import org.dranerix.quranmemoriser.R;
import org.dranerix.quranmemoriser.ui.viewer.ViewerActivity;

import q.b_2;
import q.i_2;

/**
 * Turns an incoming push into a notification that opens either a web link or a verse in
 * ViewerActivity.
 */
public class PushNotificationReceiver extends FirebaseMessagingService {
    public static final int REQUEST_CODE = 0;

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public void d(x_2 remoteMessage) {
        // If e() returns null the message is dropped, even when its data carries url or sura
        // values.
        if (remoteMessage.e() != null) {

            String message = remoteMessage.e().b;
            String title = remoteMessage.e().a;

            // Build the data map once from the message bundle, leaving out reserved keys
            if (remoteMessage.p == null) {
                b_2 dataMap = new b_2<>();
                BaseBundle bundle = remoteMessage.o;
                for (String key : bundle.keySet()) {
                    Object value = bundle.get(key);
                    if (value instanceof String) {
                        String stringValue = (String) value;
                        if (!key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from")
                                && !key.equals("message_type") && !key.equals("collapse_key")) {
                            dataMap.put(key, stringValue);
                        }
                    }
                }
                remoteMessage.p = dataMap;
            }
            i_2 data = remoteMessage.p;
            // A missing key gives null, which each check below treats as absent.
            String websiteUrl = (String) data.getOrDefault("url", null);
            String messageLanguage = (String) data.getOrDefault("language", null);
            String sura = (String) data.getOrDefault("sura", null);
            String aya = (String) data.getOrDefault("ayah", null);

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
                intent.putExtra("SURA", Integer.parseInt(sura));
                intent.putExtra("AYA", Integer.parseInt(aya));
            } else if (message != null && message.length() != 0 && messageLanguage != null && !messageLanguage.isEmpty() && !messageLanguage.equals(Locale.getDefault().toString())) {
                // Messages meant for another locale are ignored
                return;
            }

            // With no url and no sura and ayah, intent stays null and nothing is posted, whatever
            // the language.
            if (intent != null) {
                PendingIntent pendingIntent = null;

                // FLAG_IMMUTABLE is required from Android 12 onward. FLAG_ONE_SHOT lets the intent
                // fire only once.
                pendingIntent = PendingIntent.getActivity(this, REQUEST_CODE, intent,
                        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

                Uri pushNotificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


                n_2 b = new n_2(this, getString(R.string.channel_id));
                b.v.icon = R.drawable.ic_notification;
                b.e = n_2.c(title);
                b.f = n_2.c(message);
                m_2 style = new m_2();
                style.b = n_2.c(message);
                b.f(style);
                // 16 = Notification.FLAG_AUTO_CANCEL
                b.d(16, true);
                Notification notification = b.v;
                notification.sound = pushNotificationUri;
                notification.audioStreamType = -1;
                // content type 4 = sonification, usage 5 = notification
                notification.audioAttributes = n_2.a_2.a(n_2.a_2.e(n_2.a_2.c(n_2.a_2.b(), 4), 5));
                b.g = pendingIntent;

                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                // Id 0 is fixed, so each new push replaces the one still showing.
                notificationManager.notify(0, b.b());
            }

        }

    }

    @Override
    public void e() {

    }

}
