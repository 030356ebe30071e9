package com.cydalin.mobilego;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.cydalin.mobilego.daemon.target.ITarget;
import com.cydalin.mobilego.daemon.target.android.SmsProvider;

/**
 * The quick reply to an incoming call that Android asks the default SMS app to send
 * (RESPOND_VIA_MESSAGE): the text goes to each recipient of the smsto: address.
 */
public class RespondViaMessageService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String text = intent == null ? null : intent.getStringExtra(Intent.EXTRA_TEXT);
        if (!TextUtils.isEmpty(text) && intent.getData() != null) {
            SmsProvider provider = new SmsProvider(this);
            ITarget.SmsEntry sms = new ITarget.SmsEntry();
            sms.body = text;
            for (String number : intent.getData().getSchemeSpecificPart().split("[,;]")) {
                if (!TextUtils.isEmpty(number)) {
                    sms.address = number;
                    provider.sendSms(sms, null);
                }
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
