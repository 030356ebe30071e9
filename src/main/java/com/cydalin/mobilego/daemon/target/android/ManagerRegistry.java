package com.cydalin.mobilego.daemon.target.android;

import android.content.Context;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.provider.Telephony;

import app.daemon.dispatch.CommandDispatcher;
import app.target.DeviceTargetService;
import com.cydalin.mobilego.daemon.target.CallLogStore;
import com.cydalin.mobilego.daemon.target.CountStore;
import com.cydalin.mobilego.daemon.target.DataMemberStore;
import com.cydalin.mobilego.daemon.target.DeviceInfoTarget;
import com.cydalin.mobilego.daemon.target.ITarget;
import com.cydalin.mobilego.daemon.target.ImeTarget;
import com.cydalin.mobilego.daemon.target.LocationTarget;
import com.cydalin.mobilego.daemon.target.RawContactStore;
import com.cydalin.mobilego.daemon.target.ReadStore;

import device.ScreenControl;

/**
 * Hands out one lazily created target per kind for this registry. Each getter builds its target on
 * the first call with the stored context and returns that same instance on later calls. Nothing is
 * created in the constructor.
 */
public class ManagerRegistry implements DeviceTargetService {

    private Context context;
    CommandDispatcher dispatcher;

    private ReadStore<ITarget.TitleBody> daemonStore;
    private ReadStore<ITarget.EnabledFlag> daemonRootStore;
    private DeviceInfoTarget storageManager;
    private CountStore contactStore;
    private RawContactStore rawContactStore;
    private CountStore reminderStore;
    private CountStore itemStore;
    private CountStore contactGroupStore;
    private CallLogStore callLogStore;
    private CountStore smsStore;
    private CountStore mmsStore;
    private CountStore noteStore;
    private ScreenControl dataManager;
    private DataMemberStore calendarManager;
    private ImeTarget imeTarget;
    private LocationTarget locationTarget;

    /**
     * Only stores both references. The dispatcher is passed on just to the contact, app and
     * file-manager targets created below.
     */
    public ManagerRegistry(Context context, CommandDispatcher dispatcher) {
        this.context = context;
        this.dispatcher = dispatcher;
    }

    @Override
    public ReadStore<ITarget.TitleBody> daemonStore() {
        if (daemonStore == null) {
            daemonStore = new DaemonVersionStore(context);
        }
        return daemonStore;
    }

    @Override
    public ReadStore<ITarget.EnabledFlag> daemonRootStore() {
        if (daemonRootStore == null) {
            daemonRootStore = new DaemonRootStore();
        }
        return daemonRootStore;
    }

    @Override
    public DeviceInfoTarget systemInfo() {
        if (storageManager == null) {
            storageManager = new DeviceInfoManager(context);
        }
        return storageManager;
    }

    @Override
    public CountStore contactStore() {
        if (contactStore == null) {
            contactStore = new ContentCountStore(context, ContactsContract.Contacts.CONTENT_URI, null);
        }
        return contactStore;
    }

    @Override
    public RawContactStore rawContactStore() {
        if (rawContactStore == null) {
            rawContactStore = new ContentCountStore.RawContacts(context);
        }
        return rawContactStore;
    }

    @Override
    public CountStore reminderStore() {
        if (reminderStore == null) {
            reminderStore = new ContentCountStore(context, CalendarContract.Events.CONTENT_URI,
                    CalendarContract.Events.DELETED + " = ?", "0");
        }
        return reminderStore;
    }

    @Override
    public CountStore itemStore() {
        if (itemStore == null) {
            itemStore = new ContentCountStore(context, ContactsContract.Data.CONTENT_URI, null);
        }
        return itemStore;
    }

    @Override
    public CountStore contactGroupStore() {
        if (contactGroupStore == null) {
            contactGroupStore = new ContentCountStore(context, ContactsContract.Groups.CONTENT_URI,
                    ContactsContract.Groups.DELETED + " = ?", "0");
        }
        return contactGroupStore;
    }

    @Override
    public CallLogStore callLogStore() {
        if (callLogStore == null) {
            callLogStore = new ContentCountStore.CallLogs(context);
        }
        return callLogStore;
    }

    @Override
    public CountStore smsStore() {
        if (smsStore == null) {
            smsStore = new ContentCountStore(context, Telephony.Sms.CONTENT_URI, null);
        }
        return smsStore;
    }

    @Override
    public CountStore mmsStore() {
        if (mmsStore == null) {
            mmsStore = new ContentCountStore(context, Telephony.Mms.CONTENT_URI, null);
        }
        return mmsStore;
    }

    @Override
    public CountStore noteStore() {
        if (noteStore == null) {
            noteStore = new ContentCountStore(context, ContactsContract.Data.CONTENT_URI,
                    ContactsContract.Data.MIMETYPE + " = ?",
                    ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE);
        }
        return noteStore;
    }

    @Override
    public DataMemberStore dataMemberStore() {
        if (calendarManager == null) {
            calendarManager = new DataMemberManager(context);
        }
        return calendarManager;
    }

    @Override
    public ScreenControl getDataManager() {
        if (dataManager == null) {
            dataManager = new AndroidDataManager(context);
        }
        return dataManager;
    }

    @Override
    public ImeTarget getImeTarget() {
        if (imeTarget == null) {
            imeTarget = new AndroidImeTarget(context);
        }
        return imeTarget;
    }

    @Override
    public LocationTarget getLocationTarget() {
        if (locationTarget == null) {
            locationTarget = new AndroidLocationTarget(context);
        }
        return locationTarget;
    }
}
