/*
 * Builds and posts a local notification when its broadcast arrives, taking title, text and
 * notification id from the intent extras "title", "content" and "MsgId". Tapping the notification
 * opens the app's launch activity.
 */
package com.quadania.mobileappsdk.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * 到时显示游戏设定的本地通知，点击打开游戏
 */
public class ZTNotificationReceiver extends BroadcastReceiver {
    private static final String CHANNEL = "ztsdk_local";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs on every broadcast; creating a channel whose id already exists does not add a
            // second one.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Game", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL) : new Notification.Builder(context);
        // Uses the application icon, falling back to a system info icon when the app has none set.
        builder.setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon
                        : android.R.drawable.ic_dialog_info)
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("content"))
                .setAutoCancel(true);
        if (launch != null) {
            // Skipped when the package has no launch intent, leaving the notification without a
            // tap action; request code 0 means every notification shares one PendingIntent.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
        }
        // A missing MsgId becomes 0, and a repeated id replaces the earlier notification instead
        // of adding another.
        manager.notify(intent.getIntExtra("MsgId", 0), builder.build());
    }
}
