package com.cydalin.mobilego.daemon.target.android;

import android.content.Context;

import api.CallTarget;
import api.DataManager;
import api.FileManagerTarget;
import api.PhotoTarget;
import api.SensorTarget;
import app.daemon.dispatch.CommandDispatcher;
import app.target.DeviceTargetService;
import com.cydalin.mobilego.daemon.target.AppTarget;
import com.cydalin.mobilego.daemon.target.AudioTarget;
import com.cydalin.mobilego.daemon.target.CalendarTargetApi;
import com.cydalin.mobilego.daemon.target.CameraTarget;
import com.cydalin.mobilego.daemon.target.ClipboardTarget;
import com.cydalin.mobilego.daemon.target.ContactStore;
import com.cydalin.mobilego.daemon.target.ContactTarget;
import com.cydalin.mobilego.daemon.target.DataMemberTarget;
import com.cydalin.mobilego.daemon.target.DeviceInfoTarget;
import com.cydalin.mobilego.daemon.target.FileTarget;
import com.cydalin.mobilego.daemon.target.ImageTarget;
import com.cydalin.mobilego.daemon.target.PackageTarget;
import com.cydalin.mobilego.daemon.target.PlaylistTarget;
import com.cydalin.mobilego.daemon.target.PowerTarget;
import com.cydalin.mobilego.daemon.target.RingtoneSettings;
import com.cydalin.mobilego.daemon.target.SettingsTarget;
import com.cydalin.mobilego.daemon.target.SmsTarget;
import com.cydalin.mobilego.daemon.target.StorageInfoProvider;
import com.cydalin.mobilego.daemon.target.TargetHandler;
import com.cydalin.mobilego.daemon.target.TaskTarget;
import com.cydalin.mobilego.daemon.target.ThumbnailTarget;
import com.cydalin.mobilego.daemon.target.TrashRecoveryTarget;
import com.cydalin.mobilego.daemon.target.UploadTarget;
import com.cydalin.mobilego.daemon.target.VideoTarget;

/**
 * Hands out one lazily created target per kind for this registry. Each getter builds its target on
 * the first call with the stored context and returns that same instance on later calls. Nothing is
 * created in the constructor.
 */
public class ManagerRegistry implements DeviceTargetService {

    private Context context;
    CommandDispatcher dispatcher;
    /**
     * Field names do not match the getter or type they back: mediaSource holds the CallTarget and
     * callManagerCache holds the power target. When changing a getter, follow the field it
     * actually tests and assigns, not the field's name.
     */
    private TargetHandler appManager;
    private PackageTarget packageManager;
    private RingtoneSettings backupManager;
    private FileTarget fileManager;
    private VideoTarget restoreManager;
    private ContactStore networkManager;
    private PlaylistTarget notificationManager;
    private StorageInfoProvider locationManager;

    private FileManagerTarget shortcutManager;
    private AndroidClipboardTarget mediaManagerCache;
    private CalendarTargetApi audioSource;
    private CallTarget mediaSource;
    private AndroidCameraTarget cameraSource;
    private UploadManager screenSource;
    private DataManager dataManager;
    private AndroidPowerTarget callManagerCache;
    private DeviceInfoTarget storageManager;
    private AppTarget deviceInfoManager;
    private TaskTarget taskManager;
    private SettingsTarget settingsManager;
    private ImageTarget wifiManager;
    private ContactTarget contactManager;
    private SmsTarget smsManager;
    private CalendarTargetApi callManager;
    private DataMemberTarget calendarManager;
    private ThumbnailTarget mediaStoreManager;
    private SensorTarget sensorManager;
    private AudioTarget bookmarkManager;
    private RecoveryTrashScanner deviceStateManager;

    /**
     * Only stores both references. The dispatcher is passed on just to the contact, app and
     * file-manager targets created below.
     */
    public ManagerRegistry(Context context, CommandDispatcher dispatcher) {
        this.context = context;
        this.dispatcher = dispatcher;
    }

    @Override
    public CallTarget getMediaSource() {
        // The null check is the only guard, so the first non-null result is kept for the life of
        // this registry.
        if (mediaSource == null) {
            mediaSource = new CallManager(context);

        }
        return mediaSource;
    }

    @Override
    public CalendarTargetApi getAudioSource() {
        if (audioSource == null) {
            audioSource = new AndroidCalendarTarget(context);
        }
        return audioSource;
    }

    @Override
    public CameraTarget getCameraSource() {
        if (cameraSource == null) {
            cameraSource = new AndroidCameraTarget(context);
        }
        return cameraSource;
    }

    @Override
    public UploadTarget getScreenSource() {
        if (screenSource == null) {
            screenSource = new UploadManager(context);
        }
        return screenSource;
    }

    @Override
    public FileTarget getFileManager() {
        if (fileManager == null) {
            fileManager = new AndroidFileTarget(context);
        }
        return fileManager;
    }

    @Override
    public ContactTarget getContactManager() {
        if (contactManager == null) {
            contactManager = new AndroidContactTarget(context, dispatcher);
        }
        return contactManager;
    }

    @Override
    public SmsTarget getSmsManager() {
        if (smsManager == null) {
            smsManager = new SmsProvider(context);
        }
        return smsManager;
    }

    @Override
    public CalendarTargetApi getCallManager() {
        if (callManager == null) {
            callManager = new CalendarManager(context);
        }
        return callManager;
    }

    @Override
    public PackageTarget getPackageManager() {
        if (packageManager == null) {
            packageManager = new AndroidPackageTarget(context);
        }
        return packageManager;
    }

    @Override
    public TargetHandler getAppManager() {
        if (appManager == null) {
            // Built through a factory method rather than a constructor. Whatever it returns is
            // cached, and a null return makes the next call try again.
            appManager = WallpaperTargets.createTarget(context);
        }
        return appManager;
    }

    @Override
    public RingtoneSettings getBackupManager() {
        if (backupManager == null) {
            backupManager = new RingtoneTarget(context);
        }
        return backupManager;
    }

    @Override
    public VideoTarget getRestoreManager() {
        if (restoreManager == null) {
            // Video, audio and image targets are nested classes of MediaItemManager, each cached
            // in its own field, so each kind gets a separate instance.
            restoreManager = new MediaItemManager.VideoItemManager(context);
        }
        return restoreManager;
    }

    @Override
    public PlaylistTarget getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = new PlaylistManager(context);
        }
        return notificationManager;
    }

    @Override
    public StorageInfoProvider getLocationManager() {
        if (locationManager == null) {
            locationManager = new StorageTarget(context);
        }
        return locationManager;
    }

    @Override
    public AppTarget getDeviceInfoManager() {
        if (deviceInfoManager == null) {
            deviceInfoManager = new AndroidAppTarget(context, dispatcher);
        }
        return deviceInfoManager;
    }

    @Override
    public DataMemberTarget getCalendarManager() {
        if (calendarManager == null) {
            calendarManager = new DataMemberManager(context);
        }
        return calendarManager;
    }

    @Override
    public AudioTarget getBookmarkManager() {
        if (bookmarkManager == null) {
            bookmarkManager = new MediaItemManager.AudioItemManager(context);
        }
        return bookmarkManager;
    }

    @Override
    public ThumbnailTarget getMediaStoreManager() {
        if (mediaStoreManager == null) {
            mediaStoreManager = new MediaThumbnail(context);
        }
        return mediaStoreManager;
    }

    @Override
    public ImageTarget getWifiManager() {
        if (wifiManager == null) {
            wifiManager = new MediaItemManager.ImageItemManager(context);
        }
        return wifiManager;
    }

    @Override
    public ClipboardTarget getClipboardManager() {
        if (mediaManagerCache == null) {
            mediaManagerCache = new AndroidClipboardTarget(context);
        }
        return mediaManagerCache;
    }

    /**
     * Always returns null and caches nothing, so callers of getPhotoManager must handle a null
     * target.
     */
    @Override
    public PhotoTarget getPhotoManager() {
        return null;
    }

    @Override
    public SettingsTarget getSettingsManager() {
        if (settingsManager == null) {
            settingsManager = new AndroidSettingsTarget(context);
        }
        return settingsManager;
    }

    @Override
    public TaskTarget getTaskManager() {
        if (taskManager == null) {
            taskManager = new AndroidTaskTarget(context);
        }
        return taskManager;
    }

    @Override
    public FileManagerTarget getShortcutManager() {
        if (shortcutManager == null) {
            shortcutManager = new FileManager(context, dispatcher);
        }
        return shortcutManager;
    }

    @Override
    public DeviceInfoTarget getStorageManager() {
        if (storageManager == null) {
            storageManager = new DeviceInfoManager(context);
        }
        return storageManager;
    }

    @Override
    public PowerTarget getPowerManager() {
        if (callManagerCache == null) {
            callManagerCache = new AndroidPowerTarget(context);
        }
        return callManagerCache;
    }

    @Override
    public DataManager getDataManager() {
        if (dataManager == null) {
            dataManager = new AndroidDataManager(context);
        }
        return dataManager;
    }

    @Override
    public ContactStore getNetworkManager() {
        if (networkManager == null) {
            networkManager = new AndroidContactStore(context);
        }
        return networkManager;
    }

    @Override
    public SensorTarget getSensorManager() {
        if (sensorManager == null) {
            sensorManager = new AndroidSensorTarget(context);
        }
        return sensorManager;
    }

    @Override
    public TrashRecoveryTarget getDeviceStateManager() {
        // The scanner keeps its scan results in instance fields. Reusing this one instance is what
        // lets later get and send calls see the last scan.
        if (deviceStateManager == null) {
            deviceStateManager = new RecoveryTrashScanner(context);
        }
        return deviceStateManager;
    }
}
