package com.cydalin.transfer.bean;

/** The permissions that the phone reports to the desktop. */
public enum DevicePermission {
    Storage, Notify
}
