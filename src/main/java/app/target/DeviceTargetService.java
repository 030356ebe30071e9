package app.target;

import com.cydalin.mobilego.daemon.target.CalendarTargetApi;
import com.cydalin.mobilego.daemon.target.CallLogStore;
import com.cydalin.mobilego.daemon.target.CountStore;
import com.cydalin.mobilego.daemon.target.DeviceInfoTarget;
import com.cydalin.mobilego.daemon.target.ICalendarTarget;
import com.cydalin.mobilego.daemon.target.ITarget;
import com.cydalin.mobilego.daemon.target.RawContactStore;
import com.cydalin.mobilego.daemon.target.ReadStore;
import com.cydalin.mobilego.daemon.target.RingtoneSettings;
import com.cydalin.mobilego.daemon.target.TargetHandler;
import com.cydalin.mobilego.daemon.target.TrashRecoveryTarget;

/**
 * Each getter returns the handler for one kind of device data, such as contacts, messages, files
 * or settings.
 */
public interface DeviceTargetService {

    ReadStore<ITarget.TitleBody> daemonStore();

    ReadStore<ITarget.EnabledFlag> daemonRootStore();

    ICalendarTarget getCalendarTarget();

    CalendarTargetApi getCalendarTargetApi();

    TargetHandler getTargetHandler();

    RingtoneSettings getRingtoneSettings();

    TrashRecoveryTarget getDeviceStateManager();

    DeviceInfoTarget systemInfo();

    CountStore contactStore();

    RawContactStore rawContactStore();

    CountStore reminderStore();

    CountStore itemStore();

    CountStore contactGroupStore();

    CallLogStore callLogStore();

    CountStore smsStore();

    CountStore mmsStore();

    CountStore noteStore();
}
