package com.lorrolor.host;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.provider.Telephony;
import android.telephony.SmsManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The host's SMS radio (a shadow of SmsManager, named in robolectric.properties). It records every
 * message sent, as Robolectric's own shadow records the last one, and then acts as Android does
 * once the network has taken a message: for an app that is not the default SMS app the system
 * writes the sent message to the provider, and each part's sent PendingIntent is sent with
 * RESULT_OK.
 */
@Implements(SmsManager.class)
public class SmsRadio extends ShadowSmsManager {

    /** Every message sent since the phone was installed (TelephonyHost.install). */
    public static final List<TextMultipartParams> SENT = new CopyOnWriteArrayList<>();

    @Implementation
    @Override
    protected void sendMultipartTextMessage(String destinationAddress, String scAddress, ArrayList<String> parts,
            ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents) {
        super.sendMultipartTextMessage(destinationAddress, scAddress, parts, sentIntents, deliveryIntents);
        SENT.add(getLastSentMultipartTextMessageParams());
        Context context = RuntimeEnvironment.getApplication();
        if (!context.getPackageName().equals(Telephony.Sms.getDefaultSmsPackage(context))) {
            ContentValues sent = new ContentValues();
            sent.put(Telephony.Sms.ADDRESS, destinationAddress);
            sent.put(Telephony.Sms.BODY, String.join("", parts));
            sent.put(Telephony.Sms.READ, 1);
            TelephonyHost.asSystem(Telephony.Sms.Sent.CONTENT_URI, sent);
        }
        for (PendingIntent sentIntent : sentIntents == null ? new ArrayList<PendingIntent>() : sentIntents) {
            try {
                sentIntent.send(context, Activity.RESULT_OK, null);
            } catch (PendingIntent.CanceledException e) {
                // the app no longer waits for it
            }
        }
    }

    /** The radio's one subscription (Android asks the telephony service for it). */
    @Implementation
    protected int getSubscriptionId() {
        return SmsManager.getDefaultSmsSubscriptionId();
    }
}
