package com.cydalin.mobilego;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import logging.Logger2;

/**
 * An MMS notification as Android gives it to the default SMS app alone (WAP_PUSH_DELIVER). The app
 * downloads no MMS, so it is only logged.
 */
public class WapPushDeliverReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger2.info("WapPushDeliverReceiver: " + intent.getType());
    }
}
