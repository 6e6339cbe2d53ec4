/*
 * Receives Firebase messages and decides how to surface them. While the app is in the background
 * or not open, it posts a system notification that opens LoginActivity. While the app is open in
 * the foreground, a local show_alert broadcast carries the text to the visible screen instead. New
 * registration tokens are handed to Utility for storage, and notifications go to the channel ID
 * from NotificationUtilChannel, which is created here on Android O and later.
 */
package com.rentatix.CE.service.retrofit.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.rentatix.CE.AppController;
import com.rentatix.CE.R;
import com.rentatix.CE.components.login.activity.LoginActivity;
import com.rentatix.CE.helper.utils.Utility;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Picked once per service instance, in the range 10000 to 99999 (nextInt(90000) gives 0 to
     * 89999). Every notification posted by the same instance reuses it and so replaces the
     * previous one.
     */
    final int notificationId = new Random().nextInt(90000) + 10000;
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A data-only message has no notification part to show or to alert with.
        if (remoteMessage.getData() == null || remoteMessage.getNotification() == null){
            return;
        }
        // isInBackground is checked before isAppOpen, so a backgrounded app gets a system
        // notification even if it counts as open.
        if(AppController.isInBackground){
            sendNotification(remoteMessage.getNotification());
        } else if (!AppController.isAppOpen) {
            sendNotification(remoteMessage.getNotification());
        } else {
            try {
                // The foreground alert is broadcast only when the message also carries data
                // entries; the body and click action come from the notification part.
                if (!remoteMessage.getData().isEmpty()) {
                    Intent intent = new Intent("show_alert");
                    intent.putExtra("value1", remoteMessage.getNotification().getBody());
                    intent.putExtra("click_action", remoteMessage.getNotification().getClickAction());
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        Utility.setFcmToken(token);
    }

    private void sendNotification(RemoteMessage.Notification notification) {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("value1",notification.getBody());
        // FLAG_ONE_SHOT lets the tap be used once; Android 12 and later reject a PendingIntent
        // that declares neither FLAG_IMMUTABLE nor FLAG_MUTABLE.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        String channelId = NotificationUtilChannel.ANDROID_CHANNEL_ID;
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.mipmap.ic_fcm_icon)
                        .setContentTitle(notification.getTitle())
                        .setContentText(notification.getBody())
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    NotificationUtilChannel.ANDROID_CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(notificationId, notificationBuilder.build());
    }
}
