/*
 * Turns incoming push messages into either a screen opened at once or a system notification.
 * onMessageReceived uses the data payload when it has any entries. Otherwise it wraps a non-blank
 * notification body into a map under "mp_message". showNotification reads the text and an optional
 * event type, sets a page on the user profile held by SessionManager and saves the profile back.
 * It then starts the target activity directly only when the app is in the foreground and an event
 * type is known. In every other case it posts a notification whose id depends on the event type.
 */
package com.rentebex.rateam.cloud_messaging;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.rentebex.rateam.R;
import com.rentebex.rateam.model.UserProfile;
import com.rentebex.rateam.model.enums.NotificationEventEnum;
import com.rentebex.rateam.model.enums.PageEnum;
import com.rentebex.rateam.utils.AppStateTracker;
import com.rentebex.rateam.utils.SessionManager;
import com.rentebex.rateam.views.activity.HomeActivity;
import com.rentebex.rateam.views.activity.TransactionCanceledByExchangeActivity;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {

        Log.d("MyFirebaseMsgService", "From: " + message.getFrom());
        // A non-empty data map wins even when the message also carries a notification body.
        if (message.getData().size() > 0) {
            showNotification(message.getData());
        } else if (message.getNotification() != null && !StringUtils.isBlank(message.getNotification().getBody())) {
            Map<String, String> data = new HashMap<>();
            data.put("mp_message", message.getNotification().getBody());
            showNotification(data);
        }
    }

    private void showNotification(Map<String, String> data) {
        // A null or empty map shows nothing.
        if (data == null || data.size() == 0) {
            return;
        }
        NotificationEventEnum eventType = null;
        Intent intent = null;
        String message;
        // Plain messages keep id 0, so each new plain notification replaces the one before it.
        int notificationId = 0;
        // An "mp_message" key takes precedence, and "eventType" is then never read, so such a
        // message is always handled as a plain one.
        if (data.containsKey("mp_message")) {
            message = data.get("mp_message");
        } else {
            message = data.get("message");
            try {
                eventType = NotificationEventEnum.valueOf(data.get("eventType"));
            } catch (IllegalArgumentException | NullPointerException e) {
                // A missing or unknown "eventType" leaves the message a plain one.
            }
        }

        // A data map without a "message" entry produces nothing.
        if (message == null) {
            return;
        }
        UserProfile profile = SessionManager.getUserInfo();
        // Event messages are dropped without a profile because every case below writes a page to
        // it; plain messages go on without one.
        if (profile == null) {
            if (eventType != null) {
                return;
            }
        }
        if (eventType != null) {
            // Each event type chooses the activity to open, the page stored on the profile and the
            // notification id. Time-out uses 1, cancel 2, finish 3, results 4 and all three
            // reminders 5, so a newer reminder replaces an older one in the tray.
            switch (eventType) {
                case OFFER_CANCELED_BY_ORGANIZATION:
                    intent = new Intent(this, TransactionCanceledByExchangeActivity.class);
                    profile.setPage(PageEnum.DEFAULT);
                    notificationId = 2;
                    break;
                case OFFER_FINISHED_BY_ORGANIZATION:
                    intent = new Intent(this, HomeActivity.class);
                    profile.setPage(PageEnum.RATING);
                    notificationId = 3;
                    break;
                case OFFER_TIME_OUT:
                    intent = new Intent(this, HomeActivity.class);
                    profile.setPage(PageEnum.RATING);
                    notificationId = 1;
                    break;
                case OFFER_NOTIFY_5_MINUTES:
                case OFFER_NOTIFY_15_MINUTES:
                case OFFER_NOTIFY_30_MINUTES:
                    intent = new Intent(this, HomeActivity.class);
                    profile.setPage(PageEnum.FIXEDOFFER);
                    notificationId = 5;
                    break;
                case OFFER_RESULTS_READY:
                    intent = new Intent(this, HomeActivity.class);
                    profile.setPage(PageEnum.OFFERS);
                    notificationId = 4;
                    break;
            }
        } else {
            intent = new Intent(this, HomeActivity.class);
        }

        // The page chosen above is persisted through SessionManager before the activity opens.
        SessionManager.setUserInfo(profile);
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a Service context,
        // which is what both branches below do.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Foreground event messages open their screen with no notification. Background messages,
        // and plain messages in any state, go to the tray.
        if (!AppStateTracker.getInstance().isInBackground() && eventType != null) {
            startActivity(intent);
        } else {
            // The notification id is the request code, so each kind of notification keeps its own
            // one-shot PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId /* Request code */, intent, PendingIntent.FLAG_ONE_SHOT);

            // The notification plays the default sound, shows the full text when expanded, is
            // dismissed on tap and blinks its light 1000 ms on and 1000 ms off.
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setContentText(message)
                    .setColor(getResources().getColor(R.color.app_base_color))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setLights(0xFFEA8347, 1000, 1000)
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Posting with an id that is already showing replaces that notification instead of
            // adding a new one.
            notificationManager.notify(notificationId /* ID of notification */, notificationBuilder.build());
        }
    }
}
