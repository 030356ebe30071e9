package app.target;

import api.AccountTarget;
import api.AlbumTarget;
import api.ClipboardTarget;
import api.DownloadTarget;
import api.ScreenTarget;

import com.cydalin.mobilego.daemon.target.AppTarget;
import com.cydalin.mobilego.daemon.target.AudioTarget;
import com.cydalin.mobilego.daemon.target.BackupTarget;
import com.cydalin.mobilego.daemon.target.BookmarkTarget;
import com.cydalin.mobilego.daemon.target.CalendarTargetApi;
import com.cydalin.mobilego.daemon.target.CallLogTarget;
import com.cydalin.mobilego.daemon.target.ConfirmPrompt;
import com.cydalin.mobilego.daemon.target.ContactStore;
import com.cydalin.mobilego.daemon.target.DeviceInfoTarget;
import com.cydalin.mobilego.daemon.target.FileTarget;
import com.cydalin.mobilego.daemon.target.GroupTarget;
import com.cydalin.mobilego.daemon.target.ImageTarget;
import com.cydalin.mobilego.daemon.target.MediaPaths;
import com.cydalin.mobilego.daemon.target.MmsTarget;
import com.cydalin.mobilego.daemon.target.NoteTarget;
import com.cydalin.mobilego.daemon.target.PlaylistTarget;
import com.cydalin.mobilego.daemon.target.RingtoneSettings;
import com.cydalin.mobilego.daemon.target.SettingsTarget;
import com.cydalin.mobilego.daemon.target.SmsTarget;
import com.cydalin.mobilego.daemon.target.StorageInfoProvider;
import com.cydalin.mobilego.daemon.target.TargetHandler;
import com.cydalin.mobilego.daemon.target.UploadManager;
import com.cydalin.mobilego.daemon.target.VideoTarget;
import com.cydalin.mobilego.daemon.target.WallpaperTarget;

/**
 * Each getter returns the handler for one kind of device data, such as contacts, messages, files
 * or settings.
 */
public interface DeviceTargetService {

    /**
     * The targets come from two packages, api and the daemon target package, and an implementation
     * has to supply both kinds.
     */
    GroupTarget getGroupTarget();

    AlbumTarget getAlbumTarget();

    ImageTarget getImageTarget();

    VideoTarget getVideoTarget();

    BackupTarget getBackupTarget();

    ConfirmPrompt getConfirmPrompt();

    WallpaperTarget getWallpaperTarget();

    StorageInfoProvider getStorageInfoProvider();

    ContactStore getContactStore();

    MediaPaths getMediaPaths();

    FileTarget getFileTarget();

    CalendarTargetApi getCalendarTargetApi();

    UploadManager getUploadManager();

    TargetHandler getTargetHandler();

    DeviceInfoTarget getDeviceInfoTarget();

    /**
     * Both this getter and getCalendarTargetApi return CalendarTargetApi. Nothing here requires
     * them to return the same object.
     */
    CalendarTargetApi getCalendarTarget();

    MmsTarget getMmsTarget();

    SmsTarget getSmsTarget();

    AudioTarget getAudioTarget();

    BookmarkTarget getBookmarkTarget();

    PlaylistTarget getPlaylistTarget();

    NoteTarget getNoteTarget();

    AppTarget getAppTarget();

    RingtoneSettings getRingtoneSettings();

    ClipboardTarget getClipboardTarget();

    CallLogTarget getCallLogTarget();

    DownloadTarget getDownloadTarget();

    ScreenTarget getScreenTarget();

    SettingsTarget getSettingsTarget();

    AccountTarget getAccountTarget();
}
