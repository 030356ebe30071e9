package com.cydalin.mobilego.daemon.target;

import store.TargetStore;

/**
 * The locations the desktop keeps on the phone.
 */
public interface LocationTarget extends TargetStore<ITarget.LocationInfo> {

    ITarget.LocationInfo[] getLocations();
}
