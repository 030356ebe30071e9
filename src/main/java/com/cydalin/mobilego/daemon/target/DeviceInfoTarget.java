package com.cydalin.mobilego.daemon.target;

/**
 * The device's description for the deviceinfo namespace.
 */
public interface DeviceInfoTarget {

    ITarget.DeviceDetails getDeviceInfo();
}
