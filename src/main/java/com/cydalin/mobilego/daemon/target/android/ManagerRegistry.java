package com.cydalin.mobilego.daemon.target.android;

import android.content.Context;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.provider.Telephony;

import app.daemon.dispatch.CommandDispatcher;
import app.target.DeviceTargetService;
import com.cydalin.mobilego.daemon.target.AppTarget;
import com.cydalin.mobilego.daemon.target.AudioTarget;
import com.cydalin.mobilego.daemon.target.CalendarTargetApi;
import com.cydalin.mobilego.daemon.target.CallLogStore;
import com.cydalin.mobilego.daemon.target.ContactGroupStore;
import com.cydalin.mobilego.daemon.target.ContactStore;
import com.cydalin.mobilego.daemon.target.CountStore;
import com.cydalin.mobilego.daemon.target.DataMemberStore;
import com.cydalin.mobilego.daemon.target.DeviceInfoTarget;
import com.cydalin.mobilego.daemon.target.FileTarget;
import com.cydalin.mobilego.daemon.target.ICalendarTarget;
import com.cydalin.mobilego.daemon.target.ITarget;
import com.cydalin.mobilego.daemon.target.ImageTarget;
import com.cydalin.mobilego.daemon.target.PlaylistStore;
import com.cydalin.mobilego.daemon.target.ImeTarget;
import com.cydalin.mobilego.daemon.target.LocationTarget;
import com.cydalin.mobilego.daemon.target.RawContactStore;
import com.cydalin.mobilego.daemon.target.ReadStore;
import com.cydalin.mobilego.daemon.target.VideoTarget;
import com.cydalin.mobilego.daemon.target.StorageInfoProvider;

import service.FileOperator;
import service.FtpManager;
import com.cydalin.mobilego.daemon.target.SmsTarget;
import com.cydalin.mobilego.daemon.target.RingtoneSettings;
import com.cydalin.mobilego.daemon.target.TargetHandler;
import com.cydalin.mobilego.daemon.target.TrashRecoveryTarget;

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
    private ContactStore contactStore;
    private RawContactStore rawContactStore;
    private CountStore eventStore;
    private CountStore itemStore;
    private ContactGroupStore contactGroupStore;
    private CallLogStore callLogStore;
    private CountStore smsStore;
    private CountStore mmsStore;
    private CountStore noteStore;
    private AppTarget deviceInfoManager;
    private VideoTarget restoreManager;
    private PlaylistStore notificationManager;
    private AudioTarget bookmarkManager;
    private ImageTarget wifiManager;
    private FileTarget fileManager;
    private StorageInfoProvider locationManager;
    private FileOperator shortcutManager;
    private FtpManager ftpManager;
    private SmsTarget smsManager;
    private TargetHandler appManager;
    private RingtoneSettings backupManager;
    private ICalendarTarget audioSource;
    private CalendarTargetApi callManager;
    private RecoveryTrashScanner deviceStateManager;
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
    public ICalendarTarget getCalendarTarget() {
        if (audioSource == null) {
            audioSource = new AndroidCalendarTarget(context);
        }
        return audioSource;
    }

    @Override
    public CalendarTargetApi getCalendarTargetApi() {
        if (callManager == null) {
            callManager = new CalendarManager(context);
        }
        return callManager;
    }

    @Override
    public TargetHandler getTargetHandler() {
        if (appManager == null) {
            // Built through a factory method rather than a constructor. Whatever it returns is
            // cached, and a null return makes the next call try again.
            appManager = WallpaperTargets.createTarget(context);
        }
        return appManager;
    }

    @Override
    public RingtoneSettings getRingtoneSettings() {
        if (backupManager == null) {
            backupManager = new RingtoneTarget(context);
        }
        return backupManager;
    }

    @Override
    public TrashRecoveryTarget getTrashRecoveryTarget() {
        // The scanner keeps its scan results in instance fields. Reusing this one instance is what
        // lets later get and send calls see the last scan.
        if (deviceStateManager == null) {
            deviceStateManager = new RecoveryTrashScanner(context);
        }
        return deviceStateManager;
    }

    @Override
    public DeviceInfoTarget systemInfo() {
        if (storageManager == null) {
            storageManager = new DeviceInfoManager(context);
        }
        return storageManager;
    }

    @Override
    public ContactStore contactStore() {
        if (contactStore == null) {
            contactStore = new ContactManager(context);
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
    public CountStore eventStore() {
        if (eventStore == null) {
            eventStore = new ContentCountStore(context, CalendarContract.Events.CONTENT_URI,
                    CalendarContract.Events.DELETED + " = ?", "0");
        }
        return eventStore;
    }

    @Override
    public CountStore itemStore() {
        if (itemStore == null) {
            itemStore = new ContentCountStore(context, ContactsContract.Data.CONTENT_URI, null);
        }
        return itemStore;
    }

    @Override
    public ContactGroupStore contactGroupStore() {
        if (contactGroupStore == null) {
            contactGroupStore = new ContactGroupManager(context);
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
    public AppTarget getAppTarget() {
        if (deviceInfoManager == null) {
            deviceInfoManager = new AndroidAppTarget(context, dispatcher);
        }
        return deviceInfoManager;
    }

    @Override
    public VideoTarget getVideoTarget() {
        if (restoreManager == null) {
            // Video, audio and image targets are nested classes of MediaItemManager, each cached
            // in its own field, so each kind gets a separate instance.
            restoreManager = new MediaItemManager.VideoItemManager(context);
        }
        return restoreManager;
    }

    @Override
    public PlaylistStore getPlaylistStore() {
        if (notificationManager == null) {
            notificationManager = new PlaylistManager(context);
        }
        return notificationManager;
    }

    @Override
    public AudioTarget getAudioTarget() {
        if (bookmarkManager == null) {
            bookmarkManager = new MediaItemManager.AudioItemManager(context);
        }
        return bookmarkManager;
    }

    @Override
    public ImageTarget getImageTarget() {
        if (wifiManager == null) {
            wifiManager = new MediaItemManager.ImageItemManager(context);
        }
        return wifiManager;
    }

    @Override
    public StorageInfoProvider getStorageInfoProvider() {
        if (locationManager == null) {
            locationManager = new StorageTarget(context);
        }
        return locationManager;
    }

    @Override
    public FileTarget getFileTarget() {
        if (fileManager == null) {
            fileManager = new AndroidFileTarget(context);
        }
        return fileManager;
    }

    @Override
    public FileOperator getFileOperator() {
        if (shortcutManager == null) {
            shortcutManager = new FileManager(context, dispatcher);
        }
        return shortcutManager;
    }

    @Override
    public FtpManager getFtpManager() {
        if (ftpManager == null) {
            ftpManager = new FtpManager(context);
        }
        return ftpManager;
    }

    @Override
    public SmsTarget getSmsTarget() {
        if (smsManager == null) {
            smsManager = new SmsProvider(context);
        }
        return smsManager;
    }

    @Override
    public DataMemberStore dataMemberStore() {
        if (calendarManager == null) {
            calendarManager = new DataMemberManager(context);
        }
        return calendarManager;
    }

    @Override
    public ScreenControl getScreenControl() {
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
