/*
 * Serves as the Android-side source for every device target the daemon exposes through
 * DeviceTargetService. Each accessor builds its implementation the first time it is asked for and
 * keeps it in a field, so later calls return that same instance for the registry's lifetime. Every
 * implementation receives the Context given to the constructor, and the CommandDispatcher goes
 * only to the app target and the file operator. Nothing is built in the constructor, so a registry
 * costs nothing until a target is requested. Each accessor touches only its own cached field plus
 * the shared context and dispatcher.
 */
package com.cydalin.mobilego.daemon.target.android;

import android.content.Context;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.provider.Telephony;

import app.daemon.dispatch.CommandDispatcher;
import app.target.DeviceTargetService;
import com.cydalin.mobilego.daemon.target.AppTarget;
import com.cydalin.mobilego.daemon.target.AudioTarget;
import com.cydalin.mobilego.daemon.target.CalendarEventTarget;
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
import com.cydalin.mobilego.daemon.target.WallpaperSettings;
import com.cydalin.mobilego.daemon.target.TrashRecoveryTarget;

import device.ScreenControl;

public class ManagerRegistry implements DeviceTargetService {

    /**
     * Held for the registry's lifetime and handed to each target when that target is first built.
     */
    private Context context;
    /**
     * Package-private, unlike the other fields, and passed on only to AndroidAppTarget and
     * FileManager.
     */
    CommandDispatcher dispatcher;

    /**
     * Cached targets, each null until its accessor first runs; no shown code resets them, so each
     * target is built at most once per registry.
     */
    private ReadStore<ITarget.DaemonVersion> daemonStore;
    private ReadStore<ITarget.EnabledFlag> daemonRootStore;
    private DeviceInfoTarget deviceInfoTarget;
    private ContactStore contactStore;
    private RawContactStore rawContactStore;
    private CountStore eventStore;
    private CountStore itemStore;
    private ContactGroupStore contactGroupStore;
    private CallLogStore callLogStore;
    private CountStore smsStore;
    private CountStore mmsStore;
    private CountStore noteStore;
    private AppTarget appTarget;
    private VideoTarget videoTarget;
    private PlaylistStore playlistStore;
    private AudioTarget audioTarget;
    private ImageTarget imageTarget;
    private FileTarget fileManager;
    private StorageInfoProvider storageInfoProvider;
    private FileOperator fileOperator;
    private FtpManager ftpManager;
    private SmsTarget smsTarget;
    private WallpaperSettings wallpaperSettings;
    private RingtoneSettings ringtoneTarget;
    private ICalendarTarget calendarTarget;
    private CalendarEventTarget calendarEventTarget;
    /**
     * Declared with the concrete scanner type although getTrashRecoveryTarget returns it as
     * TrashRecoveryTarget; the scanner keeps scan results in instance fields, so caching one
     * instance keeps a scan's results visible to later calls.
     */
    private RecoveryTrashScanner trashRecoveryTarget;
    private ScreenControl screenControl;
    private DataMemberStore dataMemberManager;
    private ImeTarget imeTarget;
    private LocationTarget locationTarget;

    public ManagerRegistry(Context context, CommandDispatcher dispatcher) {
        this.context = context;
        this.dispatcher = dispatcher;
    }

    @Override
    public ReadStore<ITarget.DaemonVersion> daemonStore() {
        // The first call builds the store from the context; later calls skip this branch and
        // return the cached object, and every accessor below works the same way.
        if (daemonStore == null) {
            daemonStore = new DaemonVersionStore(context);
        }
        return daemonStore;
    }

    @Override
    public ReadStore<ITarget.EnabledFlag> daemonRootStore() {
        // Built without the context, unlike every other target here.
        if (daemonRootStore == null) {
            daemonRootStore = new DaemonRootStore();
        }
        return daemonRootStore;
    }

    @Override
    public ICalendarTarget getCalendarTarget() {
        if (calendarTarget == null) {
            calendarTarget = new AndroidCalendarTarget(context);
        }
        return calendarTarget;
    }

    @Override
    public CalendarEventTarget getCalendarEventTarget() {
        if (calendarEventTarget == null) {
            calendarEventTarget = new CalendarManager(context);
        }
        return calendarEventTarget;
    }

    @Override
    public WallpaperSettings getWallpaperSettings() {
        if (wallpaperSettings == null) {
            // The concrete class comes from the WallpaperTargets factory rather than a constructor
            // here, so the factory decides which implementation gets cached.
            wallpaperSettings = WallpaperTargets.createTarget(context);
        }
        return wallpaperSettings;
    }

    @Override
    public RingtoneSettings getRingtoneSettings() {
        if (ringtoneTarget == null) {
            ringtoneTarget = new RingtoneTarget(context);
        }
        return ringtoneTarget;
    }

    @Override
    public TrashRecoveryTarget getTrashRecoveryTarget() {
        if (trashRecoveryTarget == null) {
            trashRecoveryTarget = new RecoveryTrashScanner(context);
        }
        return trashRecoveryTarget;
    }

    @Override
    public DeviceInfoTarget systemInfo() {
        if (deviceInfoTarget == null) {
            deviceInfoTarget = new DeviceInfoManager(context);
        }
        return deviceInfoTarget;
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
            // Uses the RawContacts variant nested in ContentCountStore rather than a plain
            // URI-and-selection count store.
            rawContactStore = new ContentCountStore.RawContacts(context);
        }
        return rawContactStore;
    }

    @Override
    public CountStore eventStore() {
        if (eventStore == null) {
            // Counts calendar events whose DELETED column equals the bound argument "0", so rows
            // flagged as deleted are left out of the count.
            eventStore = new ContentCountStore(context, CalendarContract.Events.CONTENT_URI,
                    CalendarContract.Events.DELETED + " = ?", "0");
        }
        return eventStore;
    }

    @Override
    public CountStore itemStore() {
        if (itemStore == null) {
            // No selection, so every row of the contacts Data table is counted whatever its MIME
            // type; the note rows counted by noteStore are included here too.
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
            // Call-log counting uses its own nested variant, as raw contacts do.
            callLogStore = new ContentCountStore.CallLogs(context);
        }
        return callLogStore;
    }

    @Override
    public CountStore smsStore() {
        if (smsStore == null) {
            // SMS and MMS each get a separate store over the whole provider table with no filter.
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
            // Same Data table as itemStore, narrowed to rows whose MIMETYPE is the Note item type.
            // A contact with a phone, an email and a note adds 3 to itemStore but 1 here.
            noteStore = new ContentCountStore(context, ContactsContract.Data.CONTENT_URI,
                    ContactsContract.Data.MIMETYPE + " = ?",
                    ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE);
        }
        return noteStore;
    }

    @Override
    public AppTarget getAppTarget() {
        if (appTarget == null) {
            // One of the two targets that get the dispatcher as well as the context.
            appTarget = new AndroidAppTarget(context, dispatcher);
        }
        return appTarget;
    }

    @Override
    public VideoTarget getVideoTarget() {
        if (videoTarget == null) {
            // Video, audio and image targets are three nested MediaItemManager kinds, each cached
            // in its own field, so they are separate instances.
            videoTarget = new MediaItemManager.VideoItemManager(context);
        }
        return videoTarget;
    }

    @Override
    public PlaylistStore getPlaylistStore() {
        if (playlistStore == null) {
            playlistStore = new PlaylistManager(context);
        }
        return playlistStore;
    }

    @Override
    public AudioTarget getAudioTarget() {
        if (audioTarget == null) {
            audioTarget = new MediaItemManager.AudioItemManager(context);
        }
        return audioTarget;
    }

    @Override
    public ImageTarget getImageTarget() {
        if (imageTarget == null) {
            imageTarget = new MediaItemManager.ImageItemManager(context);
        }
        return imageTarget;
    }

    @Override
    public StorageInfoProvider getStorageInfoProvider() {
        if (storageInfoProvider == null) {
            storageInfoProvider = new StorageTarget(context);
        }
        return storageInfoProvider;
    }

    @Override
    public FileTarget getFileTarget() {
        if (fileManager == null) {
            // The field is named fileManager but holds an AndroidFileTarget; the FileManager class
            // is what getFileOperator builds.
            fileManager = new AndroidFileTarget(context);
        }
        return fileManager;
    }

    @Override
    public FileOperator getFileOperator() {
        if (fileOperator == null) {
            // Also gets the dispatcher, like the app target.
            fileOperator = new FileManager(context, dispatcher);
        }
        return fileOperator;
    }

    @Override
    public FtpManager getFtpManager() {
        if (ftpManager == null) {
            // FtpManager is both the declared type and the class built, so no Android-specific
            // subclass is involved.
            ftpManager = new FtpManager(context);
        }
        return ftpManager;
    }

    @Override
    public SmsTarget getSmsTarget() {
        if (smsTarget == null) {
            smsTarget = new SmsProvider(context);
        }
        return smsTarget;
    }

    @Override
    public DataMemberStore dataMemberStore() {
        if (dataMemberManager == null) {
            dataMemberManager = new DataMemberManager(context);
        }
        return dataMemberManager;
    }

    @Override
    public ScreenControl getScreenControl() {
        if (screenControl == null) {
            // The screen, IME and location targets follow the same build-once pattern and take
            // only the context.
            screenControl = new AndroidScreenControl(context);
        }
        return screenControl;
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
