package com.cydalin.mobilego;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;

import com.cydalin.mobilego.daemon.target.ITarget;
import com.cydalin.mobilego.daemon.target.android.SmsProvider;

/**
 * An incoming SMS as Android gives it to the default SMS app alone (SMS_DELIVER): the default app
 * is the one that stores it, so its parts are joined into one message written to the inbox.
 */
public class SmsDeliverReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Telephony.Sms.Intents.SMS_DELIVER_ACTION.equals(intent.getAction())) {
            return;
        }
        SmsProvider provider = new SmsProvider(context);
        ITarget.SmsEntry[] parts = provider.parseReceivedSms(intent);
        if (parts == null || parts.length == 0) {
            return;
        }
        // as the sms handler does: the last part carries the joined body
        ITarget.SmsEntry sms = parts[parts.length - 1];
        StringBuilder body = new StringBuilder();
        for (ITarget.SmsEntry part : parts) {
            body.append(part.body);
        }
        sms.body = body.toString();
        provider.insertSms(sms);
    }
}
