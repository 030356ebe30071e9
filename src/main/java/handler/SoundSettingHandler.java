package handler;

import android.content.Context;

import com.cydalin.mobilego.daemon.cmd.impl.Action;
import com.cydalin.mobilego.daemon.cmd.target.TargetType;
import com.cydalin.mobilego.daemon.target.ITarget;
import com.cydalin.mobilego.daemon.target.RingtoneSettings;
import app.command.ActionTargetSet;
import app.command.Command;
import app.daemon.dispatch.AbstractTarget;

/**
 * Reads and updates ringtone settings for the soundsetting target.
 */
public class SoundSettingHandler extends AbstractTarget {
    @Override
    public TargetType getTargetType() {
        return TargetType.soundsetting;
    }

    public SoundSettingHandler(Context context) {
        super(context);
    }

    @Override
    public void executeAction(Command command, ActionTargetSet targetSet, Action action) throws Exception {
        RingtoneSettings ringtoneSettings = getSoundProvider();
        // The cast throws ClassCastException if the first target is not a RingtoneSetting.
        ITarget.RingtoneSetting setting = (ITarget.RingtoneSetting)targetSet.getFirstTarget();
        // Only update with a non-null setting changes anything. Every action still gets an empty
        // success response.
        switch(action) {
            case update:
                if (setting != null) {
                    ringtoneSettings.applySettings(setting);
                }
                break;
            default:
                break;
        }

        this.sendEmptyResponse(command, this.getTargetType());
    }

    @Override
    public void execute(Command command) {
        // Sends the current ringtone setting in reply to any query.
        RingtoneSettings ringtoneSettings = getSoundProvider();
        ITarget.RingtoneSetting setting = ringtoneSettings.getSettings();
        this.sendTarget(command, this.getTargetType(), setting);
    }

    private RingtoneSettings getSoundProvider() {
        return cache.getRingtoneSettings();
    }
}
