/*
 * Reads and writes the device's SMS and MMS stores through the context and contentResolver fields
 * from ContactsBase, and sends SMS through SmsManager. Message reads go through SmsQuery and
 * thread reads through ConversationQuery. Both are CursorQuery objects handed to queryAll or
 * queryInBatches, and each cursor row becomes an entry through readSms or ConversationQuery.parse.
 * ConversationQuery.parse records every thread id it returns in threadIds, and SmsQuery's "-1"
 * thread filter reads that list, so threads must be loaded first for that filter to exclude them.
 * MMS rows are written as a header row, then two address rows and one row per part, all keyed by
 * the new header id.
 */
package com.cydalin.mobilego.daemon.target.android;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.provider.Telephony.Sms;
import android.provider.Telephony.Sms.Conversations;
import android.provider.Telephony.Threads;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.cydalin.mobilego.daemon.target.ITarget;
import com.cydalin.mobilego.daemon.target.SmsTarget;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import logging.Logger2;
import batch.BatchCallback;
import batch.CursorQuery;
import callback.SendCallback;

/**
 * Lint's API-level check is suppressed for the whole class, so Telephony calls such as
 * Sms.getDefaultSmsPackage carry no version checks of their own; the only SDK_INT branch is the
 * PendingIntent flag choice in sendSms.
 */
@SuppressLint("NewApi")
public class SmsProvider extends ContactsBase implements SmsTarget {
    /**
     * The context is handed to ContactsBase, which holds the context and contentResolver fields
     * used throughout this class.
     */
    public SmsProvider(Context context) {
        super(context);
    }

    /**
     * Chooses the SMS source URI and row filter from its two settings, messageType and thread. If
     * neither is set, query reads every SMS row.
     */
    private class SmsQuery implements CursorQuery<ITarget.SmsEntry> {

        /**
         * When set, this overrides thread; any value other than Sms.MESSAGE_TYPE_DRAFT makes query
         * return null instead of a cursor.
         */
        private Integer messageType;

        /**
         * The thread id selects the filter. "0" selects drafts that have no thread, and "-1"
         * selects messages outside the recorded threads. Any other id selects that one thread, and
         * a null thread or null id reads all SMS.
         */
        private ITarget.ThreadEntry thread;

        @Override
        public Cursor query() {
            Uri uri;
            String where = null;
            String[] whereArgs = null;

            if (messageType != null) {
                switch (messageType) {
                    case Sms.MESSAGE_TYPE_DRAFT:
                        uri = Sms.Draft.CONTENT_URI;
                        break;

                    default:
                        // not supported
                        return null;
                }
            } else {
                uri = Sms.CONTENT_URI;
                // Thread "0" stands for drafts without a thread. On HTC devices (the manufacturer
                // is compared ignoring case) they are read from the draft URI, and elsewhere from
                // SMS rows whose thread_id is null; deleteThread and getCount follow the same
                // split.
                if (thread != null && thread.id != null && thread.id.equals("0")) {
                    String manufacturer = Build.MANUFACTURER;
                    if (manufacturer.equalsIgnoreCase("HTC")) {
                        uri = Sms.Draft.CONTENT_URI;
                    } else {
                        where = "thread_id is null";
                    }
                } else if (thread != null && thread.id != null
                        && thread.id.equals("-1")) {
                    // messages that belong to none of the threads read so far
                    if (threadIds != null) {
                        // Builds a comma list of the recorded ids and cuts the trailing comma. For
                        // example, ids 3 and 7 give "3,7," and then "thread_id not in (3,7)". When
                        // no thread was recorded yet, the filter is thread_id=-1.
                        Iterator<String> itr = threadIds.iterator();
                        String str = "";
                        while (itr.hasNext()) {
                            str = str + itr.next() + ",";
                        }
                        where = "thread_id not in ("
                                + str.substring(0, str.length() - 1) + ")";
                    } else {
                        where = "thread_id=-1";
                    }
                } else if (thread != null && thread.id != null) {
                    where = "thread_id=?";
                    // Ordinary thread ids are bound as a selection argument rather than pasted
                    // into the filter text.
                    whereArgs = new String[]{thread.id};
                }
            }
            // Ascending date order puts messages with the same date next to each other, which the
            // duplicate filter in querySms relies on.
            return contentResolver.query(uri, smsColumns, where, whereArgs,
                    "date ASC");
        }

        /**
         * Delegates to readSms, so a row without a type yields null here as well.
         */
        @Override
        public ITarget.SmsEntry parse(Cursor cursor) {
            return readSms(cursor);
        }
    }

    /**
     * Maps one row laid out as smsColumns to an entry by column position, so the cursor must come
     * from a query with exactly that projection. It returns null when the type column is null or
     * empty, and logs the body so the skipped row can be identified.
     */
    private ITarget.SmsEntry readSms(Cursor cursor) {
        ITarget.SmsEntry sms = new ITarget.SmsEntry();

        // Indexes 0 to 9 follow the order of smsColumns; reordering that array without changing
        // these indexes would shift every field.
        sms.replaceId(cursor.getLong(0));
        sms.type = cursor.getString(1);
        if (TextUtils.isEmpty(sms.type) || sms.type == null) {
            Logger2.debug("exception sms.type ="
                            + sms.type + " body:" + cursor.getString(7));
            return null;
        }
        sms.threadId = cursor.getString(2);
        sms.address = cursor.getString(3);
        // A missing address is filled from the thread's recipients through queryThread, when the
        // thread is found.
        if (sms.address == null) {
            ITarget.ThreadEntry param = new ITarget.ThreadEntry();
            param.id = sms.threadId;
            // queryThread opens its own thread cursor and a fresh ConversationQuery with three
            // more cursors, so each row without an address costs a full thread lookup. That lookup
            // also appends the thread id to threadIds.
            ITarget.ThreadEntry thread = queryThread(param);
            sms.address = thread != null ? thread.address : null;
        }
        sms.person = cursor.getString(4);
        sms.date = cursor.getString(5);
        sms.read = cursor.getString(6);
        sms.body = cursor.getString(7);
        sms.locked = cursor.getString(8);
        sms.subject = cursor.getString(9);
        return sms;
    }

    /**
     * The projection is shared by SmsQuery, findSentSms, findSms, findLatestSms and getSms, and
     * readSms depends on its exact order.
     */
    final private String[] smsColumns = {Sms._ID,// 0 	
                                         Sms.TYPE, // 1
                                         Sms.THREAD_ID, // 2
                                         Sms.ADDRESS,// 3
                                         Sms.PERSON,// 4
                                         Sms.DATE,// 5
                                         Sms.READ,// 6
                                         Sms.BODY, // 7
                                         Sms.LOCKED, // 8 
                                         Sms.SUBJECT // 9  

    };

    /**
     * Projection for the contact phone-number rows that ConversationQuery.openCursors loads into
     * phoneCursor, ordered by raw contact id.
     */
    final private String[] contactColumns = {ContactsContract.Data.RAW_CONTACT_ID,// 0
                                           ContactsContract.Data.DISPLAY_NAME,// 1
                                           ContactsContract.CommonDataKinds.Phone.NUMBER,// 2
                                           ContactsContract.CommonDataKinds.Phone.TYPE,// 3
                                           ContactsContract.CommonDataKinds.Phone.LABEL// 4	  
    };

    // ids of the threads read by ConversationQuery
    private List<String> threadIds = null;

    /**
     * Writes a read row into the Sent box before the message goes out. The returned URI can then
     * name the row in the status broadcast, and it can be deleted if sending throws. Returns null
     * when the provider inserts nothing.
     */
    private Uri insertSentSms(String address, String body) {
        ContentValues values = new ContentValues();

        values.put(Sms.ADDRESS, address);
        values.put(Sms.BODY, body);
        values.put(Sms.READ, 1);
        return contentResolver.insert(Sms.Sent.CONTENT_URI, values);

    }

    /**
     * Stores the message in Sent, splits the body into SMS-sized parts and sends them with one
     * status PendingIntent per part. Returns false when the address is null, the Sent insert fails
     * or sending throws. True only means SmsManager accepted the request without an exception.
     */
    @Override
    public boolean sendSms(ITarget.SmsEntry sms, SendCallback callback) {
        Logger2.info("sendSMS");
        // 插入到sent folder
        int ret = 0;
        // This is checked before the insert, so no Sent row is ever written for a message without
        // an address.
        if (sms.address == null) {
            Logger2.debug("SendSms:address is null");
            return false;
        }
        Uri insert = insertSentSms(sms.address, sms.body);
        if (insert == null) {
            Logger2.debug("SendSms :uri is null");
            return false;
        } else {
            Logger2.debug("SendSms:" + insert.toString());
        }
        SmsManager smsManager = SmsManager.getDefault();

        // divideMessage splits the body into parts that each fit one SMS; a short body gives a
        // list with one element.
        ArrayList<String> divideMessages = smsManager.divideMessage(sms.body);
        int messagesCount = divideMessages.size();

        int flags;
        // From Android 12 (API S) every PendingIntent must state FLAG_IMMUTABLE or FLAG_MUTABLE.
        // Older versions use FLAG_ONE_SHOT here instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags = PendingIntent.FLAG_IMMUTABLE;
        } else {
            flags = PendingIntent.FLAG_ONE_SHOT;
        }

        // A receiver of the status broadcast must register for this action string, which is also
        // the string passed to callback.onSent.
        Intent statusIntent = new Intent("mobilego.sms_sent_received_action");
        // Carries the Sent row's URI, so whoever receives the status broadcast can tell which
        // stored row it concerns, for example to read it with getSms.
        statusIntent.putExtra("sms_uri", insert.toString());
        // Intents that differ only in extras make one PendingIntent, which keeps the first extras;
        // the row id as request code gives each message its own.
        int requestCode = (int) ContentUris.parseId(insert);

        // The PushAutoTrackHelper calls before and after getBroadcast receive the same context,
        // request code, intent and flags; the second one also receives the resulting
        // PendingIntent.
        PushAutoTrackHelper.hookIntentGetBroadcast(context, requestCode, statusIntent, flags);
        PendingIntent statusPendingIntent = PendingIntent.getBroadcast(context, requestCode, statusIntent, flags);
        PushAutoTrackHelper.hookPendingIntentGetBroadcast(statusPendingIntent, context, requestCode, statusIntent, flags);
        ArrayList<PendingIntent> sentPendingIntents = new ArrayList<PendingIntent>(
                messagesCount);

        // The list holds the same PendingIntent once per part, so its size matches divideMessages,
        // as sendMultipartTextMessage requires.
        for (int counter = 0; counter < messagesCount; counter++) {
            sentPendingIntents.add(statusPendingIntent);
        }

        // The callback is told of the send before SmsManager is called, and it receives the action
        // string rather than a result.
        if (callback != null) {
            callback.onSent("mobilego.sms_sent_received_action");
        }

        // If sending throws, the Sent row inserted above is removed and false is returned.
        try {
            // Delivery intents are passed as null, so only the sent status is reported, not
            // delivery to the recipient.
            smsManager.sendMultipartTextMessage(sms.address, null, divideMessages,
                                                sentPendingIntents, null);
        } catch (Exception e) {
            Logger2.debug("SendSms:" + e.toString());

            // Deletion errors are only logged. False is returned either way, and ret stays 0 when
            // delete threw.
            try {
                // 删除
                ret = contentResolver.delete(insert, null, null);
            } catch (Exception ee) {
                Logger2.debug("SendSms:" + ee.toString());
            }

            Logger2.warn("SendSms:Delete failed sms, ret:" + String.valueOf(ret));
            return false;
        }
        return true;
    }

    @Override
    public boolean isSentStateReported() {
        // Only the default SMS app may write the Sent row whose state the status broadcast
        // reports; for any other app the system writes the sent message, and it is looked up.
        return isDefaultSmsApp();
    }

    /**
     * Looks up the newest Sent row with the same address and body, which picks up the id and date
     * the provider gave the message. When nothing matches, the cursor is null or reading throws,
     * the given entry comes back unchanged rather than null.
     */
    @Override
    public ITarget.SmsEntry findSentSms(ITarget.SmsEntry sms) {
        // The Sent type constant is concatenated into the filter, while address and body are bound
        // as arguments, so bodies containing quotes need no escaping.
        String where = "address =? and TYPE =" + Sms.MESSAGE_TYPE_SENT
                + " and body =?";
        String[] selectionArgs = {sms.address, sms.body};

        Cursor cursor = contentResolver.query(Sms.CONTENT_URI, smsColumns, where,
                                              selectionArgs, "date DESC");
        if (cursor == null) {
            return sms;
        }
        try {
            
            if (cursor.moveToFirst()) {
                return readSms(cursor);
            }
            
        } catch (Exception ex) {
            ex.printStackTrace();
        }finally {
            cursor.close();
        }
        return sms;
    }

    /**
     * Finds an unread inbox row with the same address and the exact same date string, and returns
     * it parsed by readSms. Unlike findSentSms, it returns null when nothing matches.
     */
    @Override
    public ITarget.SmsEntry findSms(ITarget.SmsEntry sms) {
        String where = "address =? and TYPE ="
                + Sms.MESSAGE_TYPE_INBOX + " and read=0 and date =?";
        String[] selectionArgs = {sms.address, sms.date};

        Cursor cursor = contentResolver.query(Sms.CONTENT_URI, smsColumns, where,
                                              selectionArgs, "date DESC");
        if (cursor == null) {
            return null;
        }

        try {
            if (cursor.moveToFirst()) {
                return readSms(cursor);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }finally {
            cursor.close();
        }
        return null;
    }

    /**
     * Works like findSms but matches on body instead of date. Of several unread inbox matches, the
     * one with the newest date is returned because of the date DESC order.
     */
    @Override
    public ITarget.SmsEntry findLatestSms(ITarget.SmsEntry sms) {

        ITarget.SmsEntry readSms = null;
        String where = "address =? and TYPE ="
                + Sms.MESSAGE_TYPE_INBOX + " and read=0 and body =?";
        String[] selectionArgs = {sms.address, sms.body};

        Cursor cursor = contentResolver.query(Sms.CONTENT_URI, smsColumns, where,
                                              selectionArgs, "date DESC");

        if (cursor == null) {
            return null;
        }

        try {
            if (cursor.moveToFirst()) {
                readSms = readSms(cursor);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }finally {
            cursor.close();
        }

        return readSms;
    }

    /**
     * Splits a semicolon list of recipients, drops empty pieces and duplicates, and asks Threads
     * for the thread of that set. For example, "123;;456;123" gives the set {123, 456}. A null
     * recipients string throws at split.
     */
    @Override
    public String getOrCreateThreadId(String recipients) {
        String[] addresses = recipients.split(";");
        Set<String> recipientSet = new HashSet<String>();
        for (String address : addresses) {
            if (!TextUtils.isEmpty(address)) {
                recipientSet.add(address);
            }
        }

        long threadId;
        try {
            // Threads.getOrCreateThreadId returns the id of the thread for exactly this recipient
            // set, creating the thread when none exists.
            threadId = Threads.getOrCreateThreadId(context, recipientSet);
        } catch (Exception e) {
            // register the addresses as canonical addresses and fall back to a placeholder recipient
            Uri canonicalUri = Uri.parse("content://mms-sms/canonical-addresses");
            for (String address : recipientSet) {
                ContentValues values = new ContentValues();
                values.put("address", address);
                Uri inserted = contentResolver.insert(canonicalUri, values);
                new StringBuilder().append("address id: ").append(inserted.toString());
            }
            // If the set-based call threw, the thread returned is the one for the single recipient
            // "0", not for the requested recipients.
            threadId = Threads.getOrCreateThreadId(context, "0");
        }
        new StringBuilder().append("str=").append(recipients).append(" threadid=").append(threadId);
        // The id is returned as a decimal string, the form ThreadEntry ids take elsewhere in this
        // class.
        return String.valueOf(threadId);
    }

    /**
     * Streams the messages of one thread, or of all SMS for a null thread, through queryInBatches
     * to the callback, using the filters described in SmsQuery.
     */
    @Override
    public void loadSms(BatchCallback callback,
            ITarget.ThreadEntry thread) {
        Logger2.info("querySms_Thread");
        // The resolver is fetched again from the context before SmsQuery uses it; the
        // loadSmsByType, querySms, querySmsByType, queryThreads, loadThreads and queryThread
        // methods do the same.
        contentResolver = context.getContentResolver();
        SmsQuery smsQuery = new SmsQuery();
        smsQuery.thread = thread;
        queryInBatches(callback, smsQuery,new ITarget.SmsEntry[0]);
    }

    /**
     * Only Sms.MESSAGE_TYPE_DRAFT produces rows; any other type makes SmsQuery.query return null.
     */
    @Override
    public void loadSmsByType(BatchCallback callback,
            int type) {
        Logger2.info("querySms_Type");
        contentResolver = context.getContentResolver();
        SmsQuery smsQuery = new SmsQuery();
        smsQuery.messageType = type;
        queryInBatches(callback, smsQuery,new ITarget.SmsEntry[0]);
    }

    /**
     * Same type rule as loadSmsByType, but all rows are collected into one array by queryAll.
     */
    @Override
    public ITarget.SmsEntry[] querySmsByType(int type) {
        Logger2.info("querySms_TypeNoParam");
        contentResolver = context.getContentResolver();
        SmsQuery smsQuery = new SmsQuery();
        smsQuery.messageType = type;
        return queryAll(smsQuery,new ITarget.SmsEntry[0]);
    }

    /**
     * Reads all messages of the thread into one array, then removes each row that repeats the row
     * just before it.
     */
    @Override
    public ITarget.SmsEntry[] querySms(ITarget.ThreadEntry thread) {
        Logger2.info("querySms_ThreadNoParam");
        contentResolver = context.getContentResolver();
        SmsQuery smsQuery = new SmsQuery();
        smsQuery.thread = thread;

        ITarget.SmsEntry[] datas = queryAll(smsQuery,new ITarget.SmsEntry[0]);
        if (datas != null) {
            Logger2.info("querySms_ThreadNoParam = " + datas.length);
            if (datas.length > 0) {
                // drop consecutive duplicates (same thread, body and date)
                List<ITarget.SmsEntry> list = new LinkedList<ITarget.SmsEntry>();
                String lastKey = "";
                for (ITarget.SmsEntry entry2 : datas) {
                    // The key is a plain concatenation, so thread 5, body "hi" and date 100 give
                    // "5hi100". Only neighbouring rows are compared, which relies on SmsQuery
                    // sorting by date.
                    String temp = entry2.threadId + entry2.body
                            + entry2.date;
                    if (!lastKey.equals(temp)) {
                        list.add(entry2);
                    }

                    lastKey = temp;
                }
                // The original array is returned when nothing was dropped, which saves a copy.
                if (list.size() < datas.length){
                    return list.toArray(new ITarget.SmsEntry[0]);
                }
            }
        }

        return datas;
    }

    @Override
    public ITarget.SmsEntry[] querySmsByThreadId(String thread) {
        List<ITarget.SmsEntry> list = new ArrayList<ITarget.SmsEntry>();
        String where = "thread_id = ? ";
        String[] whereArgs = {String.valueOf(thread)};
        // A null projection returns every column, so each field is looked up by name with
        // getColumnIndex.
        Cursor cursor = contentResolver.query(mmsUri, null, where, whereArgs, null);
        if (cursor == null) {
            return list.toArray(new ITarget.SmsEntry[0]);
        }

        try {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    ITarget.SmsEntry entry = new ITarget.SmsEntry();
                    String id = cursor.getString(cursor
                                                 .getColumnIndex(Sms._ID));
                    // Long.parseLong throws NumberFormatException on a non-numeric id. That is the
                    // only exception caught here, and it ends the loop, keeping the rows read so
                    // far.
                    entry.replaceId(Long.parseLong(id));
                    entry.threadId = cursor.getString(cursor
                                               .getColumnIndex("thread_id"));
                    entry.date = cursor.getString(cursor
                                               .getColumnIndex("date"));
                    entry.read = cursor.getString(cursor
                                               .getColumnIndex("read"));
                    // msg_box is the MMS mailbox column; it is stored in type, where SMS entries
                    // keep their TYPE value.
                    entry.type = cursor.getString(cursor
                                               .getColumnIndex("msg_box"));
                    entry.locked = cursor.getString(cursor
                                               .getColumnIndex("locked"));
                    // Each message costs one addr query and one part query, each with its own
                    // cursor.
                    entry.address = getMmsAddress(id);
                    ITarget.MmsInfo info = new ITarget.MmsInfo();
                    info.expiry = cursor.getString(cursor
                                              .getColumnIndex("exp"));
                    info.contentType = cursor.getString(cursor
                                              .getColumnIndex("ct_t"));
                    info.messageClass = cursor.getString(cursor
                                              .getColumnIndex("m_cls"));
                    info.messageType = cursor.getString(cursor
                                              .getColumnIndex("m_type"));
                    info.version = cursor.getString(cursor
                                              .getColumnIndex("v"));
                    info.size = cursor.getString(cursor
                                              .getColumnIndex("m_size"));
                    info.priority = cursor.getString(cursor
                                              .getColumnIndex("pri"));
                    info.readReport = cursor.getString(cursor
                                              .getColumnIndex("rr"));
                    info.deliveryReport = cursor.getString(cursor
                                              .getColumnIndex("d_rpt"));
                    info.seen = cursor.getString(cursor
                                              .getColumnIndex("seen"));
                    info.subjectCharset = cursor.getString(cursor
                                              .getColumnIndex("sub_cs"));

                    // these models store the subject already decoded
                    String model = Build.MODEL;
                    if (model.equalsIgnoreCase("SCH-I545")
                            || model.equalsIgnoreCase("HTC_M8x")) {
                        info.subject = cursor.getString(cursor
                                                  .getColumnIndex("sub"));
                    } else {
                        String subject = cursor.getString(cursor
                                                          .getColumnIndex("sub"));

                        if (subject != null) {
                            try {
                                // Turns each char of the subject into one ISO-8859-1 byte and
                                // decodes those bytes as UTF-8. For example, the two chars "Ã©"
                                // become "é". A null subject leaves info.subject null.
                                info.subject = new String(subject
                                                    .getBytes("iso-8859-1"), "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    entry.mmsInfo = info;
                    entry.parts = queryMmsParts(id);
                    list.add(entry);
                }
            }
        } catch (NumberFormatException e) {
            Logger2.debug("e：" + e.toString());
            e.printStackTrace();
        }finally{
            cursor.close();
        }
        return list.toArray(new ITarget.SmsEntry[0]);
    }

    @Override
    public int deleteSms(ITarget.SmsEntry entry) {
        int mmsRows = 0;
        int smsRows = 0;
        // SMS and MMS ids are counted apart, so an id is deleted from one table only: from the SMS
        // table unless the entry carries MMS data, and from the MMS table when no SMS was deleted.
        // The result is the number of rows removed.
        if (entry.getId() != null) {
            long id = entry.getIdAsLong();

            Uri uri = ContentUris.withAppendedId(Uri.parse("content://mms"),
                                                 id);
            Uri smsUri = ContentUris.withAppendedId(Sms.CONTENT_URI, id);
            // An entry with mmsInfo or parts skips the SMS table, so an MMS id that equals some
            // SMS id cannot remove that SMS.
            if (entry.mmsInfo == null && entry.parts == null) {
                smsRows = contentResolver.delete(smsUri, null, null);
            }
            // The MMS table is tried whenever no SMS row went. For example, a plain SMS whose row
            // is already gone deletes 0 from SMS and then tries the same id in MMS.
            if (smsRows == 0) {
                mmsRows = contentResolver.delete(uri, null, null);
            }
        }
        return mmsRows + smsRows;
    }

    /**
     * Returns the first addr row of the message that is not the placeholder row written by
     * insertMmsAddrToken (type "137" with address "insert-address-token"). Returns null when there
     * is no such row, the cursor is null or reading throws.
     */
    public String getMmsAddress(String id) {

        String where = "msg_id = ? ";
        String[] whereArgs = {String.valueOf(id)};
        Uri addr = Uri.parse("content://mms/" + id + "/addr/");
        Cursor cursor = contentResolver.query(addr, null, where, whereArgs, null);

        if (cursor == null) {
            return null;
        }

        try {
            while (cursor.moveToNext()) {
                String type = cursor.getString(cursor
                                               .getColumnIndex("type"));
                String result = cursor.getString(cursor
                                                 .getColumnIndex("address"));

                if (!type.equals("137")
                        || !result.equalsIgnoreCase("insert-address-token")) {
                    cursor.close();
                    return result;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            cursor.close();
        }

        return null;
    }

    /**
     * Counts the thread's SMS rows by opening a cursor over all columns, and returns 0 for a null
     * cursor. MMS in the same thread are not counted.
     */
    public int countSmsInThread(String thread) {
        int count = 0;
        String where = "thread_id = ? ";
        String[] whereArgs = {String.valueOf(thread)};

        Cursor cursor = contentResolver.query(Sms.CONTENT_URI, null, where,
                                              whereArgs, null);

        if (cursor == null) {
            return 0;
        }

        try {
            count = cursor.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            cursor.close();
        }

        return count;
    }

    /**
     * Writes an entry as one SMS row, or hands it to insertMms when it has at least one part.
     * Returns 1 for an inserted row with a non-zero id and 0 when nothing was inserted.
     */
    @Override
    public int insertSms(ITarget.SmsEntry entry) {
        ContentValues values = new ContentValues();

        Logger2.info("bin,number=" + entry.address + "  threadid=" + entry.threadId);
        if (entry.address == null || entry.address.length() == 0) {
            // Empty or null addresses become "0000" so the stored row has an address; the caller's
            // entry is changed as well.
            entry.address = "0000";
        }

        // A null or empty parts list keeps the entry on the SMS path, even when mmsInfo is set.
        if (entry.parts != null) {
            if (entry.parts.size() > 0) {
                // it is MMS
                return insertMms(entry);
            }
        }

        fillSmsValues(entry, values);

        Uri id = null;
        try {
            // An entry whose fields produce no values inserts nothing and returns 0.
            if (values.size() > 0) {
                id = contentResolver.insert(Sms.CONTENT_URI, values);
                if (id != null) {
                    long rowId = ContentUris.parseId(id);
                    // On success the entry takes the new row id and is marked as inserted, so the
                    // caller can match it to the stored row.
                    entry.replaceId(rowId);
                    entry.state = ITarget.EIState.insert;
                    Logger2.info("bin,id=" + rowId);
                    return rowId != 0 ? 1 : 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.warn("SMSManager:s, exception:" + e.toString());
        }
        
        return id != null ? 1 : 0;
    }

    /**
     * Inserts the MMS header row, then the address row, the token address row and each part under
     * the new id. These follow only after the header insert returns a URI. Their own failures are
     * caught and logged in their methods and do not change the result, which is 1 for a header
     * with a non-zero id.
     */
    public int insertMms(ITarget.SmsEntry entry) {
        Logger2.info("insertMMS");
        ContentValues values = new ContentValues();

        if (entry.address == null || entry.address.length() == 0) {
            entry.address = "0000";
        }

        // entry.mmsInfo is dereferenced below, so it must be set for any entry that reaches this
        // method.
        updateColumn(values, "thread_id", entry.threadId);
        updateColumn(values, "date", entry.date);
        updateColumn(values, "read", entry.read);
        updateColumn(values, "locked", entry.locked);

        // The entry's type goes into msg_box, the column that querySmsByThreadId reads back into
        // type.
        updateColumn(values, "msg_box", entry.type);

        updateColumn(values, "ct_t", entry.mmsInfo.contentType);
        updateColumn(values, "exp", entry.mmsInfo.expiry);
        updateColumn(values, "m_cls", entry.mmsInfo.messageClass);
        updateColumn(values, "m_type", entry.mmsInfo.messageType);
        updateColumn(values, "v", entry.mmsInfo.version);
        updateColumn(values, "m_size", entry.mmsInfo.size);
        updateColumn(values, "pri", entry.mmsInfo.priority);
        updateColumn(values, "rr", entry.mmsInfo.readReport);
        updateColumn(values, "d_rpt", entry.mmsInfo.deliveryReport);
        updateColumn(values, "seen", entry.mmsInfo.seen);

        // The subject is written as given, with no charset conversion, while querySmsByThreadId
        // re-decodes it on read on most models.
        updateColumn(values, "sub", entry.mmsInfo.subject);
        updateColumn(values, "sub_cs", entry.mmsInfo.subjectCharset);

        Uri id = null;
        try {
            if (values.size() <= 0) {
                Logger2.debug("size == 0");
            } else {
                id = contentResolver.insert(mmsUri, values);
                if (id != null) {
                    long rowId = ContentUris.parseId(id);
                    entry.replaceId(rowId);
                    entry.state = ITarget.EIState.insert;
                    // Both address rows carry the message id, both in the URI path and in msg_id.
                    insertMmsAddr(String.valueOf(rowId), entry.address);
                    insertMmsAddrToken(String.valueOf(rowId), entry.address);
                    for (ITarget.MmsPart p : entry.parts) {
                        // insert part
                        insertMmsPart(p, String.valueOf(rowId));
                    }
                    return rowId != 0 ? 1 : 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.debug("SMSManager:insert, exception:"
                            + e.toString());
        }
        return id != null ? 1 : 0;
    }

    /**
     * Adds the entry's address as an addr row with type "151" under the message. getMmsAddress
     * returns this row because it is not the "137" token row.
     */
    public void insertMmsAddr(String id, String address) {
        ContentValues values = new ContentValues();
        updateColumn(values, "msg_id", id);
        updateColumn(values, "address", address);
        updateColumn(values, "type", "151");

        Uri addrUri = null;
        try {
            if (values.size() > 0) {
                addrUri = contentResolver.insert(
                                    Uri.parse("content://mms/" + id + "/addr"), values);
                Logger2.info("insertMMSAddr id:" + id + " id1:"
                                + (addrUri != null ? ContentUris.parseId(addrUri) : -1));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.warn("SMSManager:insert, exception:"
                            + e.toString());
        }
    }

    /**
     * Adds a second addr row that holds the literal "insert-address-token" with type "137";
     * getMmsAddress skips exactly this pair.
     */
    public void insertMmsAddrToken(String id, String address) {
        ContentValues values = new ContentValues();
        updateColumn(values, "msg_id", id);
        updateColumn(values, "type", "137");
        updateColumn(values, "address",
                     "insert-address-token");

        Uri addrUri = null;
        try {
            if (values.size() > 0) {

                addrUri = contentResolver.insert(Uri.parse("content://mms/"
                                                + id + "/addr"), values);
                Logger2.info("insertMMSAddr1 id:" + id + " id1:"
                                + (addrUri != null ? ContentUris.parseId(addrUri) : -1));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.warn("SMSManager:insert, exception:"
                            + e.toString());
        }

    }

    /**
     * Inserts a part row under the message id and writes the new part id back into p. When p.data
     * is set, it then writes that value into the part's _data column through updateMmsPart, a
     * second write after the insert.
     */
    public ITarget.MmsPart insertMmsPart(ITarget.MmsPart p, String id) {
        ContentValues values = new ContentValues();
        updateColumn(values, "mid", id);
        updateColumn(values, "ct", p.contentType);
        updateColumn(values, "name", p.name);
        updateColumn(values, "text", p.text);
        updateColumn(values, "cid", p.contentId);
        updateColumn(values, "fn", p.fileName);
        updateColumn(values, "cl", p.contentLocation);
        updateColumn(values, "chset", p.charset);

        Uri partUri = null;
        try {
            if (values.size() > 0) {
                partUri = contentResolver
                                .insert(Uri.parse("content://mms/" + id + "/part"),
                                                values);
                if (partUri != null) {

                    long lid = ContentUris.parseId(partUri);

                    p.id = String.valueOf(lid);

                    if (p.data != null) {
                        updateMmsPart(p);
                    }
                    Logger2.info("insertMMSAddr1 id:" + lid + " mid1:" + id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.warn("SMSManager:insert, exception:"
                            + e.toString());
        }

        // The same object is returned; p.id keeps its previous value when the insert failed or
        // threw.
        return p;
    }

    /**
     * Deletes a thread's SMS rows, keeping locked rows unless deleteLocked asks otherwise. Thread
     * "0" removes drafts without a thread, the same rows SmsQuery reads for that id. A null thread
     * or id deletes nothing and returns 0.
     */
    @Override
    public int deleteThread(ITarget.ThreadEntry thread) {
        Uri uri = Sms.CONTENT_URI;
        int count = 0;
        if (thread != null && thread.id != null) {
            if (!thread.id.equals("0")) {
                // For example, deleteLocked "1" deletes locked rows too, while null or "0" adds
                // LOCKED<>1. A non-numeric value throws from parseInt.
                String where = Sms.THREAD_ID + "=?";
                /*
                 * locked = 1 means that message is protected
                 */
                if (thread.deleteLocked == null
                        || Integer.parseInt(thread.deleteLocked) == 0) {
                    where = where + " AND " + Sms.LOCKED
                            + "<>1";
                }

                count = contentResolver.delete(uri, where, new String[]{thread.id});

            } else {// Draft thread
                // This mirrors SmsQuery's handling of thread "0": on HTC devices drafts live under
                // the draft URI.
                String manufacturer = Build.MANUFACTURER;

                if (manufacturer.equalsIgnoreCase("HTC")) {
                    count = contentResolver.delete(Sms.Draft.CONTENT_URI, null, null);
                } else {
                    count = contentResolver.delete(uri, "thread_id is null",
                                                   null);
                }
            }
        }

        if (uri != null) {
            return ContentUris.parseId(uri) != 0 ? count : 0;
        }

        return count;
    }

    /**
     * Moves the row at smsUri to the given box and sets its error code. Sent and Outbox mark the
     * row read, Failed and Queued mark it unread, and Inbox and Draft leave read alone. Any other
     * type returns false without writing. The result is true only when exactly one row changed.
     */
    @Override
    public boolean updateSentStatus(Uri smsUri, int type, int error) {
        boolean bRead = false;
        boolean bUnread = false;
        boolean bSetErrorCode = true;

        switch (type) {
        case Sms.MESSAGE_TYPE_INBOX:
        case Sms.MESSAGE_TYPE_DRAFT:
            break;
        case Sms.MESSAGE_TYPE_SENT:
        case Sms.MESSAGE_TYPE_OUTBOX:
            bRead = true;
            break;
        case Sms.MESSAGE_TYPE_FAILED:
        case Sms.MESSAGE_TYPE_QUEUED:
            bUnread = true;
            break;

        default:
            return false;
        }

        ContentValues statusValues = new ContentValues(3);
        statusValues.put(Sms.TYPE, type);

        if (bUnread) {
            statusValues.put(Sms.READ, 0);
        } else if (bRead) {
            statusValues.put(Sms.READ, 1);
        }

        if (bSetErrorCode) {
            statusValues.put(Sms.ERROR_CODE, error);
        }

        // If the update that includes ERROR_CODE throws, it is retried without that column; an
        // exception from the retry reaches the caller.
        try {
            return 1 == contentResolver.update(smsUri, statusValues, null, null) ? true
                    : false;
        } catch (Exception e) {

            statusValues.remove(Sms.ERROR_CODE);
            return 1 == contentResolver.update(smsUri, statusValues, null, null) ? true
                    : false;
        }
    }

    /**
     * Returns the thread_id of the first SMS row found for this address, or null when there is
     * none. The address must match the stored text exactly, so a number stored with a country
     * prefix is not found without it.
     */
    @Override
    public String getThreadId(String address) {
        String where = "address = ? ";
        String[] whereArgs = {String.valueOf(address)};
        String[] projection = {Sms.THREAD_ID};

        Cursor cursor = contentResolver.query(Sms.CONTENT_URI, projection, where,
                                              whereArgs, null);
        String threadId = null;
        if (cursor == null) {
            return null;
        }

        try {
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                threadId = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            cursor.close();
        }

        return threadId;
    }

    /**
     * Reads the single row behind an SMS URI, such as the one sendSms puts in the status intent,
     * through readSms. Returns null for a null URI, a null cursor or a missing row.
     */
    @Override
    public ITarget.SmsEntry getSms(Uri uri) {
        ITarget.SmsEntry sms = null;
        if (uri != null) {
            Cursor cursor = contentResolver.query(uri, smsColumns, null, null, null);
            if (cursor == null) {
                return null;
            }

            try {
                if (cursor.moveToFirst()) {
                    sms = readSms(cursor);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }finally {
                cursor.close();
            }
        }
        return sms;
    }

    @Override
    public boolean isDefaultSmsApp() {
        boolean isDefault = false;

        String value = Sms.getDefaultSmsPackage(context);

        // Compares the default SMS app (the holder of the SMS role) with this app's package name;
        // none means false.
        if (!TextUtils.isEmpty(value) && value.equals(context.getPackageName())) {
            isDefault = true;
        }
        return isDefault;
    }

    /**
     * Turns the PDUs of an SMS-received intent into entries, one per SmsMessage, each holding the
     * address, the body and the timestamp as a millisecond string. A message that arrived in
     * several PDUs gives one entry per PDU.
     */
    @Override
    public ITarget.SmsEntry[] parseReceivedSms(Intent intent) {
        SmsMessage[] msgs = Sms.Intents
                .getMessagesFromIntent(intent);
        ITarget.SmsEntry[] datas = new ITarget.SmsEntry[msgs.length];

        for (int i = 0; i < msgs.length; i++) {
            SmsMessage sms = msgs[i];
            ITarget.SmsEntry entry = new ITarget.SmsEntry();
            entry.address = sms.getOriginatingAddress();
            entry.body = sms.getMessageBody();
            entry.date = String.valueOf(sms.getTimestampMillis());

            // Read, type and locked are preset to "0", "1" (inbox) and "0" only when this app is
            // the default SMS app; otherwise they stay null. The default-app check runs again for
            // every message.
            if (isDefaultSmsApp()) {
                entry.read = "0";// default is unread
                entry.type = "1";
                entry.locked = "0";
            }

            datas[i] = entry;
        }
        return datas;
    }

    /**
     * Overwrites the row of the entry's id with the columns fillSmsValues sets. Returns the number
     * of rows updated, and 0 when the entry has no id, yields no values or has id 0.
     */
    @Override
    public int updateSms(ITarget.SmsEntry entry) {
        int count = 0;
        if (entry.getId() != null) {
            long id = entry.getIdAsLong();
            Uri uri = ContentUris.withAppendedId(Sms.CONTENT_URI, id);
            ContentValues values = new ContentValues();
            fillSmsValues(entry, values);
            if (values.size() > 0) {
                count = contentResolver.update(uri, values, null, null);
                if (uri != null) {
                    return ContentUris.parseId(uri) != 0 ? count : 0;
                }
            }
        }
        return count;
    }

    /**
     * Shared by insertSms and updateSms, so both write the same set of SMS columns from an entry.
     */
    private void fillSmsValues(ITarget.SmsEntry entry, ContentValues values) {
        // type 0 is stored as an inbox message
        if (entry.type != null
                && entry.type.equals("0")) {
            updateColumn(
                    values,
                    Sms.TYPE,
                    String.valueOf(Sms.MESSAGE_TYPE_INBOX));
        } else {
            updateColumn(values, Sms.TYPE, entry.type);
        }

        updateColumn(values, Sms.READ, entry.read);
        // contact address
        updateColumn(values, Sms.ADDRESS, entry.address);
        // body message
        updateColumn(values, Sms.BODY, entry.body);
        // thread id
        updateColumn(values, Sms.THREAD_ID, entry.threadId);

        updateColumn(values, Sms.PERSON, entry.person);

        updateColumn(values, Sms.DATE, entry.date);
        updateColumn(values, Sms.LOCKED, entry.locked);
        updateColumn(values, Sms.SUBJECT, entry.subject);
    }

    /**
     * Reads all threads at once. When the canonical-addresses table opens, ConversationQuery fills
     * in addresses, unread counts and decoded snippets. Otherwise a plain Conversations query
     * gives only id, message count and snippet, newest first.
     */
    @Override
    public ITarget.ThreadEntry[] queryThreads() {
        contentResolver = context.getContentResolver();
        ConversationQuery conversationQuery = new ConversationQuery();
        boolean succeed = conversationQuery.initCanonicalAddresses();
        if (succeed) {
            Logger2.info("queryListener.InitCanonicalAddresses()");
            ITarget.ThreadEntry[] data = queryAll(conversationQuery,new ITarget.ThreadEntry[0]);
            // The cursors opened by initCanonicalAddresses stay open through queryAll, because
            // parse reads them for every row; they are closed only afterwards.
            conversationQuery.closeCursors();
            return data;
        } else {
            Logger2.info("ICutQueryListener");
            return queryAll(new CursorQuery<ITarget.ThreadEntry>() {

                @Override
                public Cursor query() {
                    final String[] projection = {Conversations._ID,
                                                 Conversations.MESSAGE_COUNT, Conversations.SNIPPET};

                    return contentResolver.query(Conversations.CONTENT_URI,
                                                 projection, null, null, "date DESC");
                }

                @Override
                public ITarget.ThreadEntry parse(
                        Cursor cursor) {
                    ITarget.ThreadEntry entry = new ITarget.ThreadEntry();

                    entry.id = cursor.getString(0);
                    entry.messageCount = cursor.getString(1);
                    entry.snippet = cursor.getString(2);
                    return entry;
                }
            },new ITarget.ThreadEntry[0]);
        }
    }

    /**
     * Same two paths as queryThreads, but the rows are delivered to the callback through
     * queryInBatches.
     */
    @Override
    public void loadThreads(
            BatchCallback callback) {
        contentResolver = context.getContentResolver();
        ConversationQuery conversationQuery = new ConversationQuery();
        boolean succeed = conversationQuery.initCanonicalAddresses();
        if (succeed) {
            queryInBatches(callback, conversationQuery,new ITarget.ThreadEntry[0]);
            // Closed after queryInBatches returns, in the same order as in queryThreads.
            conversationQuery.closeCursors();
        } else {
            queryInBatches(callback, new CursorQuery<ITarget.ThreadEntry>() {

                @Override
                public Cursor query() {
                    final String[] projection = {Conversations._ID,
                                                 Conversations.MESSAGE_COUNT, Conversations.SNIPPET};

                    return contentResolver.query(Conversations.CONTENT_URI,
                                                 projection, null, null, "date DESC");
                }

                @Override
                public ITarget.ThreadEntry parse(
                        Cursor cursor) {
                    ITarget.ThreadEntry entry = new ITarget.ThreadEntry();

                    entry.id = cursor.getString(0);
                    entry.messageCount = cursor.getString(1);
                    entry.snippet = cursor.getString(2);
                    return entry;
                }
            },new ITarget.ThreadEntry[0]);
        }
    }

    /**
     * Looks up one thread by id, using the same URI and projection as ConversationQuery.query, and
     * parses it with a fresh ConversationQuery. Returns null when no row matches. Each call also
     * appends the id to threadIds through parse.
     */
    @Override
    public ITarget.ThreadEntry queryThread(ITarget.ThreadEntry param) {
        contentResolver = context.getContentResolver();
        // 1 URI
        Uri threadUri = Threads.CONTENT_URI.buildUpon()
                .appendQueryParameter("simple", "true").build();
        // 2 projection
        final String[] projection = new String[]{
                // = 0
                Threads._ID,
                // =1
                Threads.MESSAGE_COUNT,
                // =2
                Threads.SNIPPET,
                // =3 date
                Threads.DATE,
                // =4 recipient id
                Threads.RECIPIENT_IDS,
                // =5 read
                Threads.READ,
                // =6 charset
                Threads.SNIPPET_CHARSET};

        final String where = Threads._ID + " = ?";
        // A null id becomes the string "null" here.
        final String[] whereArgs = {String.valueOf(param.id)};

        Cursor cursor = contentResolver.query(threadUri, projection, where, whereArgs,
                                              null);

        // 4 check cursor , return
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }

        // 5 move to first
        cursor.moveToFirst();

        // 6 convert the row
        ConversationQuery conversations = new ConversationQuery();
        // The result is not checked. If the canonical table cannot be opened, parse still runs and
        // leaves the address null, except on the "Asus A10" model, where the SMS rows are
        // searched.
        conversations.initCanonicalAddresses();
        // parse reads the row by position, so the projection above must keep the same order as the
        // one in ConversationQuery.query.
        ITarget.ThreadEntry entry = conversations.parse(cursor);
        cursor.close();
        conversations.closeCursors();
        return entry;
    }

    /**
     * Counts SMS rows and, on HTC devices, adds the rows under the draft URI, the same place
     * SmsQuery reads drafts from on those devices.
     */
    @Override
    public int getCount() {
        int count = 0;
        String[] projection = {Sms._ID, Sms.THREAD_ID};

        Cursor cursor = contentResolver.query(Sms.CONTENT_URI, projection,
                                              null, null, null);
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }

        String manufacturer = Build.MANUFACTURER;

        if (manufacturer.equalsIgnoreCase("HTC")) {
            Cursor cursor2 = contentResolver.query(Sms.Draft.CONTENT_URI,
                                                   projection,
                                                   null,
                                                   null,
                                                   null);

            if (cursor2 != null) {
                count += cursor2.getCount();
                cursor2.close();
            }

        }
        return count;
    }

    /**
     * The projection uses the SMS column names _id and thread_id, which the MMS table also has;
     * only the row count is used.
     */
    @Override
    public int getMmsCount() {
        int count = 0;
        String[] projection = {Sms._ID, Sms.THREAD_ID};

        Cursor cursor = contentResolver.query(mmsUri, projection, null, null,
                                              null);

        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }

        return count;
    }

    /**
     * Sums m_size over every MMS row through an aggregate expression in the projection, which
     * yields one row with one column.
     */
    @Override
    public long getMmsTotalSize() {

        long temp = 0;
        String[] projection = new String[]{"sum(" + "m_size" + ") as total"};
        Cursor cursor = contentResolver.query(mmsUri, projection, null, null,
                                              null);

        if (cursor != null) {
            cursor.moveToFirst();
            temp = cursor.getLong(0);
        }
        return temp;
    }

    /**
     * Only code 0 has a message, which says the app is not set as the default SMS app; every other
     * code gives null.
     */
    @Override
    public String getErrorMsg(int code) {
        return code != 0 ? null : "4.4 system,not set mobilego for default sms app";
    }

    /**
     * Base URI for MMS rows, used for reads, counts, inserts and the whole-table delete.
     */
    private Uri mmsUri = Uri.parse("content://mms");

    /**
     * The part table across all messages: queryMmsParts filters it by mid, and deleteAll clears
     * it.
     */
    private Uri mmsPartUri = Uri.parse("content://mms/part");

    /**
     * Lists the parts whose mid is the message id, with the _data column kept in data. Returns an
     * empty list when there are none, the cursor is null or reading throws.
     */
    public List<ITarget.MmsPart> queryMmsParts(String id) {
        List<ITarget.MmsPart> list = new ArrayList<ITarget.MmsPart>();

        String where = "mid = ? ";
        String[] whereArgs = {String.valueOf(id)};

        Cursor cursor = contentResolver.query(mmsPartUri, null, where, whereArgs,
                                              null);
        if (cursor == null) {
            return list;
        }

        try {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    ITarget.MmsPart p = new ITarget.MmsPart();
                    p.id = cursor.getString(cursor
                                           .getColumnIndex("_id"));
                    p.contentType = cursor.getString(cursor
                                           .getColumnIndex("ct"));
                    p.name = cursor.getString(cursor
                                           .getColumnIndex("name"));
                    p.text = cursor.getString(cursor
                                           .getColumnIndex("text"));
                    p.data = cursor.getString(cursor
                                           .getColumnIndex("_data"));
                    p.fileName = cursor.getString(cursor
                                           .getColumnIndex("fn"));
                    p.contentId = cursor.getString(cursor
                                           .getColumnIndex("cid"));
                    p.contentLocation = cursor.getString(cursor
                                           .getColumnIndex("cl"));
                    p.charset = cursor.getString(cursor
                                           .getColumnIndex("chset"));
                    list.add(p);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            cursor.close();
        }

        return list;
    }

    /**
     * Returns 1 when both stores are empty, so an empty device also reports success. Otherwise it
     * returns the SMS plus MMS rows deleted; for example, 10 SMS and 2 MMS give 12 if all go.
     * Parts are deleted last and not counted.
     */
    @Override
    public int deleteAll() {
        int count = getCount() + getMmsCount();
        if (count == 0) {
            return 1;
        }

        Uri uri = Sms.CONTENT_URI;
        count = contentResolver.delete(uri, null, null);

        uri = mmsUri;
        count += contentResolver.delete(uri, null, null);

        uri = mmsPartUri;
        contentResolver.delete(uri, null, null);
        return count;
    }

    /**
     * Writes p.data into the _data column of part p.id and does nothing when either is null. A
     * non-numeric id throws NumberFormatException before the try.
     */
    public void updateMmsPart(ITarget.MmsPart p) {

        if (p.id == null || p.data == null) {
            return;
        }

        long id = Long.parseLong(p.id);
        ContentValues values = new ContentValues();
        updateColumn(values, "_data", p.data);
        if (values.size() <= 0) {
            return;
        }
        Uri uri = ContentUris.withAppendedId(Uri.parse("content://mms/"
                                    + "/part"), id);

        try {
            contentResolver.update(uri, values, null, null);
            Logger2.info("updateMMSPart id:" + id);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.debug("E:" + e.toString());
        }
    }

    /**
     * Builds ThreadEntry rows from the threads table, using three cursors it keeps open between
     * rows: canonical addresses (recipient id to address), all SMS rows newest first, and contact
     * phone-number rows. initCanonicalAddresses must run before parse, and closeCursors after the
     * last row.
     */
    private class ConversationQuery implements CursorQuery<ITarget.ThreadEntry> {
        private Cursor canonicalAddressCursor;
        private Cursor threadCursor;
        private Cursor phoneCursor;

        /**
         * The encoding that convertCharset uses to turn a stored snippet back into raw bytes.
         */
        private final String charset = "iso-8859-1";
        /**
         * Char 0x20 is a space, which separates the canonical ids in the recipient_ids column, for
         * example "4 9".
         */
        private final String separator = String.valueOf((char) 0x20);
        /**
         * Offsets into the cursors. parse reads thread columns as firstColumn plus the projection
         * index, and findAddressInSms reads thread_id at thirdColumn + 1 = 1 and address at
         * secondColumn + 1 = 2 of threadCursor's projection.
         */
        private final int firstColumn = 0;
        private final int secondColumn = 1;
        private final int thirdColumn = 0;
        /**
         * When resolveAddress returns this value, parse returns null for the whole thread.
         */
        private final int errorCode = -2;

        /**
         * Opens the canonical-addresses cursor sorted by _id and, on success, the thread and phone
         * cursors. A query exception is swallowed and counts as failure. On the "Asus A10" model
         * it reports success and opens the other cursors even without the canonical cursor; on
         * that model resolveAddress searches the SMS rows first.
         */
        private boolean initCanonicalAddresses() {
            boolean initialized;
            Uri uri = Uri.parse("content://mms-sms/canonical-addresses");
            String[] projection = {"_id", "address"};

            try {
                canonicalAddressCursor = contentResolver.query(
                        uri, projection, null, null, "_id");
            } catch (Exception e) {
            }

            if (canonicalAddressCursor == null) {
                initialized = false;
            } else {
                initialized = true;
            }

            String model = Build.MODEL;
            if (model.equals("Asus A10")) {
                initialized = true;
            }
            if (initialized) {
                // The result of openCursors is not checked; a null threadCursor only makes
                // findAddressInSms return 0.
                openCursors();
            }
            return initialized;
        }

        /**
         * Built on first use and kept for the life of this query object.
         */
        private HashMap<Integer, String> charsetTable;

        private HashMap<Integer, String> getCharsetTable() {
            if (charsetTable == null) {
                // MIBenum charset codes
                charsetTable = new HashMap<Integer, String>(15);
                charsetTable.put(106, "utf-8");
                charsetTable.put(3,
                                 "us-ascii");
                charsetTable.put(4,
                                 "iso-8859-1");
                charsetTable.put(5,
                                 "iso-8859-2");
                charsetTable.put(6,
                                 "iso-8859-3");
                charsetTable.put(7,
                                 "iso-8859-4");
                charsetTable.put(8,
                                 "iso-8859-5");
                charsetTable.put(9,
                                 "iso-8859-6");
                charsetTable.put(10,
                                 "iso-8859-7");
                charsetTable.put(11,
                                 "iso-8859-8");
                charsetTable.put(12,
                                 "iso-8859-9");
                charsetTable.put(17,
                                 "shift_JIS");
                charsetTable.put(2026, "big5");
                charsetTable.put(1000,
                                 "iso-10646-ucs-2");
                charsetTable.put(1015,
                                 "utf-16");
            }
            return charsetTable;
        }

        /**
         * Each field is nulled after closing, so a second call does nothing.
         */
        private void closeCursors() {
            if (canonicalAddressCursor != null) {
                canonicalAddressCursor.close();
                canonicalAddressCursor = null;
            }
            if (threadCursor != null) {
                threadCursor.close();
                threadCursor = null;
            }
            if (phoneCursor != null) {
                phoneCursor.close();
                phoneCursor = null;
            }
        }

        /**
         * Re-reads the snippet's chars as ISO-8859-1 bytes and decodes them in the charset the
         * thread names; for example, code 106 turns "Ã©" into "é". Code 0, a code missing from the
         * table, an unsupported charset, a null string or an empty string leave the text
         * unchanged.
         */
        private String convertCharset(String contextString, int charsetInt) {

            if (contextString == null || contextString.length() <= 0
                    || charsetInt == 0) {
                return contextString;
            }

            final String selectedCharset = getCharsetTable().get(charsetInt);
            if (selectedCharset != null) {
                try {
                    final byte[] rawBytes = contextString
                            .getBytes(charset);

                    contextString = new String(rawBytes, selectedCharset);
                    return contextString;
                } catch (UnsupportedEncodingException e) {
                }
            }

            return contextString;
        }

        /**
         * Joins recipient addresses with ';'. Each address after the first has any ';' in it
         * replaced by "&59"; for example, "a" and "b;c" give "a;b&59c". The first address is taken
         * unescaped.
         */
        private class AddressJoiner {
            private final char separatorChar = ';';
            private final String separatorString = String
                    .valueOf(separatorChar);
            private final String replacement = '&' + String
                    .valueOf((int) separatorChar);

            /**
             * Stays null until an address is appended, so a thread with no resolvable recipient
             * ends up with a null address.
             */
            private String joined;

            private void append(ITarget.ThreadEntry address) {
                if (address.address == null) {
                    return;
                }

                if (joined == null) {
                    joined = address.address;
                } else {
                    joined = joined
                            + separatorChar
                            + address.address.replace(separatorString,
                                                replacement);
                }
            }
        }

        /**
         * Resolves each canonical id and joins the ones found, leaving out ids with no canonical
         * row. One ThreadEntry is reused as the holder for every id, and the method returns 0 in
         * every case.
         */
        private int joinAddresses(ITarget.ThreadEntry entry,
                String[] numbers) {
            ITarget.ThreadEntry address = new ITarget.ThreadEntry();
            AddressJoiner joiner = new AddressJoiner();

            for (String cid : numbers) {
                address.address = getAddressFromCanonicalId(cid);

                if (address.address != null) {
                    joiner.append(address);
                }
            }

            entry.address = joiner.joined;

            return 0;
        }

        /**
         * Returns 1 when the address came from the SMS table and 0 otherwise.
         */
        private int resolveAddress(ITarget.ThreadEntry entry, String canonicalId) {
            String model = Build.MODEL;
            // addressMode stays 0 except on "Asus A10". There, a match in the SMS rows (1) ends
            // the lookup and 0 falls through to the canonical table. A canonical miss leaves
            // entry.address as it was.
            int addressMode = 0;
            if (model.equals("Asus A10")) {
                addressMode = findAddressInSms(entry);
            }
            switch (addressMode) {
                case 1:
                    return 1;
                case 0:
                    final String address = getAddressFromCanonicalId(canonicalId);

                    if (address != null) {
                        entry.address = address;
                    }

                    return 0;
                case errorCode:
                    return errorCode;
                default:
                    return 0;
            }
        }

        /**
         * Scans threadCursor from its first row for an SMS of this thread with a non-null address
         * and copies that address into the entry. Because the rows are newest first, this is the
         * newest such message's address. Every call rescans the whole cursor.
         */
        private int findAddressInSms(ITarget.ThreadEntry entry) {

            if (threadCursor != null && threadCursor.moveToFirst()) {
                final long threadId = Long.valueOf(entry.id);

                do {

                    if (threadCursor.getLong(thirdColumn + 1) != threadId
                            || threadCursor.isNull(secondColumn + 1)) {
                        continue;
                    }

                    entry.address = threadCursor.getString(secondColumn + 1);
                    return 1;
                } while (threadCursor.moveToNext());
                return 0;
            }

            return 0;
        }

        /**
         * Scans the canonical cursor from its first row for the matching _id. Returns null when
         * the cursor is missing, the id is not a number or no row matches. Every lookup rescans,
         * so the cost grows with both recipient count and table size.
         */
        private String getAddressFromCanonicalId(String cid) {

            if (canonicalAddressCursor != null) {

                try {

                    if (canonicalAddressCursor.moveToFirst()) {

                        final long id = Long.valueOf(cid);

                        do {

                            final long dbId = canonicalAddressCursor
                                    .getLong(0);

                            if (dbId == id) {

                                return canonicalAddressCursor.getString(1);

                            }
                        } while (canonicalAddressCursor.moveToNext());
                    }

                } catch (NumberFormatException ex) {
                }
            }
            return null;
        }

        /**
         * Opens each cursor only if it is not already open; a failure is printed and leaves that
         * field null. Returns whether both cursors are open.
         */
        private boolean openCursors() {
            if (threadCursor == null) {
                String[] projection = new String[]{Sms.TYPE, Sms.THREAD_ID,
                                                   Sms.ADDRESS, Sms.PERSON, Sms.READ,};

                try {
                    threadCursor = contentResolver.query(Sms.CONTENT_URI,
                                                         projection, null, null, "date DESC");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            if (phoneCursor == null) {
                try {
                    phoneCursor = contentResolver.query(
                            ContactsContract.Data.CONTENT_URI, contactColumns,
                            "mimetype='"
                                    + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
                                    + "'", null,
                            ContactsContract.Data.RAW_CONTACT_ID);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return (threadCursor != null && phoneCursor != null);
        }

        /**
         * Selects all threads with positive ids, newest first, with the projection parse reads by
         * position: id, count, snippet, date, recipient ids, read and snippet charset.
         */
        @Override
        public Cursor query() {
            // 1 URI
            Uri threadUri = Threads.CONTENT_URI.buildUpon()
                    .appendQueryParameter("simple", "true").build();
            // 2 projection
            final String[] projection = new String[]{
                    // = 0
                    Threads._ID,
                    // =1
                    Threads.MESSAGE_COUNT,
                    // =2
                    Threads.SNIPPET,
                    // =3 date
                    Threads.DATE,
                    // =4 recipient id
                    Threads.RECIPIENT_IDS,
                    // =5 read
                    Threads.READ,
                    // =6 charset
                    Threads.SNIPPET_CHARSET};

            // 3 cursor
            return contentResolver.query(threadUri, projection, "_id >0", null,
                    "date DESC");
        }

        /**
         * Builds an entry from one thread row. The message count comes from countSmsInThread, the
         * snippet is decoded through convertCharset, unread inbox SMS are counted with an extra
         * query, and the address comes from the recipient ids. Every thread therefore costs two
         * more SMS queries.
         */
        @Override
        public ITarget.ThreadEntry parse(
                Cursor cursor) {

            int charsetInt = 0;
            final ITarget.ThreadEntry entry = new ITarget.ThreadEntry();

            entry.id = cursor.getString(firstColumn);

            final String threadId = entry.id;

            entry.messageCount = String.valueOf(countSmsInThread(threadId));
            entry.snippet = cursor.getString(firstColumn + 2);
            entry.date = cursor.getString(firstColumn + 3);
            entry.read = String.valueOf(cursor.getInt(firstColumn + 5));

            charsetInt = cursor.getInt(firstColumn + 6);

            entry.snippet = convertCharset(entry.snippet, charsetInt);

            final String[] unreadColumns ={"thread_id", "read", "type"};
            // entry.id comes from the thread cursor's _id column and is concatenated into the
            // filter without quotes.
            final String selection = Sms.THREAD_ID
                    + " = "
                    + entry.id
                    + " and "
                    + Sms.READ
                    + " = 0 and "
                    + Sms.TYPE
                    + " = "
                    + String.valueOf(Sms.MESSAGE_TYPE_INBOX);
            final Cursor unreadCursor = contentResolver.query(
                    Sms.CONTENT_URI, unreadColumns, selection, null,
                    null);

            int unreadCount = 0;
            // With a null cursor, unreadCount on the entry stays unset instead of becoming "0".
            if (unreadCursor != null) {
                unreadCount = unreadCursor.getCount();
                entry.unreadCount = String.valueOf(unreadCount);
                unreadCursor.close();
            }

            final String recipientIds = cursor.getString(firstColumn + 4);

            if (recipientIds != null) {
                // For example, "4 9" gives two ids and goes to joinAddresses, while "4" gives one
                // id and goes to resolveAddress.
                final String[] numbers = recipientIds.split(separator);

                if (numbers.length == 1) {

                    final int resolution = resolveAddress(entry, numbers[thirdColumn]);
                    if (resolution == errorCode) {
                        return null;
                    }

                } else {
                    joinAddresses(entry, numbers);
                }
            }

            // Recorded ids feed SmsQuery's "-1" filter. The list is never cleared in this class,
            // so it grows across queryThreads, loadThreads, queryThread and readSms calls, and the
            // same id can be added more than once.
            if (threadIds == null) {
                threadIds = new ArrayList<String>();

            }
            threadIds.add(entry.id);

            return entry;
        }

    }

}
