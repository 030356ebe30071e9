package com.cydalin.mobilego.daemon.target;

/** The default ringtone, notification and alarm sounds. */
public interface RingtoneSettings {

    boolean applySettings(ITarget.RingtoneSetting settings) throws Exception;

    ITarget.RingtoneSetting getSettings();
}
