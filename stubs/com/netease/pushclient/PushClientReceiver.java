/*
 * Stand-in for the NetEase push client's receiver (com.netease.pushclient, not served by a
 * registry). A local alarm that NativePushManager set arrives here as a broadcast with action
 * ACTION_ALARM (the manifest declares the app's subclass with that action); it is handed to
 * onReceiveNotifyMessage, which shows it as a notification unless the app is in front and
 * setForceShowMsgOnFront(true) was not called; then a repeating alarm is set again.
 */
package com.netease.pushclient;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.netease.push.utils.NotifyMessage;

public class PushClientReceiver extends BroadcastReceiver {
    public static final String ACTION_ALARM = "com.netease.pushclient.ALARM";
    private boolean forceShowMsgOnFront;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_ALARM.equals(intent.getAction())) {
            return;
        }
        String id = intent.getStringExtra("id");
        onReceiveNotifyMessage(context, new NotifyMessage(id, intent.getStringExtra("title"), intent.getStringExtra("msg")));
        NativePushManager.fired(id);
    }

    public void setForceShowMsgOnFront(boolean force) {
        forceShowMsgOnFront = force;
    }

    public void onReceiveNotifyMessage(Context context, NotifyMessage msg) {
        ActivityManager.RunningAppProcessInfo state = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(state);
        if (!forceShowMsgOnFront && state.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel("push", "Push", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, "push");
        } else {
            builder = new Notification.Builder(context);
        }
        int icon = msg.getIcon() != 0 ? msg.getIcon() : context.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.sym_def_app_icon)
                .setContentTitle(msg.title)
                .setContentText(msg.msg)
                .setAutoCancel(true)
                .setDefaults((PushManager.sound ? Notification.DEFAULT_SOUND : 0) | (PushManager.vibrate ? Notification.DEFAULT_VIBRATE : 0));
        nm.notify(msg.id == null ? 0 : msg.id.hashCode(), builder.build());
    }
}
