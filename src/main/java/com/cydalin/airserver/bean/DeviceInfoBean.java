package com.cydalin.airserver.bean;

import java.util.Map;

public class DeviceInfoBean {
    public String language;
    public int battery;
    public boolean batteryCharging;
    /** Each permission check the app needs, by name, and whether it is granted. */
    public Map<String, Boolean> permission;
    public DeviceInfo deviceInfo = new DeviceInfo();
    public boolean permApplist;

    public static class DeviceInfo {
        public String deviceName;
        public String deviceUuid;
        public String deviceOs;
    }
}
