package com.lorrolor.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.role.RoleManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.provider.Telephony;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowTelephony;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The phone around the app, for the tests and the README start, acting as Android does: the
 * phone's own messaging app is the default SMS app until the user accepts the app's request for
 * the SMS role; SMS arrive; calls ring, are answered and end. Sent messages are the radio's
 * (SmsRadio).
 */
public final class TelephonyHost {
    /** The default SMS app the phone comes with. */
    public static final String PHONE_SMS_APP = "com.android.messaging";

    private TelephonyHost() {
    }

    public static void install(Context context) {
        shadowOf(context.getSystemService(RoleManager.class)).addAvailableRole(RoleManager.ROLE_SMS);
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(PHONE_SMS_APP);
        SmsRadio.SENT.clear();
    }

    /**
     * Answers the role request that the activity made (ChangeDefaultSMSActivity), as the user
     * does in Android's dialog; on acceptance Android makes the app the SMS role's holder, and so
     * the default SMS app. False when the activity asked for nothing.
     */
    public static boolean answerRoleRequest(Activity activity, boolean accept) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult request = shadow.peekNextStartedActivityForResult();
        if (request == null || !RoleManager.ACTION_REQUEST_ROLE.equals(request.intent.getAction())) {
            return false;
        }
        shadow.getNextStartedActivityForResult();
        String role = request.intent.getStringExtra(Intent.EXTRA_ROLE_NAME);
        if (accept) {
            shadowOf(activity.getSystemService(RoleManager.class)).addHeldRole(role);
            if (RoleManager.ROLE_SMS.equals(role)) {
                ShadowTelephony.ShadowSms.setDefaultSmsPackage(activity.getPackageName());
            }
        }
        shadow.receiveResult(request.intent, accept ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
        return true;
    }

    /**
     * An SMS arrives: the default SMS app stores it (SMS_DELIVER to the app when it is the
     * default, else the phone's own app writes it), then everybody hears of it (SMS_RECEIVED).
     */
    public static void receiveSms(Context context, String from, String body) {
        long time = System.currentTimeMillis();
        if (context.getPackageName().equals(Telephony.Sms.getDefaultSmsPackage(context))) {
            context.sendBroadcast(smsIntent(Telephony.Sms.Intents.SMS_DELIVER_ACTION, from, body, time)
                    .setPackage(context.getPackageName()));
        } else {
            ContentValues inbox = new ContentValues();
            inbox.put(Telephony.Sms.ADDRESS, from);
            inbox.put(Telephony.Sms.BODY, body);
            inbox.put(Telephony.Sms.DATE, time);
            asSystem(Telephony.Sms.Inbox.CONTENT_URI, inbox);
        }
        context.sendBroadcast(smsIntent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION, from, body, time));
    }

    /** A call's state changes (TelephonyManager.CALL_STATE_*): told to the listeners and broadcast. */
    public static void callState(Context context, int state, String number) {
        shadowOf(context.getSystemService(TelephonyManager.class)).setCallState(state, number);
        String[] names = {TelephonyManager.EXTRA_STATE_IDLE, TelephonyManager.EXTRA_STATE_RINGING,
                TelephonyManager.EXTRA_STATE_OFFHOOK};
        context.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, names[state])
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
    }

    /**
     * For the README start: makes the next phone event appended to file after position read
     * happen, one a line: "sms NUMBER TEXT" (an SMS arrives) or "call NUMBER ringing|offhook|idle".
     * Returns the position read up to; one event a call lets the app see each before the next.
     */
    public static long poll(Context context, File file, long read) throws IOException {
        if (!file.exists() || file.length() <= read) {
            return read;
        }
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(read);
            String[] words = in.readLine().trim().split(" ", 3);
            if (words.length == 3 && words[0].equals("sms")) {
                receiveSms(context, words[1], new String(words[2].getBytes(StandardCharsets.ISO_8859_1),
                        StandardCharsets.UTF_8));
            } else if (words.length == 3 && words[0].equals("call")) {
                int state = words[2].equals("ringing") ? TelephonyManager.CALL_STATE_RINGING
                        : words[2].equals("offhook") ? TelephonyManager.CALL_STATE_OFFHOOK
                        : TelephonyManager.CALL_STATE_IDLE;
                callState(context, state, words[1]);
            }
            return in.getFilePointer();
        }
    }

    /** Inserts as the system does (Binder uid SYSTEM_UID on this thread). */
    public static Uri asSystem(Uri uri, ContentValues values) {
        Context context = RuntimeEnvironment.getApplication();
        ShadowBinder.CallingIdentity before = ShadowBinder.setCallingIdentityForCurrentThread(
                ShadowBinder.CallingIdentity.newBuilder().setUid(Process.SYSTEM_UID).build());
        try {
            return context.getContentResolver().insert(uri, values);
        } finally {
            ShadowBinder.setCallingIdentityForCurrentThread(before);
        }
    }

    private static Intent smsIntent(String action, String from, String body, long time) {
        return new Intent(action).putExtra("pdus", new Object[]{deliverPdu(from, body, time)})
                .putExtra("format", "3gpp");
    }

    /** A GSM SMS-DELIVER PDU: no service centre, the sender, UCS-2 text, the time in UTC. */
    private static byte[] deliverPdu(String from, String body, long time) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        String digits = from.startsWith("+") ? from.substring(1) : from;
        pdu.write(0);
        pdu.write(0x04);
        pdu.write(digits.length());
        pdu.write(from.startsWith("+") ? 0x91 : 0x81);
        semiOctets(pdu, digits);
        pdu.write(0);
        pdu.write(0x08);
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(time);
        semiOctets(pdu, String.format(Locale.US, "%02d%02d%02d%02d%02d%02d00", c.get(Calendar.YEAR) % 100,
                c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY),
                c.get(Calendar.MINUTE), c.get(Calendar.SECOND)));
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(text.length);
        pdu.write(text, 0, text.length);
        return pdu.toByteArray();
    }

    private static void semiOctets(ByteArrayOutputStream out, String digits) {
        String even = digits.length() % 2 == 0 ? digits : digits + "F";
        for (int i = 0; i < even.length(); i += 2) {
            out.write(Integer.parseInt("" + even.charAt(i + 1) + even.charAt(i), 16));
        }
    }
}
