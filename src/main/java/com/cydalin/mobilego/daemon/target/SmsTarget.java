package com.cydalin.mobilego.daemon.target;

import android.content.Intent;
import android.net.Uri;

import batch.BatchCallback;
import callback.SendCallback;

/**
 * The phone's messages as the sms handler uses them: conversations (threads), SMS and MMS, sending
 * with its sent state, and the writes that only the default SMS app may make.
 */
public interface SmsTarget {

    int getCount();

    int getMmsCount();

    long getMmsTotalSize();

    void loadThreads(BatchCallback callback);

    ITarget.ThreadEntry[] queryThreads();

    ITarget.ThreadEntry queryThread(ITarget.ThreadEntry thread);

    void loadSms(BatchCallback callback, ITarget.ThreadEntry thread);

    void loadSmsByType(BatchCallback callback, int type);

    ITarget.SmsEntry[] querySms(ITarget.ThreadEntry thread);

    ITarget.SmsEntry[] querySmsByType(int type);

    /** The MMS of a thread. */
    ITarget.SmsEntry[] querySmsByThreadId(String threadId);

    int insertSms(ITarget.SmsEntry sms);

    int updateSms(ITarget.SmsEntry sms);

    int deleteSms(ITarget.SmsEntry sms);

    int deleteThread(ITarget.ThreadEntry thread);

    int deleteAll();

    String getOrCreateThreadId(String recipients);

    boolean sendSms(ITarget.SmsEntry sms, SendCallback callback);

    /** True when the sent state of a message comes back by broadcast; else it is looked up. */
    boolean isSentStateReported();

    boolean updateSentStatus(Uri uri, int type, int error);

    ITarget.SmsEntry getSms(Uri uri);

    ITarget.SmsEntry findSentSms(ITarget.SmsEntry sms);

    ITarget.SmsEntry findSms(ITarget.SmsEntry sms);

    ITarget.SmsEntry findLatestSms(ITarget.SmsEntry sms);

    String getThreadId(String address);

    ITarget.SmsEntry[] parseReceivedSms(Intent intent);

    boolean isDefaultSmsApp();

    String getErrorMsg(int code);
}
