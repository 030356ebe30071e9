package app.command;

import com.cydalin.mobilego.daemon.cmd.impl.Action;
import com.cydalin.mobilego.daemon.target.ITarget;
import com.cydalin.mobilego.daemon.util.ActionNotFoundException;

/**
 * Represents a target or a set of targets. The params substructure refer to
 * an action on the targets.
 */
public class ActionTargetSet extends TargetDescriptor {

    /**
     * targets
     */
    protected ITarget[] targets;

    /**
     * command parameters
     */
    protected CommandParams params;
    /**
     * target name
     */
    protected String name;

    /**
     * This never returns null. It throws ActionNotFoundException when params are missing or the
     * action name is null or unknown.
     */
    public Action getAction() throws ActionNotFoundException {
        if (params != null) {
            Action action  = params.getAction();
            if (action != null) {
                return action;
            }
        }
        throw new ActionNotFoundException();
    }

    public CommandParams getParams() {
        return params;
    }

    public ITarget getFirstTarget() {
        // Gives null for a null or empty array, otherwise the first element.
        return (targets == null || targets.length == 0) ? null : targets[0];
    }

    public String getName() {
        return name;
    }

    public ITarget[] getTargets() {
        // Returns the stored array itself, so changes made by the caller are visible here.
        return targets;
    }

    public void setParams(CommandParams params) {
        this.params = params;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTargets(ITarget[] targets) {
        this.targets = targets;
    }
}
