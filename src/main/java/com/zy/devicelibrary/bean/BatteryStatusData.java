package com.zy.devicelibrary.bean;

/** The battery's state. */
public class BatteryStatusData {
    /** Charge as a fraction, 0 to 1. */
    public double battery_pct;
    /** BatteryManager's status: 2 (BATTERY_STATUS_CHARGING) while charging. */
    public int is_charging;
}
