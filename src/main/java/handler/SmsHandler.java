package handler;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.cydalin.mobilego.daemon.cmd.impl.Action;
import com.cydalin.mobilego.daemon.cmd.impl.CmdType;
import com.cydalin.mobilego.daemon.cmd.target.TargetType;
import com.cydalin.mobilego.daemon.target.ITarget;
import com.cydalin.mobilego.daemon.target.SmsTarget;
import calllog.CallLogEntry;
import callback.SendCallback;
import app.command.ActionTargetSet;
import app.command.Command;
import app.command.CommandParams;
import app.command.TargetInfo;
import app.daemon.dispatch.AbstractTarget;
import logging.Logger2;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Handles commands for the sms target. The constructor registers receivers for incoming messages
 * and phone state, and close() unregisters them. Incoming messages, send results and call-state
 * changes are pushed through the dispatcher as events.
 */
public class SmsHandler extends AbstractTarget {

    private SmsReceiver smsReceiver = new SmsReceiver();
    private SentReceiver sentReceiver;
    private PhoneStateReceiver phoneReceiver;
    private ArrayList<String> pendingIds;

    public SmsHandler(Context context) {
        super(context);
        IntentFilter smsFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        // Highest priority, so this receiver comes first among the ordered receivers of the
        // incoming-message broadcast.
        smsFilter.setPriority(Integer.MAX_VALUE);
        context.registerReceiver(this.smsReceiver, smsFilter);

        this.phoneReceiver = new PhoneStateReceiver();
        IntentFilter phoneFilter =new IntentFilter("android.intent.action.PHONE_STATE");
        context.registerReceiver(phoneReceiver,phoneFilter);
    }

    @Override
    public TargetType getTargetType() {
        return TargetType.sms;
    }

    @Override
    public void execute(Command command) throws Exception {
        Logger2.debug("reponseGet");
        if (command.getType() == CmdType.chat) {
            Logger2.info("CmdType.chat");
            this.handleChat(command);
        } else {
            SmsTarget provider = this.getTargetProvider();
            ActionTargetSet targetSet = (ActionTargetSet)command.getTarget();
            CommandParams params = targetSet.getParams();
            // A length request is answered with the count only; no entries are loaded.
            if (params != null && params.getAction() == Action.length) {
                int count = provider.getCount();
                this.sendSize(command, this.getTargetType(), count);
            } else {
                String cutParamText = targetSet.getName();
                CutParam cutParam = null;
                Logger2.debug("sParam:" + cutParamText);
                // With a cut parameter, results go through CutCallback in pieces. This only
                // happens when getOneCount() is above zero; otherwise control falls through to the
                // exception below.
                if (cutParamText != null) {
                    cutParam = CutParam.parse(cutParamText);
                    Logger2.debug("IQCutParam:" + cutParam.toString());
                    if (cutParam.getOneCount() > 0) {

                        CutCallback callback = new CutCallback(command, cutParam);
                        // Only thread and sms targets are handled here; any other target type ends
                        // in the exception below.
                        switch(targetSet.getType()) {
                            case thread:
                                Logger2.debug("param.getOneMax() > 0 thread");
                                provider.loadThreads(callback);
                                return;
                            case sms:
                                Logger2.debug("param.getOneMax() > 0 sms");
                                ITarget first = targetSet.getFirstTarget();
                                if (first != null) {
                                    if (first instanceof ITarget.ThreadEntry) {
                                        provider.loadSms(callback, (ITarget.ThreadEntry)first);
                                        return;
                                    }

                                    if (first instanceof ITarget.SmsEntry) {
                                        String type = ((ITarget.SmsEntry)first).type;
                                        if (type != null) {
                                            // Integer.parseInt throws NumberFormatException on a
                                            // non-numeric type, and that aborts the command.
                                            int typeValue = Integer.parseInt(type);
                                            provider.loadSmsByType(callback, typeValue);
                                            return;
                                        }
                                    }
                                }

                                // Neither a thread nor a typed message was given, so all messages
                                // are loaded.
                                provider.loadSms(callback, (ITarget.ThreadEntry)null);
                                return;
                        }
                    }
                } else {
                    Logger2.debug("sParam == null)");
                    switch(targetSet.getType()) {
                        case thread:
                            Logger2.debug("sParam == null thread");
                            ITarget target = targetSet.getFirstTarget();
                            // A given thread is sent alone, or as an empty response when the
                            // provider no longer finds it. With no thread given, all threads are
                            // sent.
                            if (target != null && target instanceof ITarget.ThreadEntry) {
                                Logger2.debug("sParam == null thread 11");
                                ITarget.ThreadEntry foundThread = provider.queryThread((ITarget.ThreadEntry) target);
                                if(foundThread != null)
                                    this.sendTarget(command, this.getTargetType(), foundThread);
                                else{
                                    Logger2.debug("sParam == null thread responseSetSuccess");
                                    this.sendEmptyResponse(command,getTargetType());
                                }
                            } else {
                                Logger2.debug("sParam == null thread 22");
                                ITarget.ThreadEntry[] allThreads = provider.queryThreads();
                                this.sendTargets(command, this.getTargetType(), allThreads);
                            }

                            return;
                        case sms:
                            Logger2.debug("sParam == null sms");
                            Object item = targetSet.getFirstTarget();
                            if (item != null) {
                                boolean isThread = item instanceof ITarget.ThreadEntry;
                                Logger2.debug("sParam == null sms:" + isThread);
                                ITarget.SmsEntry[] smsEntries;
                                if (isThread) {
                                    ITarget.ThreadEntry thread = (ITarget.ThreadEntry) item;
                                    // A thread that carries an address sends nothing here. It
                                    // drops out of this block to the query of all messages below.
                                    if(thread.address != null){
                                        Logger2.debug("sParam == null smsthread  thread.address != null");
                                    } else {
                                        smsEntries = provider.querySms((ITarget.ThreadEntry) item);
                                        //查询所有sms短信，且sms指定了所在线程的 thread id
                                        if(params != null && params.getAction() == Action.all){
                                            String thread_id = thread.id;
                                            if(thread_id != null && !"0".equals(thread_id)){
                                                Logger2.debug("sParam == null sms thread id:" + thread.id);
                                                ITarget.SmsEntry[] smsEntryArray = provider.querySmsByThreadId(thread.id);
                                                if(smsEntries != null && smsEntryArray.length > 0){
                                                    ITarget.SmsEntry[] array = new ITarget.SmsEntry[smsEntries.length + smsEntryArray.length];
                                                    System.arraycopy(smsEntries, 0, array, 0, smsEntries.length);
                                                    System.arraycopy(smsEntryArray, 0, array, smsEntries.length, smsEntryArray.length);
                                                    smsEntries = array;
                                                } else {
                                                    if(smsEntries == null){
                                                        smsEntries = smsEntryArray;
                                                    }
                                                }
                                            }
                                        }
                                        this.sendTargets(command, this.getTargetType(), smsEntries);
                                        return;
                                    }
                                } else if (item instanceof ITarget.SmsEntry) {
                                    Logger2.debug("sParam == null TSMS 11");
                                    ITarget.SmsEntry sms = (ITarget.SmsEntry) item;
                                    if (sms.type != null) {
                                        Logger2.debug("sParam == null sms.type:" + sms.type);
                                        smsEntries = provider.querySmsByType(Integer.parseInt(sms.type));
                                        this.sendTargets(command, this.getTargetType(), smsEntries);
                                        return;
                                    }
                                }
                            }

                            // Reached with no first target, an untyped SmsEntry, or a thread that
                            // has an address.
                            Logger2.debug("sParam == null querySms_ThreadNoParam");
                            ITarget.SmsEntry[] smsEntries = provider.querySms((ITarget.ThreadEntry)null);
                            this.sendTargets(command, this.getTargetType(), smsEntries);
                            return;
                    }
                }

                // Reached when a cut parameter is present but getOneCount() is zero or less, or
                // when the target type has no branch.
                throw new RuntimeException("lose CutParam");
            }
        }
    }

    @Override
    public void close() {
        // Each receiver is unregistered once and then nulled, so a second close() does not
        // unregister it again. Android throws IllegalArgumentException for a receiver that is not
        // registered.
        if (this.smsReceiver != null) {
            this.context.unregisterReceiver(this.smsReceiver);
            this.smsReceiver = null;
        }

        if (this.sentReceiver != null) {
            this.context.unregisterReceiver(this.sentReceiver);
            this.sentReceiver = null;
        }

        if(this.phoneReceiver != null){
            this.context.unregisterReceiver(this.phoneReceiver);
            this.phoneReceiver = null;
        }
        super.close();
    }

    @Override
    public void executeAction(Command command, ActionTargetSet targetSet, Action action) throws Exception {
        Logger2.debug("reponseSet");
        SmsTarget provider = this.getTargetProvider();
        ITarget target = targetSet.getFirstTarget();

        int result = 0;
        ITarget.SmsEntry sms;
        // Any case that breaks out of this switch is settled by the result check at the end: above
        // zero succeeds, zero sends an error, below zero throws.
        switch(action) {
            case add:
                boolean isSms = target instanceof ITarget.SmsEntry;
                Logger2.debug( "reponseSet, add:" + isSms);
                if (isSms) {
                    sms = (ITarget.SmsEntry)target;
                    result = provider.insertSms(sms);
                    // Only a successful insert is answered with a copy of the entry. A result of
                    // zero or less falls through to the result check.
                    if (result > 0) {
                        ITarget.SmsEntry inserted = sms.buildDiff();
                        this.sendTarget(command, this.getTargetType(), inserted);
                        return;
                    }
                    break;
                }
                if (target instanceof ITarget.ThreadEntry) {
                    ITarget.ThreadEntry thread = (ITarget.ThreadEntry)target;
                    String address = thread.address;
                    // The reply to a thread add carries only the resolved thread id, under
                    // TargetType.thread.
                    String threadId = provider.getOrCreateThreadId(address);
                    thread.id = threadId;
                    ITarget.StatefulItem reply = new ITarget.ThreadEntry();
                    reply.id = thread.id;
                    this.sendTarget(command, TargetType.thread, reply);
                    return;
                }
                break;
            case update:
                Logger2.debug("reponseSet, update:" + (target instanceof ITarget.SmsEntry));
                // Targets that are not an SmsEntry leave the result at 0, so an error is sent.
                if (target instanceof ITarget.SmsEntry) {
                    result = provider.updateSms((ITarget.SmsEntry)target);
                }
                break;
            case remove:
                // A null target deletes everything. Any target that is not an SmsEntry is cast to
                // ThreadEntry, and the cast throws for other types.
                if (target == null) {
                    result = provider.deleteAll();
                } else if (target instanceof ITarget.SmsEntry) {
                    result = provider.deleteSms((ITarget.SmsEntry)target);
                } else {
                    result = provider.deleteThread((ITarget.ThreadEntry)target);
                }
                break;
            // A batch always answers with the list of inserted items and never reaches the result
            // check. Deletes and failed inserts add nothing to the list.
            case batch:
                Logger2.debug("reponseSet, batch");
                ITarget[] targets = targetSet.getTargets();
                String lastId = null;
                ArrayList results = new ArrayList();
                HashMap threadIds = new HashMap();
                ITarget[] items = targets;
                int count = targets.length;
                for(int index = 0; index < count; ++index) {
                    ITarget item = items[index];
                    if (item instanceof ITarget.SmsEntry) {
                        ITarget.SmsEntry batchSms = (ITarget.SmsEntry) item;
                        switch (batchSms.state) {
                            case insert:
                                Logger2.debug("reponseSet, batch, TSMS add");
                                ITarget.SmsEntry newSms = batchSms;
                                // replace the client's temporary thread id with the one created in this batch
                                if (threadIds.containsKey(newSms.threadId)) {
                                    newSms.threadId = (String) threadIds.get(newSms.threadId);
                                    if (provider.insertSms(newSms) > 0) {
                                        ITarget.StatefulItem inserted = newSms.buildDiff();
                                        results.add(inserted);
                                        lastId = inserted.getId();
                                    }
                                } else if (provider.insertSms(newSms) > 0) {
                                    ITarget.StatefulItem inserted = newSms.buildDiff();
                                    results.add(inserted);
                                    lastId = inserted.getId();
                                }
                                break;
                            case delete:
                                Logger2.debug("reponseSet, batch, TSMS del");
                                ITarget.SmsEntry deletedSms = batchSms;
                                // The entry's own id is replaced by the id of the last message
                                // inserted earlier in this batch. It is null if there has been
                                // none.
                                deletedSms.setId(lastId);
                                provider.deleteSms(deletedSms);
                        }
                    } else if (item instanceof ITarget.ThreadEntry) {
                        ITarget.ThreadEntry data = (ITarget.ThreadEntry) item;
                        switch (data.state) {
                            case delete:
                                Logger2.debug("reponseSet, batch, del");
                                provider.deleteThread(data);
                                break;
                            case insert:
                                Logger2.debug("reponseSet, batch, inserts");
                                ITarget.ThreadEntry newThread = data;
                                String num = newThread.address;
                                String id = provider.getOrCreateThreadId(num);
                                // Maps the client's thread id to the real one, so later message
                                // inserts in this batch can be rewritten.
                                threadIds.put(newThread.id, id);
                                newThread.replaceId(Long.parseLong(id));
                                ITarget.ThreadEntry addedThread = newThread;
                                results.add(addedThread.buildDiff());
                        }
                    }
                }
                this.sendTargets(command, this.getTargetType(), (ITarget[])results.toArray(new ITarget[0]));
                return;
        }
        if (result > 0) {
            sendEmptyResponse(command, this.getTargetType());
        } else {
            if (result != 0) {
                throw new UnsupportedOperationException("set nothing");
            } else {
                // A zero result is reported as error code 0 with the provider's message for that
                // code.
                this.getDispatcher().sendError(command, 0, provider.getErrorMsg(0));
            }
        }
    }

    /**
     * Sends one message to each number in the command name, which is a comma-separated list. The
     * request id is queued in pendingIds so a later sent-state broadcast can be matched to this
     * command.
     */
    protected void handleChat(Command command) throws Exception {
        Logger2.debug("reponseChat");
        if (this.pendingIds == null) {
            this.pendingIds = new ArrayList<>();
        }

        TargetInfo chatTarget = (TargetInfo)command.getTarget();
        SmsTarget provider = this.getTargetProvider();
        final String[] numbers = chatTarget.getName().split(",");
        final ITarget.SmsEntry sms = (ITarget.SmsEntry)chatTarget.getTarget();
        final String requestId = command.getId();
        // pendingIds is consumed first in, first out by SentStateTask, one id per sent broadcast
        // that resolves to a stored message.
        synchronized (this) {
            this.pendingIds.add(requestId);
        }
        SendCallback callback = new SendCallback() {
            @Override
            public void onSent(String action) {
                Logger2.debug("ISmsSentListener:" + action);
                if(null != sentReceiver){
                    sentReceiver.setLastId(requestId);
                }
                // The sent receiver is registered once, with the action from the first callback.
                // Later callbacks only update lastId until the countdown unregisters the receiver.
                if (sentReceiver == null) {
                    sentReceiver = new SentReceiver();
                    sentReceiver.setLastId(requestId);
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(action);
                    // From Android 13 on the export flag is required; only this app's own status
                    // broadcasts are to reach the receiver.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        context.registerReceiver(sentReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
                    } else {
                        context.registerReceiver(sentReceiver, filter);
                    }
                }
            }
        };
        int i, size;
        // The same SmsEntry is reused for every number. Its address is overwritten before each
        // send, so sendSms must use the address before the next iteration.
        for(i = 0, size = numbers.length; i < size; ++i) {
            sms.address = numbers[i];
            provider.sendSms(sms, callback);
        }
        // When the provider reports no sent state, the result is polled for instead.
        if(!provider.isSentStateReported()) {
            new SmsStateChecker(numbers, sms, provider, requestId).start();
        }
    }

    private SmsTarget getTargetProvider() {
        return cache.getSmsTarget();
    }

    private class SmsReceiver extends BroadcastReceiver {
        private SmsReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this,context,intent);
            try {
                String action = intent.getAction();
                Logger2.debug("SMSReceiver:" + action);
                Logger2.info("sms:" + action);
                // An empty or null parse produces no event.
                ITarget.SmsEntry[] messages = SmsHandler.this.getTargetProvider().parseReceivedSms(intent);
                if(messages == null || messages.length == 0) {
                    return;
                }

                // Lookups sleep and retry for several seconds, so they run on a daemon thread
                // instead of in onReceive.
                SmsQueryTask task = new SmsQueryTask();
                task.targets = messages;
                task.context = context;
                Thread thread = new Thread(task, "smsReceiver");
                thread.setDaemon(true);
                thread.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private class SmsQueryTask implements Runnable {
            private Context context;
            private ITarget.SmsEntry[] targets;

            private SmsQueryTask() {
            }

            /**
             * Pushes one added event for the received message, using the stored row when it can be
             * found. Otherwise it pushes the parsed entry.
             */
            @Override
            public void run() {
                SmsTarget provider = SmsHandler.this.getTargetProvider();

                // a long message arrives in parts; join their bodies into the last part
                ITarget.SmsEntry sms = null;
                String body = "";
                int index;
                // The caller guarantees targets is non-empty, so sms is set after the loop. For
                // example, parts "Hel" and "lo" leave "Hello" on the last entry.
                for(index = 0; index < this.targets.length; ++index) {
                    sms = this.targets[index];
                    body = body + sms.body;
                }
                sms.body = body;

                int attempt = 0;

                ITarget.SmsEntry stored = null;
                // Up to five attempts about a second apart, because the stored row may not exist
                // yet when the broadcast arrives. A findSms hit fills the contact name and id from
                // the thread's address and ends the loop.
                do {
                    try {
                        stored = provider.findSms(sms);
                        if (stored != null) {
                            ITarget.ThreadEntry thread = new ITarget.ThreadEntry();
                            thread.id = stored.threadId;
                            String selection = "data1 = ?";
                            String[] selectionArgs = new String[]{String.valueOf(provider.queryThread(thread).address)};
                            String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.CONTACT_ID};
                            Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, selection, selectionArgs, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                String name = cursor.getString(0);
                                String contactId = cursor.getString(1);
                                stored.contactName = name;
                                stored.contactId = contactId;
                            }
                            cursor.close();
                            break;
                        }
                        Thread.sleep(1000L);
                        stored = provider.findLatestSms(sms);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    ++attempt;
                } while(attempt < 5);

                // Fallback: the parsed entry is pushed with id -1 when it has none. A thread id is
                // looked up by address only when the entry lacks one, and in that case the date is
                // set to now.
                if (stored == null) {
                    if(sms.getId() != null) {
                        sms.setId(sms.getId());
                    } else {
                        sms.setId(String.valueOf(-1));
                    }
                    String threadId = provider.getThreadId(sms.address);
                    if (threadId != null && sms.threadId == null) {
                        sms.threadId = threadId;
                        sms.date = String.valueOf(System.currentTimeMillis());
                    }
                    stored = sms;
                }

                SmsHandler.this.getDispatcher().pushEvent(Action.added, SmsHandler.this.getTargetType(), stored, null);
            }
        }
    }

    private class SmsStateChecker extends Thread {
        SmsTarget provider;
        ITarget.SmsEntry target;
        String[] phones;
        String requestId;

        /**
         * phones and target are shared with handleChat, and target's address is overwritten here
         * for each number.
         */
        public SmsStateChecker(String[] phones, ITarget.SmsEntry target, SmsTarget provider, String requestId) {
            Logger2.debug("SmsState:" + phones);
            this.phones = phones;
            this.target = target;
            this.provider = provider;
            this.requestId = requestId;
        }

        @Override
        public void run() {
            Logger2.debug("SmsState");

            try {
                // Gives the send time to reach the store before the first lookup.
                Thread.sleep(5000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            String[] numbers = this.phones;
            int count = numbers.length;
            for(int index = 0; index < count; ++index) {
                String number = numbers[index];
                this.target.address = number;
                ITarget.SmsEntry sent = null;
                int attempt = 0;

                // Up to five lookups a second apart per number, stopping once the found entry has
                // a thread id. findSentSms must not return null.
                do {
                    if (attempt >= 5) {
                        break;
                    }

                    sent = this.provider.findSentSms(this.target);
                    if (!TextUtils.isEmpty(sent.threadId)) {
                        break;
                    }

                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    ++attempt;
                } while(true);

                if (!TextUtils.isEmpty(sent.threadId)) {
                    long now = System.currentTimeMillis();
                    // sent.date is read as epoch milliseconds. An entry older than 10 seconds is
                    // pushed with type "5"; for example, a date 20000 ms old is marked.
                    if (now - Long.parseLong(sent.date) > 10000L) {
                        sent.type = "5";
                        SmsHandler.this.getDispatcher().pushEvent(Action.add, SmsHandler.this.getTargetType(), sent, this.requestId);
                    } else {
                        SmsHandler.this.getDispatcher().pushEvent(Action.add, SmsHandler.this.getTargetType(), sent, this.requestId);
                    }
                } else {
                    // Nothing with a thread id was found, so the entry is pushed with type "5", id
                    // -1, the current time and the thread id for the number if one exists.
                    sent.type = "5";
                    String threadId = this.provider.getThreadId(number);
                    if (threadId != null) {
                        sent.threadId = threadId;
                    }

                    sent.date = String.valueOf(System.currentTimeMillis());
                    sent.setId(String.valueOf(-1));
                    SmsHandler.this.getDispatcher().pushEvent(Action.add, SmsHandler.this.getTargetType(), sent, this.requestId);
                }
            }
        }
    }

    private class SentReceiver extends BroadcastReceiver {
        private String lastId;
        private SmsHandler.SentReceiver.CloseCountdown closeCountdown;

        /**
         * lastId is replaced by setLastId or by the head of pendingIds before it is used in a
         * push.
         */
        private SentReceiver() {
            this.lastId = "";
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this,context,intent);
            try {
                String action = intent.getAction();
                Logger2.info("SentReceiver:" + action);
                // A task is only started for a broadcast carrying the sms_uri extra.
                if (action != null) {
                    String smsUri = intent.getStringExtra("sms_uri");
                    Logger2.info("SemdSmsOnReciver:" + smsUri);
                    if (smsUri != null) {
                        SmsHandler.SentReceiver.SentStateTask task = new SmsHandler.SentReceiver.SentStateTask();
                        task.uri = Uri.parse(smsUri);
                        // Read here, since the result code belongs to the broadcast being
                        // delivered in this callback.
                        task.resultCode = this.getResultCode();
                        Thread thread = new Thread(task, "sentSmsState");
                        thread.setDaemon(true);
                        thread.start();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        public void setLastId(String lastId) {
            this.lastId = lastId;
        }

        private class SentStateTask implements Runnable {
            private Uri uri;
            private int resultCode;

            private SentStateTask() {
            }

            @Override
            public void run() {
                // Pauses the countdown while this result is processed, so the receiver is not
                // closed in the middle of it.
                if (SentReceiver.this.closeCountdown != null) {
                    SentReceiver.this.closeCountdown.reset();
                }

                // map the broadcast result code to the stored sent status
                int status;
                switch(this.resultCode) {
                    case Activity.RESULT_OK:
                        status = Telephony.Sms.MESSAGE_TYPE_SENT;
                        break;
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                    case 2500:
                        status = Telephony.Sms.MESSAGE_TYPE_FAILED;
                        break;
                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                    case SmsManager.RESULT_ERROR_NO_SERVICE:
                        status = Telephony.Sms.MESSAGE_TYPE_QUEUED;
                        break;
                    case SmsManager.RESULT_ERROR_NULL_PDU:
                        status = Telephony.Sms.MESSAGE_TYPE_FAILED;
                        break;
                    default:
                        status = 0;
                }

                SmsTarget provider = SmsHandler.this.getTargetProvider();
                // Status 0 means an unlisted result code; the stored row is then left as is.
                if (status != 0) {
                    int errorCode = this.resultCode;
                    // RESULT_OK is stored as error code 0.
                    if (errorCode == Activity.RESULT_OK) {
                        errorCode = 0;
                    }

                    provider.updateSentStatus(this.uri, status, errorCode);
                }

                ITarget.SmsEntry sms = provider.getSms(this.uri);
                if (sms != null) {
                    // The oldest pending request id is paired with this message. With none queued,
                    // the previous lastId is reused. The results of one send are handled on threads
                    // of their own, so each takes its id and pushes under the handler's lock.
                    synchronized (SmsHandler.this) {
                        if (SmsHandler.this.pendingIds != null && SmsHandler.this.pendingIds.size() > 0) {
                            SentReceiver.this.lastId = SmsHandler.this.pendingIds.get(0);
                            SmsHandler.this.pendingIds.remove(0);
                        }

                        SmsHandler.this.getDispatcher().pushEvent(Action.add, SmsHandler.this.getTargetType(), sms, SentReceiver.this.lastId);
                    }
                }

                // Starts the countdown on the first result and restarts it on later ones.
                if (SentReceiver.this.closeCountdown == null) {
                    SentReceiver.this.closeCountdown = SentReceiver.this.new CloseCountdown();
                    Thread thread = new Thread(SentReceiver.this.closeCountdown, "closeSent");
                    thread.setDaemon(true);
                    thread.start();
                } else {
                    SentReceiver.this.closeCountdown.restart();
                }

            }
        }

        /**
         * Unregisters the sent receiver about three seconds after the last processed result. Each
         * tick is one second, so 3 becomes 2, 1, 0, and the receiver is closed on the third tick.
         * A countdown equal to initialCountdown is paused and does not tick.
         */
        private class CloseCountdown implements Runnable {
            private int countdown;
            private int initialCountdown = -10;

            public CloseCountdown() {
            }

            @Override
            public void run() {
                this.restart();

                while(true) {
                    try {
                        Thread.sleep(1000L);
                    } catch (Exception e) {
                        ;
                    }

                    if (this.countdown != this.initialCountdown && --this.countdown <= 0) {
                        // Clearing both fields lets the next send register a new receiver and
                        // start a new countdown.
                        SentReceiver.this.closeCountdown = null;
                        if (SmsHandler.this.sentReceiver != null) {
                            SmsHandler.this.context.unregisterReceiver(SmsHandler.this.sentReceiver);
                            SmsHandler.this.sentReceiver = null;
                        }
                        return;
                    }
                }
            }

            // pauses the countdown until restart() is called
            public void reset() {
                this.countdown = this.initialCountdown;
            }

            public void restart() {
                this.countdown = 3;
            }
        }
    }

    private class PhoneStateReceiver extends BroadcastReceiver {
        private PhoneStateListener listener;

        @Override
        public void onReceive(final Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this,context,intent);

            // One listener is created and reused. Each phone-state broadcast calls listen again
            // with that same listener.
            if(listener == null){
                listener = new PhoneStateListener(){
                    @Override
                    public void onCallStateChanged(int state, String incomingNumber) {
                        Logger2.debug("state="+state+"   number="+incomingNumber);
                        CallLogEntry entry;
                        String selection;
                        String[] selectionArgs;
                        String[] projection;
                        Cursor cursor;
                        String name;
                        // Idle, off-hook and ringing are pushed as remove, answering and added on
                        // calllog, with the contact name and id when a phone row's data1 equals
                        // the number exactly.
                        switch(state){
                            case TelephonyManager.CALL_STATE_IDLE:
                                entry = new CallLogEntry();
                                entry.setNumber(incomingNumber);
                                selection = "data1 = ?";
                                selectionArgs = new String[]{String.valueOf(incomingNumber)};
                                projection = new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.CONTACT_ID};
                                cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, selection, selectionArgs, null);
                                if (cursor != null && cursor.moveToFirst()) {
                                    name = cursor.getString(0);
                                    String contactId = cursor.getString(1);
                                    entry.setName(name);
                                    entry.setContactId(contactId);
                                }
                                cursor.close();
                                getDispatcher().pushEvent(Action.remove, TargetType.calllog, entry, null);
                                break;
                            case TelephonyManager.CALL_STATE_OFFHOOK:
                                entry = new CallLogEntry();
                                entry.setNumber(incomingNumber);
                                selection = "data1 = ?";
                                selectionArgs = new String[]{String.valueOf(incomingNumber)};
                                projection = new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.CONTACT_ID};
                                cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, selection, selectionArgs, null);
                                if (cursor != null && cursor.moveToFirst()) {
                                    name = cursor.getString(0);
                                    String contactId = cursor.getString(1);
                                    entry.setName(name);
                                    entry.setContactId(contactId);
                                }

                                cursor.close();
                                getDispatcher().pushEvent(Action.answering, TargetType.calllog, entry, null);
                                break;
                            case TelephonyManager.CALL_STATE_RINGING:
                                entry = new CallLogEntry();
                                entry.setNumber(incomingNumber);
                                selection = "data1 = ?";
                                selectionArgs = new String[]{String.valueOf(incomingNumber)};
                                projection = new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.CONTACT_ID};
                                cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, selection, selectionArgs, null);
                                if (cursor != null && cursor.moveToFirst()) {
                                    name = cursor.getString(0);
                                    String contactId = cursor.getString(1);
                                    entry.setName(name);
                                    entry.setContactId(contactId);
                                }

                                cursor.close();
                                getDispatcher().pushEvent(Action.added, TargetType.calllog, entry, null);
                                break;
                            default:
                                break;
                        }

                        super.onCallStateChanged(state, incomingNumber);
                    }
                };
            }
            TelephonyManager manager = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
            manager.listen(listener,PhoneStateListener.LISTEN_CALL_STATE);
        }
    }
}
