package app.command;

import com.cydalin.mobilego.daemon.cmd.impl.Action;
import com.cydalin.mobilego.daemon.target.ITarget;

/**
 * Pairs one target with an action that is stored directly rather than parsed from params.
 */
public class ActionTarget extends TargetDescriptor {

    protected ITarget target;

    protected Action action;

    public Action getAction() {
        return action;
    }

    public ITarget getTarget() {
        return target;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public void setTarget(ITarget target) {
        this.target = target;
    }
}
