/*
 * Turns Firebase Cloud Messaging callbacks into app behaviour. A message with a notification
 * payload becomes a system notification that opens SplashActivity. A refreshed registration token
 * is passed to the UserLocalDataSource singleton. The messageId and mediaId data entries are read
 * from each message but are only logged.
 */
package com.lormenix.britenglish.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lormenix.britenglish.R;
import com.lormenix.britenglish.data.source.local.UserLocalDataSource;
import com.lormenix.britenglish.splash.SplashActivity;

import java.util.Map;

public class BritFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = BritFirebaseMessagingService.class.getSimpleName();

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        // Data entries arrive as a string map, and get returns null for a key the sender left out,
        // so both ids may be null.
        Map<String, String> messageData = remoteMessage.getData();
        String messageId = messageData.get("messageId");
        String mediaId = messageData.get("mediaId");

        // A message that has only a data payload produces no notification here.
        if (remoteMessage.getNotification() != null) {
            sendNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody(), messageId, mediaId);
        }
    }

    @Override
    public void onNewToken(@NonNull String token) {
        Log.d(TAG, "Refresh Token received");

        UserLocalDataSource userLocalDataSource = UserLocalDataSource.getInstance();
        // Stores the new token through the shared local data source whenever Firebase rotates it.
        userLocalDataSource.updateFirebaseToken(token);
    }

    private void sendNotification(String title, String messageBody, String messageId, String mediaId) {
        Log.d(TAG, "MessageId :" + messageId);
        Log.d(TAG, "MediaId :" + mediaId);

        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // FLAG_ONE_SHOT means this PendingIntent can be sent only once, so tapping opens
        // SplashActivity a single time.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        String channelId = getString(R.string.brit_notification_channel_id);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(title)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT);

            notificationManager.createNotificationChannel(channel);
        }

        // A fixed id of 0 means each new notification replaces the one shown before instead of
        // stacking.
        int notificationId = 0;
        notificationManager.notify(notificationId, notificationBuilder.build());
    }
}
