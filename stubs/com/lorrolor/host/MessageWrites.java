package com.lorrolor.host;

import android.content.Context;
import android.os.Binder;
import android.os.Process;
import android.provider.Telephony;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Part of the host's stand-in for Android's telephony provider (HostProvider): as on Android since
 * 4.4, messages (SMS, MMS with their addresses and parts) are written only by the default SMS app
 * and by the system; a write of any other app is refused as Android refuses it (an insert gets row
 * id 0, an update or delete changes nothing). A host on which no SMS app has been chosen refuses
 * no one.
 */
final class MessageWrites {
    private static final Set<String> TABLES = new HashSet<>(Arrays.asList("sms", "pdu", "addr", "part"));

    private MessageWrites() {
    }

    static boolean refused(Context context, String table) {
        if (!TABLES.contains(table) || Binder.getCallingUid() == Process.SYSTEM_UID) {
            return false;
        }
        String smsApp = Telephony.Sms.getDefaultSmsPackage(context);
        return smsApp != null && !smsApp.equals(context.getPackageName());
    }
}
