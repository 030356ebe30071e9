/*
 * Stores PC information sent by the peer and acknowledges it. Notify-type commands go through
 * savePcInfo, which saves the single attached target and replies with an empty response even when
 * the cast or the save fails. Add actions on an action set save the first target, log its name and
 * reply the same way. Both paths persist through a new TargetSaver built on this target's context.
 */
package handler;

import android.content.Context;

import app.command.ActionTargetSet;
import app.command.Command;
import app.daemon.dispatch.AbstractTarget;
import com.cydalin.mobilego.daemon.cmd.impl.Action;
import com.cydalin.mobilego.daemon.cmd.impl.CmdType;
import com.cydalin.mobilego.daemon.cmd.target.TargetType;
import com.cydalin.mobilego.daemon.target.ITarget;
import logging.Logger2;
import util.TargetSaver;
import app.command.ActionTarget;

public class PcInfoTarget extends AbstractTarget {
    @Override
    public TargetType getTargetType() {
        return TargetType.pcinfo;
    }

    public PcInfoTarget(Context context) {
        super(context);
    }

    private void savePcInfo(Command c) {
        try {
            ActionTarget actionSet = (ActionTarget) c.getTarget();
            ITarget target = actionSet.getTarget();
            if (target != null) {
                ITarget.PcInfo contact = (ITarget.PcInfo) target;
                new TargetSaver(context).save(contact);

            }
        } catch (Exception ex) {
        }
        sendEmptyResponse(c, getTargetType());
    }

    @Override
    public void execute(Command c) throws Exception {
        if (c.getType() == CmdType.notify) {
            savePcInfo(c);
        }
    }

    @Override
    public void executeAction(Command c, ActionTargetSet s, Action a) throws Exception {
        // The cast runs before the action check. Only add is handled; other actions send no reply.
        ITarget.PcInfo t = (ITarget.PcInfo) s.getFirstTarget();
        if (a == Action.add) {
            new TargetSaver(context).save(t);
            Logger2.log("pcinfo==" + t.name);
            sendEmptyResponse(c, getTargetType());
        }
    }
}
