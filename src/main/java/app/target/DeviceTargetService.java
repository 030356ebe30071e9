package app.target;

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
 * Each getter returns the handler for one kind of device data, such as contacts, messages, files
 * or settings.
 */
public interface DeviceTargetService {

    ReadStore<ITarget.TitleBody> daemonStore();

    ReadStore<ITarget.EnabledFlag> daemonRootStore();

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

    DataMemberStore dataMemberStore();

    ImeTarget getImeTarget();

    LocationTarget getLocationTarget();

    ScreenControl getDataManager();
}
