package com.cydalin.mobilego;

import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.cydalin.mobilego.daemon.target.ITarget;

import java.io.ByteArrayOutputStream;

import handler.NotifyTarget;
import logging.Logger2;

/**
 * The app's notification listener: once the user enables it, the system connects it and hands it
 * each notification posted on the phone. It tells the desktop command server (NotifyTarget) by
 * broadcasts within the app: servicestart/servicestop, and each notification as a TNotify.
 */
public class NotificationFetcherService extends NotificationListenerService {

    private static volatile boolean connected;

    public static boolean isConnected() {
        return connected;
    }

    @Override
    public void onListenerConnected() {
        connected = true;
        send(new Intent(NotifyTarget.ACTION_START));
    }

    @Override
    public void onListenerDisconnected() {
        connected = false;
        send(new Intent(NotifyTarget.ACTION_STOP));
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Notification notification = sbn.getNotification();
        Bundle extras = notification.extras;
        ITarget.TNotify notify = new ITarget.TNotify();
        notify.pckName = sbn.getPackageName();
        notify.title = text(extras.getCharSequence(Notification.EXTRA_TITLE));
        notify.text = text(extras.getCharSequence(Notification.EXTRA_TEXT));
        notify.subText = text(extras.getCharSequence(Notification.EXTRA_SUB_TEXT));
        notify.summaryText = text(extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT));
        notify.tickerText = text(notification.tickerText);
        CharSequence[] lines = extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        notify.textLines = lines == null ? null : TextUtils.join("\n", lines);
        notify.time = sbn.getPostTime();
        notify.flags = notification.flags;
        notify.bitmap = icon(sbn);
        send(new Intent(NotifyTarget.ACTION_NOTIFY).putExtra("NotifyData", notify));
    }

    private void send(Intent intent) {
        sendBroadcast(intent.setPackage(getPackageName()));
    }

    private static String text(CharSequence text) {
        return text == null ? null : text.toString();
    }

    /** The notification's large icon, else the posting app's icon, as PNG; null when neither is had. */
    private byte[] icon(StatusBarNotification sbn) {
        try {
            Icon large = sbn.getNotification().getLargeIcon();
            Drawable drawable = large != null ? large.loadDrawable(this)
                    : getPackageManager().getApplicationIcon(sbn.getPackageName());
            if (drawable == null) {
                return null;
            }
            Bitmap bitmap;
            if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else {
                bitmap = Bitmap.createBitmap(Math.max(drawable.getIntrinsicWidth(), 1),
                        Math.max(drawable.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return out.toByteArray();
        } catch (Exception e) {
            Logger2.error("NotificationFetcherService icon: " + e);
            return null;
        }
    }
}
