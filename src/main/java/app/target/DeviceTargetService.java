/*
 * Declares one accessor for each device data area, returning a store or target object for it.
 * These cover the daemon version and root flag, calendar, contacts, call logs, messages, notes,
 * media, playlists, storage, files, FTP, input method, location, screen control, wallpaper,
 * ringtone and trash recovery. Implementations decide how each object is built and shared.
 */
package app.target;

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

public interface DeviceTargetService {

    /**
     * Both daemon accessors return read-only ReadStore views, typed by nested ITarget value
     * classes.
     */
    ReadStore<ITarget.DaemonVersion> daemonStore();

    ReadStore<ITarget.EnabledFlag> daemonRootStore();

    ICalendarTarget getCalendarTarget();

    CalendarEventTarget getCalendarEventTarget();

    WallpaperSettings getWallpaperSettings();

    RingtoneSettings getRingtoneSettings();

    TrashRecoveryTarget getTrashRecoveryTarget();

    /**
     * Returns a DeviceInfoTarget; its name does not follow the get-prefix used by most accessors
     * here.
     */
    DeviceInfoTarget systemInfo();

    ContactStore contactStore();

    RawContactStore rawContactStore();

    /**
     * Events, items, SMS, MMS and notes are all exposed as plain CountStore, so callers get only
     * what CountStore itself offers for each of them.
     */
    CountStore eventStore();

    CountStore itemStore();

    ContactGroupStore contactGroupStore();

    CallLogStore callLogStore();

    CountStore smsStore();

    CountStore mmsStore();

    CountStore noteStore();

    AppTarget getAppTarget();
    /**
     * Image, video and audio each get their own target type, separate from the CountStore
     * accessors.
     */
    ImageTarget getImageTarget();

    VideoTarget getVideoTarget();

    AudioTarget getAudioTarget();

    PlaylistStore getPlaylistStore();
    StorageInfoProvider getStorageInfoProvider();

    FileTarget getFileTarget();

    /**
     * File operations and FTP are reached through types from the service package, not the daemon
     * target package.
     */
    FileOperator getFileOperator();

    FtpManager getFtpManager();
    SmsTarget getSmsTarget();
    DataMemberStore dataMemberStore();

    ImeTarget getImeTarget();

    LocationTarget getLocationTarget();

    /**
     * Screen control is reached through a type from the device package.
     */
    ScreenControl getScreenControl();
}
